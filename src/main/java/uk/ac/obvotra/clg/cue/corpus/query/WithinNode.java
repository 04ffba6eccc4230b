/*
 * Yields those positions of the first child for which the current tag's isWithin gives 0. With a
 * second child, it does so only while that child's pending position also gives 0 for the same tag.
 * instantiate binds a copy to a corpus, reads each child's first position into nextPosition and
 * the first tag into currentTag. getNextPosition then moves children and tags forward until one
 * runs out.
 */
package uk.ac.obvotra.clg.cue.corpus.query;

import uk.ac.obvotra.clg.cue.corpus.Corpus;
import uk.ac.obvotra.clg.cue.corpus.annotation.Tag;

public class WithinNode extends QueryNode
{

  Position[] nextPosition = null;
  TagEnum tagNode = null;
  Tag currentTag = null;

  public WithinNode(QueryNode containContains,QueryNode within,
    QueryNode containIsContained)
  {
    tagNode = (TagEnum) within;
    if (containIsContained == null)
      chNum = 1;
    else
      chNum = 2;
    children = new QueryNode[chNum];
    children[0] = containContains;
    if (chNum ==2) children[1] = containIsContained;
    description = "WithinNode " + within.description;
  }
	

  public Position getNextPosition()
  {
    if (nextPosition[0] == null || nextPosition[chNum-1] == null) return null;
    if (currentTag == null) return null;
    int i=0;
    while (true)
    {
      // A negative status skips the child to the tag's start and rereads it without resetting i. A
      // positive status moves to the next tag and restarts at child 0.
      int status = currentTag.isWithin(nextPosition[i].position);
      if (status < 0)
      {
	children[i].skip(currentTag.getStart());
	nextPosition[i] = children[i].getNextPosition();
	if (nextPosition[i] == null) 
	{
	  currentTag = null;
	  return null;
	}
      }
      else if (status > 0)
      {
	currentTag = tagNode.getNextTag();
	if (currentTag == null) return null;
	i=0;
	continue;
      }
      if (status == 0)
      {
	i++;
	if (i < chNum) continue;
	// Only child 0 advances after a match, so one second-child position can confirm several
	// first-child positions.
	Position value = nextPosition[0];
	nextPosition[0] = children[0].getNextPosition();
	return value;
      }
    }
  }

  public void getReady()
  {
    currentTag = tagNode.getNextTag();
  }

  public QueryNode instantiate(Corpus theCorpus)
  {
    this.theCorpus = theCorpus;
    WithinNode temp = null;
    try
    {
      temp = (WithinNode) clone();
      temp.nextPosition = new Position[chNum];
      for (int i = 0; i < chNum; i++)
      {
	temp.children[i] = temp.children[i].instantiate(theCorpus);
	temp.nextPosition[i] = temp.children[i].getNextPosition();
      }
      // Tags are bound in mode RANGE, which TagNode.skip handles on its own.
      temp.tagNode = (TagEnum) tagNode.instantiate(this.theCorpus,Tag.RANGE);
      temp.getReady();
    } 
    catch (CloneNotSupportedException e) { System.err.println(e); }
    return temp;
  }
}
