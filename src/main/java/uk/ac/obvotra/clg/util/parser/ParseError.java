package uk.ac.obvotra.clg.util.parser;

/**
 * Checked exception for unmatched or missing closing tags, carrying the message text.
 */
public class ParseError extends Exception {

  // Create a new ParseError with the given message
  public ParseError(String s) {
    super(s);
  }
}
