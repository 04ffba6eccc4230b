/*
 * Streams the offsets at which the corpus holds a given word, as Positions with 0 as their second
 * argument. instantiate binds a copy to a corpus, opens the item enumeration and reads one Item
 * ahead into nextItem, which getNextPosition and skip then consume.
 */
package uk.ac.obvotra.clg.cue.corpus.query;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import uk.ac.obvotra.clg.cue.corpus.Corpus;
import uk.ac.obvotra.clg.cue.corpus.CorpusException;
import uk.ac.obvotra.clg.cue.corpus.Item;

public class WordNode extends QueryNode
{
  private String word = null;
  private Enumeration source = null;
    private Item nextItem = null;

  public WordNode(String word)
  {
    this.word = word;
    description = this.word;
  }

  public Position getNextPosition()
  {
    if (nextItem == null) return null;
    Position returnValue = new Position(nextItem.getOffset(),0);
    if (source.hasMoreElements())
      nextItem = (Item) source.nextElement();
    else
      nextItem = null;
    return returnValue;
  }

  public QueryNode instantiate(Corpus theCorpus)
  {
    WordNode temp = null;
    try
    {
      temp = (WordNode) clone();
      temp.theCorpus = theCorpus;
      temp.description = "*" + description;
      try
      {
        // If the lookup throws, the error is printed and source stays null, so the copy yields no
        // positions.
        temp.source = theCorpus.retrieveItem(word,"text",-1);
      } catch (CorpusException e) {
        System.err.println(e);
      }
      if (temp.source != null && temp.source.hasMoreElements())
        temp.nextItem = (Item) temp.source.nextElement();
    }
    catch (CloneNotSupportedException e) { System.err.println(e); }
    return temp;
  }

  public void skip(int element)
  {
    // Stops at the first item whose offset is at least element. Running out of items leaves
    // nextItem null.
    while (nextItem != null && nextItem.getOffset() < element) 
    {
      try
      {
        nextItem = (Item) source.nextElement();
      } catch (NoSuchElementException e) {
        nextItem = null;
      }
    }
  }
}
