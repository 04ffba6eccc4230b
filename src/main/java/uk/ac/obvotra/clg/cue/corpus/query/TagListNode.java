/*
 * Merges the tag streams of several TagNode children into one stream ordered by start, taking the
 * longer tag first when starts are equal. getReady loads one pending tag per child into nextTag.
 * getNextTag takes the slot that getMinimum picks and refills it from the same child. instantiate
 * readies a copy whose children are bound to the corpus in the given mode.
 */
package uk.ac.obvotra.clg.cue.corpus.query;

import java.util.Vector;

import uk.ac.obvotra.clg.cue.corpus.Corpus;
import uk.ac.obvotra.clg.cue.corpus.annotation.Tag;

public class TagListNode extends OrNode implements TagEnum  
{
  private Tag[] nextTag = null;
  private int mode = Tag.START;

  public TagListNode()
  {
  }

  public TagListNode(Vector content, int mode)
  {
    chNum = content.size();
    // The array's runtime type is TagNode[], so storing any other kind of node throws
    // ArrayStoreException.
    children = new TagNode[chNum];
    for (int i = 0; i < chNum; i++)
      children[i] = (QueryNode) content.elementAt(i);
    this.mode = mode;
  }

  /**
   * Scans from the first non-null slot and removes spent slots as it goes. For example, pending
   * tags (5,9), (3,4) and (3,8) pick slot 1 for its lower start, then slot 2 for its longer end.
   */
  private int getMinimum()
  {
    int i = 0;
    do
    {
      if (nextTag[i] != null)
      {
	int currentStart = nextTag[i].getStart();
	int currentEnd = nextTag[i].getEnd();
	int sNumber = i;
	while (i < chNum)
	{
	  if (nextTag[i]==null)
	  {
	    // drop the exhausted child and recheck the shifted one at i
	    for (int j=i+1; j<chNum; j++)
	    {
	      nextTag[j-1] = nextTag[j];
	      children[j-1] = children[j];
	    }
	    chNum--;
	    continue;
	  }
	  if (nextTag[i].getStart() == currentStart)
	  {
	    if (nextTag[i].getEnd() > currentEnd)
	    {
	      sNumber = i;
	      currentStart = nextTag[i].getStart();
	      currentEnd = nextTag[i].getEnd();
	    }
	  }
	  else if (nextTag[i].getStart() < currentStart)
	  {
	    sNumber = i;
	    currentStart = nextTag[i].getStart();
	    currentEnd = nextTag[i].getEnd();
	  }
	  i++;
	}
	return sNumber;
      }
      i++;
    } while (i < chNum);
    return -1;
  }

  public Tag getNextTag()
  {
    int sNumber = getMinimum();
    if (sNumber < 0) return null;
    Tag returnValue = nextTag[sNumber];
    nextTag[sNumber] = ((TagNode) children[sNumber]).getNextTag();
    return returnValue;
  }

  public void getReady()
  {
    nextTag = new Tag[chNum];
    for (int i = 0; i < chNum; i++)
    {
      nextTag[i] = ((TagNode) children[i]).getNextTag();
    }
  }

  public QueryNode instantiate(Corpus theCorpus, int mode)
  {
    this.theCorpus = theCorpus;
    QueryNode temp = null;
    try
    {
      temp = (QueryNode) clone();
      for (int i=0; i < chNum; i++)
	temp.children[i] = ((TagNode) children[i]).instantiate(theCorpus,mode);
      temp.getReady();
    } 
    catch (CloneNotSupportedException e) { System.err.println(e); }
    return temp;
  }
}
