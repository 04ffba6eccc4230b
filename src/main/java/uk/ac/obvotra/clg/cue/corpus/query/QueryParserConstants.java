package uk.ac.obvotra.clg.cue.corpus.query;

/**
 * Token literal values and constants.
 */
public interface QueryParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int EOL = 4;
  /** RegularExpression Id. */
  int PLUS = 5;
  /** RegularExpression Id. */
  int AND = 6;
  /** RegularExpression Id. */
  int OR = 7;
  /** RegularExpression Id. */
  int NOT = 8;
  /** RegularExpression Id. */
  int COLON = 9;
  /** RegularExpression Id. */
  int NUM = 10;
  /** RegularExpression Id. */
  int WORD = 11;
  /** RegularExpression Id. */
  int DQ = 12;
  /** RegularExpression Id. */
  int DQWORD = 13;
  /** RegularExpression Id. */
  int SQ = 14;
  /** RegularExpression Id. */
  int SQWORD = 15;
  /** RegularExpression Id. */
  int WILDCARD = 16;
  /** RegularExpression Id. */
  int ID = 17;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\r\"",
    "\"\\n\"",
    "\"+\"",
    "\"&\"",
    "\"|\"",
    "\"!\"",
    "\":\"",
    "<NUM>",
    "<WORD>",
    "\"\\\"\"",
    "<DQWORD>",
    "\"\\\'\"",
    "<SQWORD>",
    "\"*\"",
    "<ID>",
    "\"within(\"",
    "\")\"",
    "\",\"",
    "\"=\"",
    "\"(\"",
    "\"<\"",
    "\"/\"",
    "\">\"",
  };

}
