/*
 * Holds one scored collocate as an immutable record of its word form, observed count, total count
 * and score; the shorter constructors set each omitted value to zero.
 */
package uk.ac.obvotra.clg.cue.corpus;

public class Collocate
{

  private String wordform = null;
  private int observed = 0;
  private int total = 0;
  private double score = 0.0;

  public Collocate ( String wf )
  {
    this ( wf, 0, 0, 0. );
  }

  public Collocate ( String wf, int obs )
  {
    this ( wf, obs, 0, 0. );
  }

  public Collocate ( String wf, int obs, int tot )
  {
    this ( wf, obs, tot, 0. );
  }

  public Collocate ( String wf, int obs, int tot, double sc )
  {
    wordform = wf;
    observed = obs;
    total = tot;
    score = sc;
  }

  public int getObserved ()
  {
    return observed;
  }
  
  public double getScore ()
  {
    return score;
  }

  public int getTotal ()
  {
    return total;
  }

  public String getWord ()
  {
    return wordform;
  }

  public String toString ()
  {
    // Formats as word, observed/total in brackets, then score; for example "tea", 3, 40, 2.5 gives
    // "tea [3/40] 2.5".
    return wordform +" [" 
           +observed +"/" +total +"] " 
           +score;
  }

}
