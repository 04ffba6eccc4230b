/*
 * Splits query text into tokens for the parser. getNextToken begins each token;
 * jjMoveStringLiteralDfa0_0 decides one-character symbols and the fixed text "within(" directly,
 * and numbers, words and quoted strings go to the NFA in jjMoveNfa_0, which is fed one character
 * per loop round. All scan state is static and shared, so only one instance may exist, and ReInit
 * is the way to scan new input. The longest match wins, ties go to the lower kind number, and
 * characters read past the match are given back with backup. Kinds 1 to 3 (space, tab, carriage
 * return) are dropped, while a newline is returned as kind 4.
 */
package uk.ac.obvotra.clg.cue.corpus.query;

import java.io.IOException;

/** Token Manager. */
public class QueryParserTokenManager implements QueryParserConstants {

   /**
    * Bit table for characters 128 to 255 inside quoted strings, indexed by bits 6 and 7 of the
    * character; words 2 and 3 are all ones, so every character from 128 to 255 may appear inside
    * quotes.
    */
   static final long[] jjbitVec0 = { 0x1L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL };
   /**
    * Bit masks of the fixed literals that can still match; the old and new masks alternate between
    * steps of the "within(" chain, with bit 18 standing for kind 18.
    */
   static long jjnewActive_00 = 0L;
   static long jjoldActive_00 = 0L;
   static final int[] jjstates0 = new int[1];
   /**
    * Follow lists for NFA states, naming the states entered on the next round; for example {2, 3}
    * keeps a double-quoted string open (2) and lets the next quote close it (3).
    */
   static final int[] jjstates1 = { 2, 3 };
   static final int[] jjstates2 = { 2 };
   static final int[] jjstates3 = { 5, 6 };
   static final int[] jjstates4 = { 5 };
   static final int[] jjstates5 = { 7 };
   static final int[] jjstates6 = { 9 };
   static final int[] jjstates7 = { 10 };
   static final int[] jjstates8 = { 9, 10 };
   /**
    * Start states used when the first character has no specific start list, and for every
    * character of 128 and above.
    */
   static final int[] jjallInitStates_0 = { 0, 1, 4, 7, 8 };
   /**
    * Start lists by first character: state 1 for a double quote, 4 for a single quote, 7 and 8 for
    * a digit, 0 and 7 for a letter.
    */
   static final int[] jjstates9 = { 1 };
   static final int[] jjstates10 = { 4 };
   static final int[] jjstates11 = { 7, 8 };
   static final int[] jjstates12 = { 0, 7 };

   /** NFA start states for each ASCII character. */
   static final int[][] jjinitStates_0 = {
      jjallInitStates_0,
      null, null, null, null, null, null, null, null, null, null,
      null, null, null, null, null, null, null, null, null, null,
      null, null, null, null, null, null, null, null, null, null,
      null, null, null,
      jjstates9,
      null, null, null, null,
      jjstates10,
      null, null, null, null, null, null, null, null,
      jjstates11, jjstates11, jjstates11, jjstates11, jjstates11,
      jjstates11, jjstates11, jjstates11, jjstates11, jjstates11,
      null, null, null, null, null, null, null,
      jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12,
      jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12,
      jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12,
      jjstates12, jjstates12, jjstates12, jjstates12, jjstates12,
      null, null, null, null, null, null,
      jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12,
      jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12,
      jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12, jjstates12,
      jjstates12, jjstates12, jjstates12, jjstates12, jjstates12,
      null, null, null, null, null,
   };

   /** Token literal values. */
   final static public String[] jjstrLiteralImages = {
      null,
      null,
      null,
      null,
      "\n",
      "+",
      "&",
      "|",
      "!",
      ":",
      null,
      null,
      "\"",
      null,
      "'",
      null,
      "*",
      null,
      "within(",
      ")",
      ",",
      "=",
      "(",
      "<",
      "/",
      ">",
   };

   /** Lexer state names. */
   final static public String[] lexStateNames = { "DEFAULT", };

   /**
    * Kinds returned to the caller, one bit per kind: 67108848 is 0x3FFFFF0, bits 4 to 25, so kinds
    * 1 to 3 are never returned.
    */
   final static long[] jjtoToken = { 67108848L, };
   /**
    * Kinds 1, 2 and 3 (space, tab, carriage return), the bits that jjtoToken leaves out.
    */
   final static long[] jjtoSkip  = { 0xeL, };

   /** Input stream (ASCII_CharStream instance). */
   private static ASCII_CharStream input_stream;

   /**
    * Round stamp per NFA state; a follow state is added only if its stamp differs from jjround, so
    * the follow-list path adds a state at most once per round.
    */
   private static int[] jjrounds = new int[11];
   /**
    * The two state arrays swap roles each character: one holds the current states, the other
    * receives the next set, and jjtmpStates keeps the free one between rounds.
    */
   private static int[] jjstateSet1 = new int[11];
   private static int[] jjstateSet2 = new int[11];
   private static int[] jjnextStates;
   /**
    * Count of characters read for the current token; after a round it is one past the index of the
    * last character fed in.
    */
   static int curPos;
   protected static char curChar;
   /**
    * Lowest kind accepted in the current NFA round, or Integer.MAX_VALUE when no state accepted;
    * taking the minimum makes the lower kind win among matches of equal length.
    */
   static int jjcurKind = Integer.MAX_VALUE;
   /**
    * The single instance, reached from static code for the error fields and LexicalError.
    */
   static QueryParserTokenManager jjme;
   static int curLexState = 0;
   static int defaultLexState = 0;
   static int jjnewStateCnt;
   static int jjround;
   static private boolean jjEOFSeen = false;
   static int[] jjtmpStates = jjstateSet1;
   /**
    * Index of the last character of the best match so far; characters after it are given back to
    * the stream.
    */
   static int jjmatchedPos;
   /** Current token. */
   static Token matchedToken;
   static Token jjspecialToken;
   /**
    * Start states chosen for the NFA by the first-character or literal path.
    */
   private static int[] jjstartStateSet;
   /** Error line. */
   protected int error_line;
   /** Error column. */
   protected int error_column;
   /** Error after. */
   protected String error_after;

   /** Constructor. */
   public QueryParserTokenManager(ASCII_CharStream stream) {
      // All scan fields are static, so a second instance would share them with the first;
      // construction is refused once a stream has been set.
      if (input_stream != null) {
         System.err.println("ERROR: Second call to constructor of static lexer.  You must");
         System.err.println("       either use ReInit() or set the JavaCC option STATIC to false");
         System.err.println("       during lexer generation.");
         throw new Error();
      }
      // Setting the static stream marks the lexer as in use for later constructor calls.
      input_stream = stream;
      jjme = this;
   }

   /** Constructor. */
   public QueryParserTokenManager(ASCII_CharStream stream, int wLexState) {
      if (input_stream != null) {
         System.err.println("ERROR: Second call to constructor of static lexer.  You must");
         System.err.println("       either use ReInit() or set the JavaCC option STATIC to false");
         System.err.println("       during lexer generation.");
         throw new Error();
      }
      input_stream = stream;
      jjme = this;
      // Only lexical state 0 (DEFAULT) exists, so the valid range is 0 inclusive to 1 exclusive;
      // anything else falls back to the default with a message.
      if (wLexState < 1 && wLexState >= 0) {
         curLexState = wLexState;
      }
      else {
         System.out.println("Error: Ignoring invalid lexical state : " + wLexState + ". Starting lexer in DEFAULT state.");
         curLexState = defaultLexState;
      }
   }

   /** Prints a specially formatted 'lexical error' message. */
   protected void LexicalError() {
      // At end of input <EOF> is printed in place of a character; otherwise the character is shown
      // escaped and as its code, e.g. '#' appears as "#" (35).
      System.err.println(
         "Lexical error at line " + this.error_line + ", column " + this.error_column + ".  Encountered: " + (jjEOFSeen
            ? "<EOF>"
            : new StringBuffer("\"").append(jjadd_escapes(String.valueOf(curChar)))
                                    .append("\"")
                                    .append(" (")
                                    .append((int)curChar)
                                    .append("), ").toString()) + "after : \"" + jjme.error_after + "\"");
   }

   /** Reinitializes the token manager. */
   static public void ReInit(ASCII_CharStream stream) {
      // Resets every per-token field so scanning starts fresh on the new stream without a new
      // instance.
      jjcurKind = Integer.MAX_VALUE;
      jjround = 0;
      jjnewStateCnt = 0;
      jjmatchedPos = 0;
      curPos = 0;
      jjstartStateSet = null;
      curChar = '\0';
      jjEOFSeen = false;
      curLexState  = defaultLexState;
      input_stream = stream;
      // Zeroing the stamps matters because jjround restarts at 0 and is bumped before use, so no
      // stale stamp can equal a new round number.
      int i = 11;
      while (i-- > 0)
         jjrounds[i] = 0;
   }

   /** Reinitializes the token manager and sets the lexical state. */
   static public void ReInit(ASCII_CharStream stream, int wLexState) {
      jjcurKind = Integer.MAX_VALUE;
      jjround = 0;
      jjnewStateCnt = 0;
      jjmatchedPos = 0;
      curPos = 0;
      jjstartStateSet = null;
      curChar = '\0';
      jjEOFSeen = false;
      if (wLexState < 1 && wLexState >= 0) {
         curLexState = wLexState;
      }
      else {
         System.out.println("Error: Ignoring invalid lexical state : " + wLexState + ". Reinitialzing lexer in DEFAULT state.");
         curLexState = defaultLexState;
      }
      input_stream = stream;
      int i = 11;
      while (i-- > 0)
         jjrounds[i] = 0;
   }

   /** Switch to specified lex state. */
   static public void SwitchTo(int wLexState) {
      // Same valid range as the constructors: only 0 is accepted.
      if (wLexState >= 1 || wLexState < 0) {
         System.out.println("Error: Ignoring invalid lexical state : " + wLexState + ". State unchanged.");
      }
      else {
         curLexState = wLexState;
      }
   }

   /** Method for calling the lexer. */
   static public Token getNextToken() throws ParseError {
      // One Token per call; it is reused across skipped whitespace, so the returned token carries
      // only the last match's data.
      matchedToken = new Token();
      while (true) {
         try {
            curChar = input_stream.BeginToken();
         }
         catch (IOException e) {
            // Failure to begin a token is taken as end of input: kind 0 with an empty image at the
            // position where the token would begin.
            matchedToken.beginLine = matchedToken.endLine = input_stream.getBeginLine();
            matchedToken.beginColumn = matchedToken.endColumn = input_stream.getBeginColumn();
            matchedToken.kind = 0;
            matchedToken.image = "";
            return matchedToken;
         }
         try {
            // Integer.MAX_VALUE marks that nothing has matched yet; jjmatchedPos restarts at the
            // token's first character.
            matchedToken.kind = 0x7fffffff;
            jjmatchedPos  = 0;
            // Handles the first character; fixed one-character tokens return with curPos 1 and no
            // NFA work, and the loop below runs only while NFA states are alive.
            jjMoveStringLiteralDfa0_0();
            // Feeds one character per round; each accept records the current index, so the last
            // and longest accept wins. Example: for "a" the closing quote is read at index 2,
            // state 3 accepts kind 13 and jjmatchedPos becomes 2.
            while (jjnewStateCnt != 0) {
               curChar = input_stream.readChar();
               // Rotates the arrays: the states just produced become current, and the free array
               // receives the next set.
               jjstateSet1 = jjstateSet2;
               jjstateSet2 = jjtmpStates;
               jjMoveNfa_0(jjstateSet1, jjstateSet2);
               jjtmpStates = jjstateSet1;
               if (jjcurKind != 0x7fffffff) {
                  matchedToken.kind = jjcurKind;
                  jjcurKind         = 0x7fffffff;
                  jjmatchedPos = curPos++;
               }
               else
                  curPos++;
            }
            // No rule accepted even one character, e.g. '#' or '_', whose start lists are null.
            if (matchedToken.kind == 0x7fffffff) {
               jjme.error_line = input_stream.getEndLine();
               jjme.error_column = input_stream.getEndColumn();
               input_stream.backup(1);
               // The text before the bad character is reported only when more than one character
               // was read.
               jjme.error_after = curPos <= 1 ? ""
                     : jjadd_escapes(input_stream.GetImage());
               jjme.LexicalError();
               throw new ParseError();
            }
            // Characters read past the best match go back to the stream. Example: for "with+" the
            // literal path reads '+' at index 4, the match ends at index 3 and curPos is 5, so one
            // character is backed up and the token is "with", kind 11.
            if (jjmatchedPos + 1 < curPos)
               input_stream.backup(curPos - jjmatchedPos - 1);
            // Tests bit kind % 64 of word kind / 64; kinds without the bit (whitespace) fall
            // through and the loop starts the next token.
            if ((jjtoToken[matchedToken.kind >> 6]
                  & 1L << (matchedToken.kind & 077)) != 0L) {
               // Fixed symbols take their text from the table; numbers, words and quoted strings
               // have null there and take the text read from the stream.
               matchedToken.image = jjstrLiteralImages[matchedToken.kind];
               if (matchedToken.image == null)
                  matchedToken.image = input_stream.GetImage();
               matchedToken.beginLine = input_stream.getBeginLine();
               matchedToken.beginColumn = input_stream.getBeginColumn();
               matchedToken.endLine = input_stream.getEndLine();
               matchedToken.endColumn = input_stream.getEndColumn();
               return matchedToken;
            }
         }
         catch (IOException e) {
            // End of input while matching: return the longest match found so far, if any
            switch (curLexState) {
            default:
               // A match found before input ran out is still returned after backing up past its
               // end. Example: an unclosed "ab at the end gives a lone quote of kind 12, with
               // curPos 3 and jjmatchedPos 0, so two characters are backed up.
               if ((matchedToken.kind != 0x7fffffff
                     && matchedToken.kind != EOF)) {
                  if ((jjmatchedPos + 1 < curPos))
                     input_stream.backup(curPos
                           - jjmatchedPos - 1);
                  // A skipped kind here goes back to the top of the loop, where beginning the next
                  // token is tried again.
                  if ((jjtoToken[matchedToken.kind >> 6]
                        & 1L << (matchedToken.kind & 077)) != 0L) {
                     matchedToken.image = jjstrLiteralImages[matchedToken.kind];
                     if (matchedToken.image == null)
                        matchedToken.image = input_stream.GetImage();
                     matchedToken.beginLine = input_stream.getBeginLine();
                     matchedToken.beginColumn = input_stream.getBeginColumn();
                     matchedToken.endLine = input_stream.getEndLine();
                     matchedToken.endColumn = input_stream.getEndColumn();
                     return matchedToken;
                  }
                  else
                     continue;
               }
               // End of input with no match at all; jjEOFSeen makes LexicalError print <EOF>
               // instead of a character.
               jjme.error_line = input_stream.getEndLine();
               jjme.error_column = input_stream.getEndColumn();
               input_stream.backup(1);
               jjEOFSeen = true;
               jjme.error_after = curPos <= 1 ? ""
                     : jjadd_escapes(input_stream.GetImage());
               jjme.LexicalError();
               throw new ParseError();
            }
         }
      }
   }

   /** Advances the NFA by one character from the given states into the next state set. */
   static private final void jjMoveNfa_0(int[] states, int[] newStates) {
      // Characters are split into three ranges so each can be tested against one 64-bit mask:
      // below 64 the bit is the code itself, 64 to 127 uses the low six bits, and higher codes use
      // a table.
      if (curChar < 64) {
         int count = jjnewStateCnt;
         jjnewStateCnt = 0;
         jjround++;
         // Masks used below: 0x400000000 is bit 34, the code of a double quote; 0x8000000000 is
         // bit 39, a single quote; 0x3ff000000000000 is bits 48 to 57, the digits.
         long l = 1L << curChar;
         do {
            count--;
            // Each current state is checked against the character; break hands its follow list to
            // the merge below, while continue means the state died or only recorded an accept.
            switch (states[count]) {
            case 1:
               if ((0x400000000L & l) != 0L) {
                  jjnextStates = jjstates2;
                  break;
               }
               continue;
            // Inside a double-quoted string every character below 64 except the quote, newline
            // included, keeps the string open and lets it close next.
            case 2:
               if ((~0x400000000L & l) != 0L) {
                  jjnextStates = jjstates1;
                  break;
               }
               continue;
            // State 3 accepts the closing quote as kind 13 and has no follow states, so the string
            // ends there.
            case 3:
               if ((0x400000000L & l) != 0L && jjcurKind > 13) {
                  jjcurKind = 13;
               }
               continue;
            // States 4 to 6 repeat the same pattern for single quotes, accepting kind 15.
            case 4:
               if ((0x8000000000L & l) != 0L) {
                  jjnextStates = jjstates4;
                  break;
               }
               continue;
            case 5:
               if ((~0x8000000000L & l) != 0L) {
                  jjnextStates = jjstates3;
                  break;
               }
               continue;
            case 6:
               if ((0x8000000000L & l) != 0L && jjcurKind > 15) {
                  jjcurKind = 15;
               }
               continue;
            // Letters and digits loop in state 7 as kind 17; all-letter or all-digit runs still
            // come out lower (11 or 10) because the lowest kind wins at each length.
            case 7:
               if ((0x3ff000000000000L & l) != 0L) {
                  if (jjcurKind > 17) {
                     jjcurKind = 17;
                  }
                  newStates[jjnewStateCnt++] = 7;
               }
               continue;
            // A first digit gives kind 10 and enters states 9 and 10; for each further digit state
            // 9 gives 10 and state 10 gives 11 in the same round, so pure digit runs stay kind 10.
            case 8:
               if ((0x3ff000000000000L & l) != 0L) {
                  if (jjcurKind > 10) {
                     jjcurKind = 10;
                  }
                  jjnextStates = jjstates8;
                  break;
               }
               continue;
            case 9:
               if ((0x3ff000000000000L & l) != 0L) {
                  if (jjcurKind > 10) {
                     jjcurKind = 10;
                  }
                  jjnextStates = jjstates6;
                  break;
               }
               continue;
            case 10:
               if ((0x3ff000000000000L & l) != 0L) {
                  if (jjcurKind > 11) {
                     jjcurKind = 11;
                  }
                  jjnextStates = jjstates7;
                  break;
               }
               continue;
            default:
               continue;
            }
            // Add the selected follow states that were not yet reached in this round
            int length = jjnextStates.length;
            // Merges the follow list into newStates, skipping states already stamped with this
            // round.
            do {
               int state = jjnextStates[--length];
               if (jjrounds[state] != jjround) {
                  jjrounds[state] = jjround;
                  newStates[jjnewStateCnt++] = state;
               }
            } while (length != 0);
         } while (count != 0);
      }
      else if (curChar < 128) {
         int count = jjnewStateCnt;
         jjnewStateCnt = 0;
         jjround++;
         // Only the low six bits are needed in this range; 0x7fffffe07fffffe has bits 1 to 26 and
         // 33 to 58, the upper- and lower-case letters.
         long l = 1L << (curChar & 077);
         do {
            count--;
            switch (states[count]) {
            case 0:
               // State 0 continues an all-letter run as kind 11; a digit ends it, since state 0
               // has no case below 64, which leaves state 7 to give kind 17.
               if ((0x7fffffe07fffffeL & l) != 0L) {
                  if (jjcurKind > 11) {
                     jjcurKind = 11;
                  }
                  newStates[jjnewStateCnt++] = 0;
               }
               break;
            // Every character from 64 to 127 stays inside a quoted string; a backslash has no
            // special meaning and the next quote still closes the string.
            case 2:
               newStates[jjnewStateCnt] = 2;
               newStates[jjnewStateCnt + 1] = 3;
               jjnewStateCnt += 2;
               break;
            case 5:
               newStates[jjnewStateCnt] = 5;
               newStates[jjnewStateCnt + 1] = 6;
               jjnewStateCnt += 2;
               break;
            case 7:
               if ((0x7fffffe07fffffeL & l) != 0L) {
                  if (jjcurKind > 17) {
                     jjcurKind = 17;
                  }
                  newStates[jjnewStateCnt++] = 7;
               }
               break;
            default:
               break;
            }
         } while (count != 0);
      }
      else {
         int count = jjnewStateCnt;
         jjnewStateCnt = 0;
         jjround++;
         // Only characters 128 to 255 (high byte 0) can stay inside a quoted string, by the bit
         // table; any higher character drops the string states.
         int lowIndex  = (curChar & 0xff) >> 6;
         int highIndex = (curChar >> 8 & 0xff) >> 6;
         long lowBit   = 1L << (curChar & 077);
         long highBit  = 1L << (curChar >> 8 & 077);
         do {
            count--;
            switch (states[count]) {
            case 2:
               switch (curChar >> 8) {
               case 0:
                  if ((jjbitVec0[lowIndex] & lowBit) == 0L) {
                     continue;
                  }
                  newStates[jjnewStateCnt] = 2;
                  newStates[jjnewStateCnt + 1] = 3;
                  jjnewStateCnt += 2;
                  continue;
               default:
                  continue;
               }
            case 5:
               switch (curChar >> 8) {
               case 0:
                  if ((jjbitVec0[lowIndex] & lowBit) == 0L) {
                     continue;
                  }
                  newStates[jjnewStateCnt] = 5;
                  newStates[jjnewStateCnt + 1] = 6;
                  jjnewStateCnt += 2;
                  continue;
               default:
                  continue;
               }
            default:
               break;
            }
         } while (count != 0);
      }
   }

   /** Function for the normal mode */
   static private final void jjMoveStringLiteralDfa0_0() throws IOException {
      // Fixed one-character tokens are decided here without the NFA and end with curPos 1.
      switch (curChar) {
      case 10:
         matchedToken.kind = 4;
         curPos = 1;
         return;
      case 13:
         matchedToken.kind = 3;
         curPos = 1;
         return;
      case 32:
         matchedToken.kind = 1;
         curPos = 1;
         return;
      case 9:
         matchedToken.kind = 2;
         curPos = 1;
         return;
      // A double quote is a token on its own (kind 12) unless a longer quoted string follows; the
      // NFA starts already inside the string, at state 2.
      case 34:
         matchedToken.kind = 12;
         jjstartStateSet = jjstates2;
         break;
      case 38:
         matchedToken.kind = 6;
         curPos = 1;
         return;
      case 39:
         matchedToken.kind = 14;
         jjstartStateSet = jjstates4;
         break;
      // 'w' may begin "within("; bit 18 of the active mask stands for kind 18 while the chain
      // below matches it letter by letter.
      case 119:
         jjoldActive_00 = 262144L;
         jjMoveStringLiteralDfa1_0();
         return;
      case 33:
         matchedToken.kind = 8;
         curPos = 1;
         return;
      case 40:
         matchedToken.kind = 22;
         curPos = 1;
         return;
      case 41:
         matchedToken.kind = 19;
         curPos = 1;
         return;
      case 42:
         matchedToken.kind = 16;
         curPos = 1;
         return;
      case 43:
         matchedToken.kind = 5;
         curPos = 1;
         return;
      case 44:
         matchedToken.kind = 20;
         curPos = 1;
         return;
      case 58:
         matchedToken.kind = 9;
         curPos = 1;
         return;
      case 60:
         matchedToken.kind = 23;
         curPos = 1;
         return;
      case 61:
         matchedToken.kind = 21;
         curPos = 1;
         return;
      case 62:
         matchedToken.kind = 25;
         curPos = 1;
         return;
      case 124:
         matchedToken.kind = 7;
         curPos = 1;
         return;
      case 47:
         matchedToken.kind = 24;
         curPos = 1;
         return;
      default:
         // Other characters below 128 pick a start list by code; a null entry means no rule begins
         // with the character, and curPos 1 with no kind set leads to a lexical error.
         if (curChar < 128) {
            if ((jjstartStateSet = jjinitStates_0[curChar]) == null) {
               curPos = 1;
               return;
            }
         }
         else {
            // Characters of 128 and above try all start states, though none of them accepts such a
            // character from the start.
            jjstartStateSet = jjallInitStates_0;
         }
         // Position 0 feeds the first character itself into the NFA.
         jjStartNfa_0(0, 0L);
         return;
      }
      // A quote was read: continue with the NFA for quoted strings
      curPos = 1;
      // Reads the character after the quote and advances the string states by it. Example: for ""
      // the second quote ends state 2, the kind stays 12 at position 0, and the second quote is
      // backed up to become its own token.
      curChar = input_stream.readChar();
      jjnewStateCnt = jjstartStateSet.length;
      jjMoveNfa_0(jjstartStateSet, jjstateSet2);
      if (jjcurKind != 0x7fffffff) {
         matchedToken.kind = jjcurKind;
         jjmatchedPos = 1;
         jjcurKind = 0x7fffffff;
      }
      // Two characters have now been read, whatever the NFA did.
      curPos = 2;
   }

   /** jjMoveStringLiteralDfa1_0 method. */
   static private final void jjMoveStringLiteralDfa1_0() throws IOException {
      try {
         switch (curChar = input_stream.readChar()) {
         case 105:
            // The mask keeps only literals that can still continue; if none remain, what was read
            // goes to the NFA at position 1.
            if ((jjnewActive_00 = jjoldActive_00 & 0x40000L) == 0L) {
               jjStartNfa_0(1, jjoldActive_00);
               return;
            }
            jjMoveStringLiteralDfa2_0();
            return;
         default:
            jjStartNfa_0(1, jjoldActive_00);
            return;
         }
      }
      catch (IOException e) {
         // Input ended right after 'w': it is rescanned alone at position 0 through its start
         // list, giving a one-letter word.
         if (curChar < 128) {
            if ((jjstartStateSet = jjinitStates_0[curChar]) == null) {
               curPos = 2;
               return;
            }
         }
         else {
            jjstartStateSet = jjallInitStates_0;
         }
         jjStartNfa_0(0, 0L);
         return;
      }
   }

   /** jjMoveStringLiteralDfa2_0 method. */
   static private final void jjMoveStringLiteralDfa2_0() throws IOException {
      // Each later step follows the same pattern one position on, with the old and new masks
      // swapping roles.
      try {
         switch (curChar = input_stream.readChar()) {
         case 116:
            if ((jjoldActive_00 = jjnewActive_00 & 0x40000L) == 0L) {
               jjStartNfa_0(2, jjnewActive_00);
               return;
            }
            jjMoveStringLiteralDfa3_0();
            return;
         default:
            jjStartNfa_0(2, jjnewActive_00);
            return;
         }
      }
      catch (IOException e) {
         // On end of input the chain falls back one position and re-feeds the last character read,
         // which is still in curChar.
         jjStartNfa_0(1, jjoldActive_00);
         return;
      }
   }

   /** jjMoveStringLiteralDfa3_0 method. */
   static private final void jjMoveStringLiteralDfa3_0() throws IOException {
      try {
         switch (curChar = input_stream.readChar()) {
         case 104:
            if ((jjnewActive_00 = jjoldActive_00 & 0x40000L) == 0L) {
               jjStartNfa_0(3, jjoldActive_00);
               return;
            }
            jjMoveStringLiteralDfa4_0();
            return;
         default:
            jjStartNfa_0(3, jjoldActive_00);
            return;
         }
      }
      catch (IOException e) {
         jjStartNfa_0(2, jjnewActive_00);
         return;
      }
   }

   /** jjMoveStringLiteralDfa4_0 method. */
   static private final void jjMoveStringLiteralDfa4_0() throws IOException {
      try {
         switch (curChar = input_stream.readChar()) {
         case 105:
            if ((jjoldActive_00 = jjnewActive_00 & 0x40000L) == 0L) {
               jjStartNfa_0(4, jjnewActive_00);
               return;
            }
            jjMoveStringLiteralDfa5_0();
            return;
         default:
            jjStartNfa_0(4, jjnewActive_00);
            return;
         }
      }
      catch (IOException e) {
         jjStartNfa_0(3, jjoldActive_00);
         return;
      }
   }

   /** jjMoveStringLiteralDfa5_0 method. */
   static private final void jjMoveStringLiteralDfa5_0() throws IOException {
      try {
         switch (curChar = input_stream.readChar()) {
         case 110:
            if ((jjnewActive_00 = jjoldActive_00 & 0x40000L) == 0L) {
               jjStartNfa_0(5, jjoldActive_00);
               return;
            }
            jjMoveStringLiteralDfa6_0();
            return;
         default:
            jjStartNfa_0(5, jjoldActive_00);
            return;
         }
      }
      catch (IOException e) {
         jjStartNfa_0(4, jjnewActive_00);
         return;
      }
   }

   /** jjMoveStringLiteralDfa6_0 method. */
   static private final void jjMoveStringLiteralDfa6_0() throws IOException {
      try {
         switch (curChar = input_stream.readChar()) {
         case 40:
            // The full literal was read: kind 18 ends at index 6 with seven characters consumed,
            // and this path does not enter the NFA.
            if ((jjnewActive_00 & 0x40000L) != 0L) {
               matchedToken.kind = 18;
               break;
            }
            jjStartNfa_0(6, jjnewActive_00);
            return;
         default:
            jjStartNfa_0(6, jjnewActive_00);
            return;
         }
      }
      catch (IOException e) {
         jjStartNfa_0(5, jjoldActive_00);
         return;
      }
      jjmatchedPos = 6;
      curPos = 7;
   }

   /** jjStartNfa_0 method. */
   static void jjStartNfa_0(int pos, long active0) {
      // Takes over when the literal chain stops at position pos: the characters before pos count
      // as a word of kind 11 ending at pos - 1, and the character at pos goes into the word states
      // {0, 7}, so "withx" continues as a word and "with2" becomes kind 17.
      switch (pos) {
      case 0:
         // Position 0 is used only with a start list the caller already chose.
         curPos = 1;
         break;
      // At position 1 jjmatchedPos is already 0 from getNextToken, so only the kind is set.
      case 1:
         curPos = 2;
         if ((active0 & 0x4000L) != 0L) {
            jjstartStateSet = jjstates4;
            break;
         }
         if ((active0 & 0x1000L) != 0L) {
            jjstartStateSet = jjstates2;
            break;
         }
         if ((active0 & 0x40000L) != 0L) {
            matchedToken.kind = 11;
            jjstartStateSet = jjstates12;
            break;
         }
         return;
      case 2:
         curPos = 3;
         if ((active0 & 0x40000L) != 0L) {
            if (jjmatchedPos != 1) {
               matchedToken.kind = 11;
               jjmatchedPos = 1;
            }
            jjstartStateSet = jjstates12;
            break;
         }
         return;
      case 3:
         curPos = 4;
         if ((active0 & 0x40000L) != 0L) {
            if (jjmatchedPos != 2) {
               matchedToken.kind = 11;
               jjmatchedPos = 2;
            }
            jjstartStateSet = jjstates12;
            break;
         }
         return;
      case 4:
         curPos = 5;
         if ((active0 & 0x40000L) != 0L) {
            if (jjmatchedPos != 3) {
               matchedToken.kind = 11;
               jjmatchedPos = 3;
            }
            jjstartStateSet = jjstates12;
            break;
         }
         return;
      case 5:
         curPos = 6;
         if ((active0 & 0x40000L) != 0L) {
            if (jjmatchedPos != 4) {
               matchedToken.kind = 11;
               jjmatchedPos = 4;
            }
            jjstartStateSet = jjstates12;
            break;
         }
         return;
      case 6:
         curPos = 7;
         if ((active0 & 0x40000L) != 0L) {
            if (jjmatchedPos != 5) {
               matchedToken.kind = 11;
               jjmatchedPos = 5;
            }
            jjstartStateSet = jjstates12;
            break;
         }
         return;
      default:
         curPos = pos + 1;
         return;
      }
      // Runs one NFA round on the current character; an accept at a new position replaces the
      // fallback, while one at the same position keeps the lower kind.
      if (jjstartStateSet != null) {
         jjnewStateCnt = jjstartStateSet.length;
         jjMoveNfa_0(jjstartStateSet, jjstateSet2);
         if (jjcurKind != 0x7fffffff) {
            if (jjmatchedPos != pos) {
               matchedToken.kind = jjcurKind;
               jjmatchedPos = pos;
            }
            else if (jjcurKind < matchedToken.kind) {
               matchedToken.kind = jjcurKind;
            }
            jjcurKind = 0x7fffffff;
         }
      }
   }

   /** Escape String contents. */
   static final protected String jjadd_escapes(String str) {
      String retval = "";
      for (int i = 0; i < str.length(); i++) {
         char ch;
         switch (str.charAt(i)) {
         case 0:
            continue;
         case 8:
            retval += "\\b";
            continue;
         case 9:
            retval += "\\t";
            continue;
         case 10:
            retval += "\\n";
            continue;
         case 12:
            retval += "\\f";
            continue;
         case 13:
            retval += "\\r";
            continue;
         case 34:
            retval += "\\\"";
            continue;
         case 39:
            retval += "\\\'";
            continue;
         case '\\':
            retval += "\\\\";
            continue;
         default:
            if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
               String s = "0000" + Integer.toString(ch, 16);
               retval += "\\u" + s.substring(s.length() - 4, s.length());
            }
            else {
               retval += ch;
            }
            continue;
         }
      }
      return retval;
   }
}
