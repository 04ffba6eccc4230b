/*
 * Reports a position only when every child stands on it, and expires as soon as any child runs
 * out.
 */
package uk.ac.obvotra.clg.cue.corpus.query;

import java.util.Vector;

/**
 * The positions that every child has.
 */
public class AndNode extends QueryNode
{
  private Position[] nextPosition = null;

  public AndNode(Vector content)
  {
    setChildren(content);
    description = "AND";
  }

  public Position getNextPosition()
  {
    while (!expired)
    {
      int max = -1;
      for (int i = 0; i < chNum; i++)
      {
	if (nextPosition[i] == null)
	{
	  expired = true;
	  return null;
	}
	if (nextPosition[i].position > max)
	  max = nextPosition[i].position;
      }
      // A child behind max skips towards it and reads again, then the round repeats; at 3, 5, 5
      // the first child moves on until all three read 5, and the hit is the first child's
      // Position, its type included.
      boolean same = true;
      for (int i = 0; i < chNum; i++)
      {
	if (nextPosition[i].position < max)
	{
	  same = false;
	  children[i].skip(max);
	  nextPosition[i] = children[i].getNextPosition();
	}
      }
      if (same)
      {
	Position hit = nextPosition[0];
	for (int i = 0; i < chNum; i++)
	  nextPosition[i] = children[i].getNextPosition();
	return hit;
      }
    }
    return null;
  }

  public void getReady()
  {
    nextPosition = firstPositions();
  }
}
