package uk.ac.obvotra.clg.cue.corpus.query;

/**
 * A token of the query lexer: its kind (see QueryParserConstants), the text it was read from and
 * where that text stands. The parser chains the tokens it has read through next.
 */
public class Token
{
  public int kind;
  public int beginLine, beginColumn, endLine, endColumn;
  public String image;
  public Token next;

  public String toString()
  {
    return image;
  }
}
