package uk.ac.obvotra.clg.cue.corpus.query;

/**
 * A position that a query node reports: a word offset and what stands there, a word (0), the start
 * of a tag (1, Tag.START) or the end of one (2, Tag.END).
 */
public class Position
{
  public int position;
  public int type;

  public Position(int position, int type)
  {
    this.position = position;
    this.type = type;
  }

  public String toString()
  {
    return position + "/" + type;
  }
}
