package uk.ac.obvotra.clg.cue.corpus.query;

/**
 * One saved lookahead of the parser: the generation it reached, its token limit and the token it
 * started from, so that an error report can replay it.
 */
final class JJQueryParserCalls
{
  int gen;
  int arg;
  Token first;
  JJQueryParserCalls next;
}
