package uk.ac.obvotra.clg.cue.corpus;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.CollationKey;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Vector;

import uk.ac.obvotra.clg.util.HashInc;

/**
 * Storage and access to concordance lines.
 */

public class Concordances
{
  /**
   * Array of concordance references.
   * Actual data is kept in a CueResult. This just references
   * that data (hopefully in a sensible order).
   */
  private CueResult data = null;

  /**
   * reference list into the data, in display order
   */
  private int refs [] = null;

  /**
   * number of lines referenced
   */
  private int size = 0;

  /**
   * Dynamic concordance data during collection
   */
  private Vector dynRefs = null, corRefs = null;

  // sort mode flags
  public static final int WORD = 0;
  public static final int TAG = 1;

  public int MAXSORTDEPTH = 6;


  /** progress indication */
  private ProgressCounter pm = null;

  public static final int UNIDIR = 0, INTERLEAVED = 1;
  

  /**
   * Creates an empty concordance set.
   */
  public Concordances()
  {
  }

  /**
   * Reads a concordance set from an external resource:
   * a CueResult followed by the line references.
   */
  public Concordances ( Cue login, ObjectInput input )
    throws IOException
  {
    try
    {
      data = new CueResult ( login, input );
      // Read order must match save(): the CueResult, then the refs array.
      refs = (int []) input.readObject ();
    }
    catch ( ClassNotFoundException e )
    {
      System.err.println ( e );
    }
    size = refs.length;
  }

  /**
   * Creates a concordance set from a formed CueResult data set.
   */
  public Concordances ( CueResult data )
  {
    this.data = data;
    if ( this.data == null )
    {
      size = 0;
    }
    else
    {
      size = this.data.getSize ();
    }
    refs = new int [size];
    for ( int i = 0; i < size; i++ )
    {
      refs [i] = i;
    }
  }

  /**
   * Add a line to a set of unformed concordance lines.
   */
  public void add ( Item i )
  {
    // Items collect here until convert() builds the CueResult.
    if ( dynRefs == null )
    {
      dynRefs = new Vector ();
    }
    dynRefs.addElement ( i );
  }

  /**
   * Converts the currently open concordance set into
   * and internal CueResult from unformed CorpusPositions.
   */
  public void convert ()
  {
    // Items are grouped by corpus in first-seen order, and kept in insertion order within each
    // corpus.
    if ( dynRefs == null ) return;
    // how many corpora
    HashInc refC = new HashInc ();
    Vector corObjs = new Vector ();
    for ( int i = 0; i < dynRefs.size (); i++ )
    {
      Corpus corpus = ((Item) dynRefs.elementAt (i)).
          getCorpus ();
      refC.put ( corpus );
      if ( !corObjs.contains ( corpus ) )
      {
        corObjs.addElement ( corpus );
      }
    }
    CorpusPosition[] corpusPositions = new CorpusPosition [corObjs.size ()];
    //  for each corpus, get the offsets
    int po = 0;
    for ( int cc = 0; cc < corObjs.size (); cc++ )
    {
      Corpus corpus = (Corpus) corObjs.elementAt (cc);
      // Array size comes from the count taken in the first pass.
      int offs[] = new int[refC.get ( corpus )];
      int count = 0;
      for ( int i = 0; i < dynRefs.size (); i++ )
      {
        Item item = (Item) dynRefs.elementAt ( i );
        if ( item.getCorpus () == corpus )
        {
          offs[count++] = item.getOffset ();
        }
      }
      if ( count != refC.get ( corpus ) )
      {
        System.err.println ( "Only found " + count +
                             " occurrences (Concordances.convert)" );
      }
      corpusPositions[po++] = new CorpusPosition ( corpus, offs );
    }
    // Finally, create the data set
    data = new CueResult ( corpusPositions );
    size = data.getSize ();
    // refs is reset to the identity order, so any earlier sort or deletion is lost.
    refs = new int [size];
    for ( int index = 0; index < size; index++ )
    {
      refs [index] = index;
    }
    // Clear the dynamic data
    dynRefs = null;
  }

  /**
   * Delete an entry by index.
   */
  public void delete ( int index )
  {
    // Out-of-range indexes are ignored.
    if ( index < 0 || index >= size )
    {
      return;
    }
    else
    {
      size--;
      // Shifts later references down by one. The refs array keeps its length and data is not
      // touched; only the first size entries count.
      for ( int i = index; i < size; i++ )
      {
        refs [i] = refs [i + 1];
      }
    }
  }

  /**
   * Delete all concordance lines.
   */
  public void deleteAll ()
  {
    refs = null;
    size = 0;
    data = null;
  }

  /**
   * Add an enumeration of Items
   */
  public void fill ( Enumeration items )
  {
    while ( items.hasMoreElements () )
    {
      // add each Item
      add ( (Item) items.nextElement () );
    }
  }

  /**
   * Formatted concordance line
   *
   * @param index the line no in the KWICs
   * @param contextSize the displayed line length... should allow
   *                size for the keyword
   * @return the line
   */
  public ConcordanceLine getConcordanceLine ( int index, int contextSize ) 
    throws CorpusException
  {
    // Indexes past the end give null.
    if ( index >= size )
    {
      return null;
    }
    Item item = data.getItem ( refs[index] );
    return new ConcordanceLine ( item, contextSize );
  }

  /**
   * Formatted concordance lines.
   *
   * @param start the first line no in the KWICs
   * @param range the number of lines
   * @param contextSize the displayed line length
   * @return the lines
   */
  public ConcordanceLine[] getConcordanceLine (int start, int range, int contextSize) 
    throws CorpusException
  {
    // Range is clipped to the lines left. For example, start 95, range 10 and size 100 give 5
    // lines; null when none are left.
    if ((start + range) > size)
      range = size - start;
    if (range < 1)
      return null;
    ConcordanceLine items[] = new ConcordanceLine[range];
    for (int i=0; i<range; i++)
      items [i] = getConcordanceLine (start+i, contextSize);
    return items;
  }

  /**
   * Context of a concordance line.
   *
   * @param n the concordance item no
   * @param before filled with the words before the node word
   * @param after filled with the words after the node word
   * @return the node word
   */
  public String getContext ( int n, String before[], String after[] )
  {
    return data.getContext ( refs[n], before, after );
  }

  /**
   * Retrieve an Item.
   * 
   * @param i the concordance item no
   * @return the item data
   */
  public Item getItem ( int i )
  {
    return data.getItem ( refs[i] );
  }

  /**
   * Analysis key.
   * 
   * @param i the concordance item no
   * @return the key
   */
  private CollationKey getKey ( int i )
  {
    return data.getKey ( refs[i] );
  }


  /**
   * KWIC line.
   * 
   * @param i the concordance item no
   * @return the line
   */
  public String getKwic (int i, int contextSize)
  {
    int item [] = new int [1];
    item [0] = refs[i];
    return (data.getKwicLines (item, contextSize))[0];
  }

  /**
   * KWIC lines.
   *
   * @param start the first required line
   * @param count the number of lines required
   * @param contextSize length of each line
   * @return KWIC lines
   */
  public String[] getKwic (int start, int count, int contextSize)
  {
    // Count is clipped the same way; null when nothing is left in range.
    if ((start + count) > size)
      count = size - start;
    if (count < 1)
    {
      return null;
    }
    int items [] = new int [count];
    for (int i=0; i<count; i++)
      items [i] = refs[start+i];
    return data.getKwicLines (items, contextSize);
  }

  /**
   * How many KWICs?
   */
  public int getSize ()
  {
    return size;
  }


  /**
   * Word at the given slot for each line.
   */
  public String[] getSlotWordList (int slotNum)
  {
    String rv[] = new String [size];
    for (int i=0; i<size; i++)
      rv[i] = data.getWordOffset (refs[i], slotNum);
    return rv;
  }


  /**
   * Slot annotation.
   * 
   * @param i the concordance item no
   * @return the annotation
   */
  private byte getTag (int i)
  {
    return data.getTag ( refs[i] );
  }

  /**
   * Quick sort on collation key value or annotation.
   */
  private void qsort (int a [], int i, int j, int mode)
  {
    // Bounds are inclusive. The middle element is moved to i and used as the pivot, then the range
    // is partitioned around it.
    if (i >= j)
      return;
    swap (a, i, (i + j) / 2);
    int last = i;
    for (int jk = i + 1; jk <= j; jk++)
    {
      if (pm != null)
      {
        pm.inc();
        if ( pm.isCanceled() )
        {
          // Cancelling leaves refs partly sorted.
          return;
        }
      }
      switch ( mode )
      {
        case WORD:
        {
          // Keys are read through refs, so this stays consistent only while a is refs itself.
          int d = getKey ( jk).compareTo (getKey ( i));
          if (d < 0)
            swap (a, ++last, jk);
          break;
        }
        case TAG:
        {
          int d = getTag ( jk) - getTag ( i);
          if (d < 0)
            swap (a, ++last, jk);
          break;
        }
        default:
          // An unknown mode stops after the first pivot swap.
          return;
      } // end of switch
    }
    swap (a, i, last);
    qsort (a, i, last - 1, mode);
    qsort (a, last + 1, j, mode);
  }

  /** Save key word concordances: the underlying data followed
   * by the line references.
   *
   * @param oos the destination
   * @throws IOException
   */
  public void save ( ObjectOutput oos )
    throws IOException
  {
    data.save ( oos );
    // Only the first size references count; deleted lines are left out.
    int lines [] = new int [size];
    System.arraycopy ( refs, 0, lines, 0, size );
    oos.writeObject ( lines );
  }

  /**
   * No progress monitor.
   */
  public void sort ( int tagC, int lower, int upper )
  {
    // lower and upper are inclusive indexes into refs. Nothing is sorted if the keys cannot be
    // built.
    if (data.calcCollationKeys (tagC, null))
      qsort (refs, lower, upper, WORD);
  }

  /**
   * Sorts all lines by collation key.
   *
   * @param tagC the annotation used to build the collation keys
   * @param progress progress indication
   */
  public void sort (int tagC, ProgressCounter progress)
  {
    if (progress != null)
    {
      pm = progress;
      // Estimated work is n + 15·n·ln n. For example, 1000 lines give 1000 + 15·6907 = 104605.
      // Size 1 gives 1, and size 0 gives 0 because NaN casts to 0.
      pm.setMaximum (this.size + (15 * (int) (this.size * Math.log (this.size))));
      pm.start ("Sorting " + NumberFormat.getInstance ().format (this.size) + " lines");
    }
    if (! (data.calcCollationKeys (tagC, progress)))
    {
      if (progress != null)
        pm.stop ();
      pm = null;
      return;
    }
    qsort (refs, 0, size - 1, WORD);
    if (progress != null)
    {
      // Set past the maximum so the monitor shows completion before it stops.
      pm.setValue (pm.getMaximum () + 1);
      pm.stop ();
    }
    pm = null;
  } // end of sort()

  /**
   * Staged sort by annotation; currently does nothing.
   */
  public void stagedSort ( int n, int m )
  {
  }

  private void swap (int a [], int i, int j)
  {
    int t;
    t = a[i];
    a[i] = a[j];
    a[j] = t;
  }
}
