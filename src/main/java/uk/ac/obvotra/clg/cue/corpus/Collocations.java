package uk.ac.obvotra.clg.cue.corpus;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import uk.ac.obvotra.clg.cue.corpus.statistics.EvaluationFunction;
import uk.ac.obvotra.clg.cue.utils.Lemmatiser;
import uk.ac.obvotra.clg.cue.utils.Tagger;
import uk.ac.obvotra.clg.cue.utils.VectorSort;

public class Collocations
{

  private Concordances concSet = null;
  private Hashtable candidates = null;
  private Hashtable nodeWords = null;
  private Cue app = null;
  private boolean clean = false;
  private Lemmatiser lemmatiser = null;
  private Tagger tagger = null;
  private int leftSpan = 4, rightSpan = 4, cutOff = 1;
  private boolean caseFold = false, direction = false;
  private final boolean DEBUG = false;
  public static final String LEFTSTRING = " [left]";
  public static final String RIGHTSTRING = " [right]";

  public Collocations ( Cue app, Concordances data )
  {
    this.app = app;
    this.concSet = data;
  }


  /**
   * Returns collocates sorted by score, highest first. Returns null when there are no candidates
   * or node words, or when the user cancels.
   */
  public Collocate[] calculate (boolean doToks, ProgressCounter pm)
  {
    int obs,  freq, total, size;
    int loc,  roc, lfreq, rfreq;
    // This must come first: it reloads the span, cutoff, case-fold and direction settings that the
    // lines below use.
    candidates = collectCandidates (null);
    if (candidates == null)
    {
      System.err.println ("Collocations (calculate): no candidates found");
      return null;
    }
    if (nodeWords == null)
    {
      System.err.println ("Collocations (calculate): no nodewords found");
      return null;
    }
    // get size of corpus
    size = app.getSize ();
    // get corpus frequency of all node words (most will be just 1)
    freq = 0;
    Enumeration e = nodeWords.keys ();
    while (e.hasMoreElements ())
    {
      // Frequencies of all distinct node-word forms are added into one node frequency.
      freq += app.getFreq ( (String) e.nextElement ());
    }
    // get number of contexts to consider
    int contextCount = concSet.getSize ();
    // get corpus frequency of all collocates
    total = 0;
    // Number of collocate slots examined. For example, with 100 contexts and spans of 4 and 4: 400
    // left, 400 right, 800 both ways.
    int rawLeft = leftSpan * contextCount,
        rawRight = rightSpan * contextCount,
        rawBidir = rawLeft + rawRight;
    // score the collocates
    String word = null;
    Entry entry = null, sideEntry = null;
    double score = 0.;
    total = 0;
    // now step thru the candidates
    Vector rv = new Vector ();
    EvaluationFunction fptr = (EvaluationFunction)app.getValue ("collocation.evalfunc");
    loc = roc = lfreq = rfreq = 0;
    e = candidates.keys ();
    if (pm != null)
    {
      pm.setMinimum (0);
      pm.setValue (0);
      pm.setMaximum ( (candidates.size () - 1));
      pm.start ("Scoring Collocates");
    }
    while (e.hasMoreElements ())
    {
      if (pm != null)
      {
        pm.inc();
        if ( pm.isCanceled() )
        {
          return null;
        }
      }
      word = (String) e.nextElement ();
      entry = (Entry) candidates.get ( word );
      if (entry == null)
      {
        continue;
      }
      lfreq = entry.getFreq ( -1);
      rfreq = entry.getFreq ( 1);
      // Sums corpus frequencies over every surface form folded into this entry, and stores the
      // result in entry.total.
      total = entry.getTotal ( app);
      score = -1.;
      if ( direction )
      {
        // Counts must exceed the cutoff strictly, so a cutoff of 1 needs at least two
        // observations.
        if ( lfreq > cutOff
             && rawLeft > 0 )
        {
          score = fptr.calculateScore
                    ( size, rawLeft, contextCount,
                      freq, lfreq, total );
          obs = lfreq;
          // Infinite or NaN scores are logged and the entry is dropped.
          if ( Double.isInfinite ( score ) || Double.isNaN ( score ) )
          {
            System.err.println ( word +" " +(score) );
          }
          else
          {
            // Directional results are separate entries whose word carries the [left] or [right]
            // suffix. Their span arrays are empty.
            sideEntry = new Entry ( word +LEFTSTRING, 0, 0);
            sideEntry.freq = obs;
            sideEntry.total = entry.total;
            sideEntry.setScore ( score );
            rv.addElement ( sideEntry );
          }
        }
        if ( rfreq > cutOff
             && rawRight > 0 )
        {
          score = fptr.calculateScore
                  ( size, rawRight, contextCount,
                    freq, rfreq, total );
          obs = rfreq;
          if ( Double.isInfinite ( score ) || Double.isNaN ( score ) )
          {
            System.err.println ( word +" " +(score) );
          }
          else
          {
            sideEntry = new Entry ( word +RIGHTSTRING, 0, 0);
            sideEntry.freq = obs;
            sideEntry.total = entry.total;
            sideEntry.setScore ( score );
            rv.addElement ( sideEntry );
          }
        }
      }
      obs = lfreq + rfreq;
      if ( obs > cutOff
           && rawBidir > 0 )
      {
        score = fptr.calculateScore
                ( size, rawBidir, contextCount,
                  freq, obs, total );
        if ( Double.isInfinite ( score ) || Double.isNaN ( score ) )
        {
          System.err.println ( word +" " +(score) );
        }
        else
        {
          entry.setScore ( score );
          entry.freq = obs;
          // The candidate itself becomes the two-way result; freq now holds the combined count,
          // and with the span arrays cleared getFreq returns 0.
          entry.left = null;
          entry.right = null;
          rv.addElement ( entry );
        }
      }
    } // end of candidate testing
    // Order comes from Entry.compareTo: descending score, with ties broken by word.
    VectorSort.quickSort ( rv );
    Collocate outputs [] = new Collocate [rv.size ()];
    for (int i=0; i<rv.size (); i++)
    {
      entry = (Entry) rv.elementAt (i);
      outputs [i] = new Collocate ( entry.getWord (),
                                  entry.freq, entry.getTotal (), entry.getScore () );
    }
    return outputs;
  } // end of calculate()


  /*
   * Looks at the keyword concordance set identifies the collocation
   * candidates and
   *
   *   o the relative frequency of the collocate in the keyword cohort
   *   o the frequency of the collocate
   *   o the distribution of the collocate as it occurs in the keyword cohort
   *       left v right
   *       bidirectional
   *
   * The distribution stats are returned in the Entries.
   *
   */
  private Hashtable collectCandidates (ProgressCounter pm)
  {
    // Settings are re-read on every call, so a change takes effect on the next calculation.
    leftSpan = ((Integer)app.getValue ("collocation.span.left")).intValue ();
    rightSpan = ((Integer)app.getValue ("collocation.span.right")).intValue ();
    cutOff = ((Integer)app.getValue ("collocation.cutoff")).intValue ();
    caseFold = ((Boolean)app.getValue ("collocation.casefold")).booleanValue ();
    direction = ((Boolean)app.getValue ("collocation.direction")).booleanValue ();
    if (concSet == null)
    {
      return null;
    }
    // get the number of occurrences
    int count = concSet.getSize ();
    // arrays to hold collocates during collection
    String laws [] = new String [leftSpan],
        raws [] = new String [rightSpan];
    Entry law = null, raw = null;
    // index for reference information
    Hashtable rv = new Hashtable (count * (leftSpan + rightSpan));
    nodeWords = new Hashtable ();
    String word = null;
    if (pm != null)
    {
      pm.setMinimum (0);
      pm.setMaximum (count - 1);
      pm.start ("Collecting Collocates");
    }
    // read in the collocates of each keyword
    for (int n = 0; n < count; n++)
    {
      // Fills laws and raws with the context words of line n. Null slots, and the marker "[e]" of
      // slots outside the corpus, are skipped below.
      word = concSet.getContext (n, laws, raws);
      if (pm != null)
      {
        pm.setValue (n);
        if ( pm.isCanceled() ) return null;
      }
      if (word != null)
      {
        nodeWords.put (word, word);
      }
      // collect raw candidate information
      // left cohort
      for (int cp=0; cp < laws.length; cp++)
      {
        if ( laws [cp] == null || laws [cp].equals ("[e]") ) continue;
        word = laws [cp];
        if (lemmatiser != null)
        {
          // The candidate key is the lemma, then upper-cased if folding is on. The original form
          // is still passed to add().
          word = (String)lemmatiser.getLemma (word).pop ();
        }
        if ( caseFold )
        {
          word = word.toUpperCase ();
        }
        law = (Entry) rv.get ( word);
        if (law == null)
        {
          law = new Entry (word, leftSpan, rightSpan);
          rv.put (word, law);
        }
        // Slot cp on the left is recorded as offset -(cp+1), that is counter left[cp].
        law.add ( laws [cp], -(cp+1) );
      }
      // right cohort
      for (int cp=0; cp < raws.length; cp++)
      {
        if ( raws [cp] == null || raws [cp].equals ("[e]") ) continue;
        word = raws [cp];
        if (lemmatiser != null)
        {
          word = (String)lemmatiser.getLemma (word).pop ();
        }
        if ( caseFold )
        {
          word = word.toUpperCase ();
        }
        raw = (Entry) rv.get (word);
        if (raw == null)
        {
          raw = new Entry (word, leftSpan, rightSpan);
          rv.put (word, raw);
        }
        raw.add ( raws [cp], cp+1 );
      }
    } // end of keyword collection
    if (pm != null)
    {
      // Pushes the progress value past the maximum of count-1 to show completion.
      pm.setValue (count * 5);
    }
    return rv;
  } // end of collectCandidates()


  private class Entry implements uk.ac.obvotra.clg.cue.utils.Comparable
  {

    String theCollocate;
    int left [] = null, right [] = null;
    double score = 0.0;
    int total = 0, freq = 0;

    Vector collated;

    public Entry (String cw, int leftSpan, int rightSpan)
    {
      collated = new Vector ();
      collated.addElement (cw);
      theCollocate = cw;
      left = new int [leftSpan];
      right = new int [rightSpan];
    }

    /**
     * Offset 0 touches neither span array but still raises freq. Each distinct surface form is
     * kept once in collated.
     */
    public void add (String def, int offset)
    {
      if (offset < 0)
        left [ -offset - 1]++;
      if (offset > 0)
        right [offset - 1]++;
      freq ++;
      if (def != null && collated.indexOf (def) < 0)
        collated.addElement (def);
    }

    public int compareTo (uk.ac.obvotra.clg.cue.utils.Comparable op)
    {
      // Inverted so that higher scores sort first.
      if (score > ( (Entry) op).getScore ())
        return -1;
      if (score < ( (Entry) op).getScore ())
        return 1;
      return theCollocate.compareTo ( ( (Entry) op).getWord ());
    }

    /**
     * @param side negative for the left span total, positive for the
     * right span total; zero returns 0
     */
    public int getFreq ( int side )
    {
      int array [] = null;
      if (side < 0) array = left;
      if (side > 0) array = right;

      int rv = 0;
      if (array != null)
      {
        for (int i = 0; i < array.length; i++) rv += array [i];
        return rv;
      }
      else
      {
        return rv;
      }
    }

    public double getScore ()
    {
      return score;
    }

    public int getTotal ()
    {
      return total;
    }

    /**
     *  Count the total corpus occurrences of the collocate.
     *
     * @param app the login environment
     */
    public int getTotal ( Cue app )
    {
      total = 0;
      int i = 0;
      String def = null;
      while (i < collated.size ())
      {
        def = (String)collated.elementAt (i);
        total += app.getFreq (def );
        i++;
      }
      return total;
    }

    public String getWord ()
    {
      return theCollocate;
    }

    public void setScore (double aDouble)
    {
      score = aDouble;
    }

    public void setWord (String s)
    {
      theCollocate = s;
    }
  }

}
