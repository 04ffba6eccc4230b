package uk.ac.obvotra.clg.cue.corpus.query;

import uk.ac.obvotra.clg.cue.corpus.Corpus;

public class WildcardNode extends QueryNode
{
  private int nextValue = 0;
  private int limit = 0;


  public Position getNextPosition()
  {
    // Yields consecutive positions from nextValue up to the corpus size. skip sets the counter
    // directly.
    if (nextValue >= limit) return null;
    return new Position(nextValue++,0);
  }

  public QueryNode instantiate(Corpus c)
  {
    QueryNode temp = null;
    try
    {
      temp = (QueryNode) clone();
      ((WildcardNode) temp).limit = c.getSize();
      temp.theCorpus = c;
    }
    catch (CloneNotSupportedException e) { System.err.println(e); }
    return temp;
  }

  public void skip(int element)
  {
    nextValue = element;
  }
}
