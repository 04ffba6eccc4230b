package uk.ac.obvotra.clg.cue.corpus.query;

import java.util.Vector;

/**
 * The positions of any of the children, ascending, each position once.
 */
public class OrNode extends QueryNode
{
  protected Position[] nextPosition = null;

  public OrNode()
  {
  }

  public OrNode(Vector content)
  {
    setChildren(content);
    description = "OR";
  }

  public Position getNextPosition()
  {
    Position min = null;
    for (int i = 0; i < chNum; i++)
      if (nextPosition[i] != null && (min == null || nextPosition[i].position < min.position))
	min = nextPosition[i];
    if (min == null)
      return null;
    // every child standing on the same position moves on, so it is reported once
    for (int i = 0; i < chNum; i++)
      while (nextPosition[i] != null && nextPosition[i].position == min.position)
	nextPosition[i] = children[i].getNextPosition();
    return min;
  }

  public void getReady()
  {
    nextPosition = firstPositions();
  }
}
