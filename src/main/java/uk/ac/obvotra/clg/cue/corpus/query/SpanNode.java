/*
 * Keeps each position of the left child that has a right-child position from leftSpan before it to
 * rightSpan after it. getReady fills nextPosition, which getNextPosition needs before its first
 * call. getNextPosition then walks both streams forward together, holding one extra right position
 * in followingRight when the current right one sits at the left position itself. Once a stream
 * runs out, it returns null and drops both children.
 */
package uk.ac.obvotra.clg.cue.corpus.query;

public class SpanNode extends QueryNode 
{
  private int leftSpan;
  private int rightSpan;
  private Position[] nextPosition = null;
  // the right position after nextPosition[1], once it has been read
  private Position followingRight = null;

  public SpanNode(QueryNode left, int leftSpan,
    int rightSpan,QueryNode right)
  {
    this.leftSpan = leftSpan;
    this.rightSpan = rightSpan;
    children = new QueryNode[2];
    children[0] = left;
    children[1] = right;
    description = leftSpan + ":" + rightSpan;
    chNum = 2;
  }

  public Position getNextPosition()
  {
    while (!expired && nextPosition[0] !=null && nextPosition[1] != null)
    {
      // With leftSpan 2, rightSpan 3 and left at 10, the window is 8 to 13. A right at 7 is
      // dropped for good. A right at 10 defers to the next right position, say 12, which matches.
      int bottomValue = nextPosition[0].position - leftSpan;
      int topValue = nextPosition[0].position + rightSpan;
      while (nextPosition[1].position < bottomValue)
      {
	nextPosition[1] = followingRight != null ? followingRight : children[1].getNextPosition();
	followingRight = null;
	if (nextPosition[1] == null)
	{
	  expired = true;
	  return null;
	}
      }
      Position right = nextPosition[1];
      // The left position itself is no match, but the right position after it may be.
      if (right.position == nextPosition[0].position)
      {
	if (followingRight == null)
	  followingRight = children[1].getNextPosition();
	right = followingRight;
      }
      if (right != null && right.position >=  bottomValue &&
	right.position <=  topValue)
      {
	Position interestingPosition = nextPosition[0];
	nextPosition[0] = children[0].getNextPosition();
	return interestingPosition;
      }
      nextPosition[0] = children[0].getNextPosition();
    }
    children[0] = null;
    children[1] = null;
    return null;
  }

  public void getReady()
  {
    if (chNum != 2)
      throw new IllegalArgumentException("SPAN is a binary operator");
    nextPosition = firstPositions();
  }
}
