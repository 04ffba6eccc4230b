package uk.ac.obvotra.clg.cue.corpus.query;

/**
 * Thrown when a query cannot be read. The parser has already printed where it failed.
 */
public class ParseError extends Exception
{
  public ParseError()
  {
    super("query parse error");
  }
}
