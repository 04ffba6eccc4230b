package uk.ac.obvotra.clg.cue.corpus.query;

import java.util.Vector;

import uk.ac.obvotra.clg.cue.corpus.annotation.Tag;

/**
 * The sequence of its children in input order, each hit at the first child's position. A word
 * takes one position; a tag start or end takes none, and a tag end stands after its last word.
 */
public class PlusNode extends QueryNode
{
  private Position[] nextPosition = null;

  public PlusNode(Vector content)
  {
    setChildren(content);
    description = "PLUS";
  }

  /** Where the position stands in the sequence of words. */
  private static int place(Position p)
  {
    return p.type == Tag.END ? p.position + 1 : p.position;
  }

  public Position getNextPosition()
  {
    while (!expired)
    {
      Position first = nextPosition[0];
      if (first == null)
	break;
      nextPosition[0] = children[0].getNextPosition();
      int expected = place(first) + (first.type == 0 ? 1 : 0);
      boolean match = true;
      for (int i = 1; match && i < chNum; i++)
      {
	// a position that matches is kept, the next hit may need it too
	while (nextPosition[i] != null && place(nextPosition[i]) < expected)
	  nextPosition[i] = children[i].getNextPosition();
	if (nextPosition[i] == null)
	  expired = true;
	else if (place(nextPosition[i]) != expected)
	  match = false;
	else
	  expected += nextPosition[i].type == 0 ? 1 : 0;
      }
      if (match && !expired)
	return first;
    }
    expired = true;
    return null;
  }

  public void getReady()
  {
    nextPosition = firstPositions();
  }
}
