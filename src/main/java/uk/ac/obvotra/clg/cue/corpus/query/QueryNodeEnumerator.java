/*
 * Adapts a query node into an Enumeration of Item objects over the node's corpus, turning each
 * position the node yields into an Item. One position is read ahead into cache, so hasMoreElements
 * only tests it and nextElement converts it before reading the next.
 */
package uk.ac.obvotra.clg.cue.corpus.query;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import uk.ac.obvotra.clg.cue.corpus.Corpus;
import uk.ac.obvotra.clg.cue.corpus.Item;

public class QueryNodeEnumerator implements Enumeration
{
  private Position cache = null;
  private QueryNode source = null;
  private Corpus theCorpus = null;
  private final static boolean DEBUG = false;
  
  public QueryNodeEnumerator(QueryNode source)
  {
    this.source = source;
    // This read-ahead takes the node's first position, so the node is expected to be instantiated
    // already.
    cache = this.source.getNextPosition(); 
    theCorpus = this.source.getCorpus();
    if (theCorpus == null)
      System.err.println("QueryNodeEnumerator: "+source.getDesc()
	+" has not been instantiated!");
  }

  public boolean hasMoreElements()
  {
    if (cache != null)
      return true;
    else
      return false;
  }

  public Object nextElement() throws NoSuchElementException
  {
    Object returnValue = cache == null ? null : new Item(theCorpus,cache.position);
    if (returnValue == null)
      throw new NoSuchElementException
	("QueryNodeEnumerator "+source.getDesc());
    cache = source.getNextPosition();
    return returnValue;
  }

}
