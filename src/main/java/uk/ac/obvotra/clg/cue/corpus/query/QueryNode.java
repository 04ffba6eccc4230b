package uk.ac.obvotra.clg.cue.corpus.query;

import java.io.PrintStream;
import java.util.Vector;

import uk.ac.obvotra.clg.cue.corpus.Corpus;

/**
 * A node of a parsed query. The parser builds a tree of nodes that is not bound to a corpus;
 * instantiate gives a copy bound to one corpus, whose getNextPosition reports the hits in
 * ascending order and then null for good.
 */
public abstract class QueryNode implements Cloneable
{
  public QueryNode[] children = null;
  public int chNum = 0;
  public String description = null;
  public Corpus theCorpus = null;
  public boolean expired = false;

  public abstract Position getNextPosition();

  /**
   * Returns a copy of this node bound to the corpus, its children bound too, ready to report
   * positions.
   */
  public QueryNode instantiate(Corpus theCorpus)
  {
    QueryNode temp = null;
    try
    {
      temp = (QueryNode) clone();
      temp.theCorpus = theCorpus;
      for (int i = 0; i < chNum; i++)
	temp.children[i] = children[i].instantiate(theCorpus);
      temp.getReady();
    }
    catch (CloneNotSupportedException e) { System.err.println(e); }
    return temp;
  }

  /** Takes the children from content, in its order. */
  protected void setChildren(Vector content)
  {
    chNum = content.size();
    children = new QueryNode[chNum];
    for (int i = 0; i < chNum; i++)
      children[i] = (QueryNode) content.elementAt(i);
  }

  /** Reads the first position of each child. */
  protected Position[] firstPositions()
  {
    Position[] positions = new Position[chNum];
    for (int i = 0; i < chNum; i++)
      positions[i] = children[i].getNextPosition();
    return positions;
  }

  /** Moves towards element; the next position may still lie before it. */
  public void skip(int element)
  {
  }

  /** Reads ahead once the children are bound. */
  public void getReady()
  {
  }

  public String getDesc()
  {
    return description;
  }

  public Corpus getCorpus()
  {
    return theCorpus;
  }

  /** Prints the tree, one node a line, indented by its depth. */
  public void print(PrintStream out, int depth)
  {
    StringBuffer line = new StringBuffer();
    for (int i = 0; i < depth; i++)
      line.append("  ");
    line.append(description != null ? description : getClass().getName());
    out.println(line.toString());
    for (int i = 0; i < chNum; i++)
      if (children[i] != null)
	children[i].print(out, depth + 1);
  }

  /** The copy gets its own array of children. */
  protected Object clone() throws CloneNotSupportedException
  {
    QueryNode temp = (QueryNode) super.clone();
    if (children != null)
      temp.children = (QueryNode[]) children.clone();
    return temp;
  }
}
