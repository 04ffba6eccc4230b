/*
 * Turns a one-line corpus query string into a tree of QueryNode objects by recursive descent over
 * tokens from QueryParserTokenManager. parseQuery builds the single parser on first use and
 * reinitialises it afterwards; oneLine then descends through query, spanExpr, adjacExpr, orExpr,
 * andExpr and element, each building its node from the results of the rules it calls. All parser
 * state lives in static fields, so the token chain, the consume counter jj_gen and the record of
 * failed choices are shared by every caller and only one parse can run at a time. Most choices
 * peek one token with getToken(1) and test it against a jj_mask_ set; orExpr and listElement also
 * scan up to three tokens ahead with jj_2_1 and jj_2_2 without consuming anything. On a mismatch
 * the expected token kinds are gathered, printed to stderr by token_error, and a ParseError is
 * thrown.
 */
package uk.ac.obvotra.clg.cue.corpus.query;

import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import uk.ac.obvotra.clg.cue.corpus.annotation.Tag;

/**
 * Static JavaCC parser for corpus queries.
 * <pre>
 * oneLine   ::= query ( NEWLINE | EOF ) ;
 * query     ::= spanExpr { WITHIN tagList ")" [ spanExpr ] } ;
 * spanExpr  ::= adjacExpr { int "#" int adjacExpr } ;
 * adjacExpr ::= orExpr { [ "+" ] orExpr } ;
 * orExpr    ::= andExpr { "|" andExpr } | function ;
 * function  ::= ident "(" list ")" ;
 * list      ::= listElement { "|" listElement } ;
 * listElement ::= function | word ;
 * andExpr   ::= element { "&" element } ;
 * element   ::= "(" query ")" | word | tag | wildcard ;
 * tag       ::= "<" [ "^" ] Ident [ attrlist ] ">" ;
 * tagList   ::= tagParam { "|" tagParam } ;
 * tagParam  ::= Ident [ attrlist ] ;
 * attrlist  ::= attr { attr } ;
 * attr      ::= [ "," ] ident "=" quotedWord ; 
 * word      ::= Ident | quotedWord ;
 * quotedWord ::= QuotedString | DQuotedString ;
 * wildcard  ::= "." ;
 * </pre>
 */
public class QueryParser implements QueryParserConstants {

    private static int queriesSoFar=0;

    /**
     * Set on the first parseQuery call; together with jj_initialized_once it decides whether
     * parseQuery constructs a parser or reinitialises the existing one.
     */
    private static QueryParser parser=null;

    /** Generated Token Manager. */
  public static QueryParserTokenManager token_source;
  /** Current token. */
  public static Token token;
  /**
   * Lookahead cursors: jj_scanpos is the token a jj_3 scan is examining, and jj_lastpos is the
   * furthest token that scan has reached so far.
   */
  private static Token jj_scanpos, jj_lastpos;
  /**
   * Tokens still allowed in the current lookahead scan. jj_scan_token decrements it only when the
   * scan moves past jj_lastpos, and a scan counts as a match once it reaches zero at that
   * frontier.
   */
  private static int jj_la;
  /**
   * When true, getToken counts from jj_scanpos instead of from token.
   */
  public static boolean lookingAhead = false;
  private static boolean jj_semLA;
  /**
   * The instance most recently constructed; jj_token_error_setup calls token_error on it, so an
   * override of token_error in a subclass takes effect.
   */
  private static QueryParser jj_me;


  /**
   * Number of tokens consumed so far. Each failed choice stamps its jj_expLA1 slot with this
   * value, so an error report can tell which failures happened at the current token.
   */
  private static int jj_gen;
  /**
   * One slot per choice point, numbered 0 to 25 like the jj_mask_ arrays; a slot equal to jj_gen
   * means that choice was tried and failed at the current token.
   */
  private static int[] jj_expLA1 = new int[26];
  /**
   * Each jj_mask_N is indexed by token kind and holds the kinds that select choice point N;
   * jj_token_error_setup maps slot N of jj_expLA1 back to this array.
   */
  static boolean[] jj_mask_0;
  static { jj_mask_0 = new boolean[26]; jj_mask_0[EOF] = true;}
  static boolean[] jj_mask_1;
  static { jj_mask_1 = new boolean[26]; jj_mask_1[EOL] = true;}
  static boolean[] jj_mask_2;
  static { jj_mask_2 = new boolean[26]; jj_mask_2[18] = true;}
  static boolean[] jj_mask_3;
  static { jj_mask_3 = new boolean[26]; jj_mask_3[WORD] = true; jj_mask_3[DQWORD] = true; jj_mask_3[SQWORD] = true; jj_mask_3[WILDCARD] = true; jj_mask_3[22] = true; jj_mask_3[23] = true;}
  static boolean[] jj_mask_4;
  static { jj_mask_4 = new boolean[26]; jj_mask_4[OR] = true;}
  static boolean[] jj_mask_5;
  static { jj_mask_5 = new boolean[26]; jj_mask_5[WORD] = true; jj_mask_5[20] = true;}
  static boolean[] jj_mask_6;
  static { jj_mask_6 = new boolean[26]; jj_mask_6[20] = true;}
  static boolean[] jj_mask_7;
  static { jj_mask_7 = new boolean[26]; jj_mask_7[WORD] = true; jj_mask_7[20] = true;}
  static boolean[] jj_mask_8;
  static { jj_mask_8 = new boolean[26]; jj_mask_8[DQWORD] = true;}
  static boolean[] jj_mask_9;
  static { jj_mask_9 = new boolean[26]; jj_mask_9[SQWORD] = true;}
  static boolean[] jj_mask_10;
  static { jj_mask_10 = new boolean[26]; jj_mask_10[NUM] = true;}
  static boolean[] jj_mask_11;
  static { jj_mask_11 = new boolean[26]; jj_mask_11[PLUS] = true; jj_mask_11[WORD] = true; jj_mask_11[DQWORD] = true; jj_mask_11[SQWORD] = true; jj_mask_11[WILDCARD] = true; jj_mask_11[22] = true; jj_mask_11[23] = true;}
  static boolean[] jj_mask_12;
  static { jj_mask_12 = new boolean[26]; jj_mask_12[PLUS] = true;}
  static boolean[] jj_mask_13;
  static { jj_mask_13 = new boolean[26]; jj_mask_13[WORD] = true;}
  static boolean[] jj_mask_14;
  static { jj_mask_14 = new boolean[26]; jj_mask_14[OR] = true;}
  static boolean[] jj_mask_15;
  static { jj_mask_15 = new boolean[26]; jj_mask_15[AND] = true;}
  static boolean[] jj_mask_16;
  static { jj_mask_16 = new boolean[26]; jj_mask_16[WILDCARD] = true;}
  static boolean[] jj_mask_17;
  static { jj_mask_17 = new boolean[26]; jj_mask_17[23] = true;}
  static boolean[] jj_mask_18;
  static { jj_mask_18 = new boolean[26]; jj_mask_18[WORD] = true; jj_mask_18[DQWORD] = true; jj_mask_18[SQWORD] = true;}
  static boolean[] jj_mask_19;
  static { jj_mask_19 = new boolean[26]; jj_mask_19[22] = true;}
  static boolean[] jj_mask_20;
  static { jj_mask_20 = new boolean[26]; jj_mask_20[DQWORD] = true; jj_mask_20[SQWORD] = true;}
  static boolean[] jj_mask_21;
  static { jj_mask_21 = new boolean[26]; jj_mask_21[WORD] = true;}
  static boolean[] jj_mask_22;
  static { jj_mask_22 = new boolean[26]; jj_mask_22[24] = true;}
  static boolean[] jj_mask_23;
  static { jj_mask_23 = new boolean[26]; jj_mask_23[WORD] = true; jj_mask_23[20] = true;}
  static boolean[] jj_mask_24;
  static { jj_mask_24 = new boolean[26]; jj_mask_24[OR] = true;}
  static boolean[] jj_mask_25;
  static { jj_mask_25 = new boolean[26]; jj_mask_25[WORD] = true; jj_mask_25[DQWORD] = true; jj_mask_25[SQWORD] = true;}
  /**
   * One chain of call records per syntactic lookahead site: index 0 for jj_2_1, used by orExpr,
   * and index 1 for jj_2_2, used by listElement. jj_rescan_token replays them when an error is
   * reported.
   */
  static private JJQueryParserCalls[] jj_2_rtns = new JJQueryParserCalls[2];
  /**
   * True only while jj_rescan_token replays saved lookaheads; in that mode jj_scan_token records
   * each token kind it tried.
   */
  private static boolean jj_rescan = false;

  /**
   * Because every field is static, only one constructor call is allowed per run; later inputs go
   * through ReInit.
   */
  static private boolean jj_initialized_once = false;
  /** Constructor with InputStream. */
  public QueryParser(java.io.InputStream stream) {
      // A second construction is refused with an Error, which is not a ParseError, so code that
      // catches only ParseError will not handle it.
      if (jj_initialized_once) {
      System.err.println("ERROR: Second call to constructor of static parser.  You must");
      System.err.println("       either use ReInit() or set the JavaCC option STATIC to false");
      System.err.println("       during parser generation.");
      throw new Error();
    }
    jj_initialized_once = true;
    ASCII_CharStream stream1 = new ASCII_CharStream(stream, 1, 1);
    token_source = new QueryParserTokenManager(stream1);
    // A blank head token; real tokens are fetched on demand and linked through its next field.
    token = new Token();
    jj_me = this;
    jj_gen = 0;
    // jj_gen starts at 0 and only grows, so -1 never equals it and no choice counts as failed yet.
    for (int i = 0; i < 26; i++) jj_expLA1[i] = -1;
    // Fresh call records discard any lookahead history left by an earlier parse.
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJQueryParserCalls();
  }

  /** Constructor with generated Token Manager. */
  public QueryParser(QueryParserTokenManager tm) {
      if (jj_initialized_once) {
      System.err.println("ERROR: Second call to constructor of static parser.  You must");
      System.err.println("       either use ReInit() or set the JavaCC option STATIC to false");
      System.err.println("       during parser generation.");
      throw new Error();
    }
    jj_initialized_once = true;
    token_source = tm;
    token = new Token();
    jj_me = this;
    jj_gen = 0;
    for (int i = 0; i < 26; i++) jj_expLA1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJQueryParserCalls();
  }

  /** Reinitialise. */
  public static void ReInit(java.io.InputStream stream) {
    // ReInit is called on the token manager class itself, so the new stream replaces the input for
    // every caller; token_source is left as it was.
    QueryParserTokenManager.ReInit(new ASCII_CharStream(stream, 1, 1));
    token = new Token();
    jj_gen = 0;
    for (int i = 0; i < 26; i++) jj_expLA1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJQueryParserCalls();
  }

  /** Reinitialise. */
  public void ReInit(QueryParserTokenManager tm) {
    token_source = tm;
    token = new Token();
    jj_gen = 0;
    for (int i = 0; i < 26; i++) jj_expLA1[i] = -1;
    for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJQueryParserCalls();
  }

  
  /** adjacExpr ::= orExpr { [ "+" ] orExpr } ; */
  static final public QueryNode adjacExpr() throws ParseError {
    // Collects every operand in order, the first included; since "+" is optional, both a + b and
    // plain a b join their operands, so a + b c gives PlusNode of a, b, c.
    Vector v = new Vector();
    QueryNode orExpr1,orExpr2;
    orExpr1 = orExpr();
      v.addElement(orExpr1);
    label_4:
    while (true) {
      // jj_mask_11 holds PLUS and every kind that can start an element, so the loop continues
      // while another operand or a "+" follows.
      if (jj_mask_11[getToken(1).kind]) ;
      else {
        jj_expLA1[11] = jj_gen;
        break label_4;
      }
      if (jj_mask_12[getToken(1).kind]) {
        jj_consume_token(PLUS);
      } else {
        jj_expLA1[12] = jj_gen;
        ;
      }
      orExpr2 = orExpr();
        v.addElement(orExpr2);
    }
      // A single operand is returned unwrapped, so every PlusNode built here has at least two
      // children.
      if (v.size() == 1) 
          {if (true) return orExpr1;}
      {if (true) return new PlusNode(v);}
    throw new Error("Missing return statement in function");
  }

  
  /** andExpr ::= element { "&" element } ; */
  static final public QueryNode andExpr() throws ParseError {
    // v receives only the operands that follow "&"; the first operand is appended last, so a & b &
    // c yields an AndNode whose order is b, c, a.
    Vector v = new Vector();
    QueryNode Element1,Element2;
    Element1 = element();
    label_3:
    while (true) {
      if (jj_mask_15[getToken(1).kind]) ;
      else {
        jj_expLA1[15] = jj_gen;
        break label_3;
      }
      jj_consume_token(AND);
    Element2 = element();
      v.addElement(Element2);
    }
      if (v.size()==0)                    //just one element, no and
      {if (true) return Element1;}
      v.addElement(Element1);           // first one
      {if (true) return new AndNode(v);}
    throw new Error("Missing return statement in function");
  }

  
/**
 * attrList ::= [","] ident "=" quotedWord { [","] ident "=" quotedWord } ;
 * 
 * Parse the attributes of a tag bracket expression
 *
 * @return the generated property list
 */
  static final public Properties attrList() throws ParseError {
    // Properties.put replaces an earlier value for the same name, so a repeated attribute keeps
    // only its last value.
    Properties p = new Properties();
    String aname, avalue;
    label_1:
    while (true) {
      // An optional token of kind 20 may come before each attribute name; it is consumed and
      // discarded.
      if (jj_mask_6[getToken(1).kind]) {
        jj_consume_token(20);
      } else {
        jj_expLA1[6] = jj_gen;
        ;
      }
      // The name is read from token right after the WORD is consumed; a token of kind 21 must sit
      // between the name and its quoted value.
      jj_consume_token(WORD);
      aname = token.image;
      jj_consume_token(21);
    avalue = quotedWord();
      p.put(aname, avalue);
      // jj_mask_7 holds WORD and kind 20, the kinds that can start another attribute; anything
      // else ends the loop, so at least one attribute is always read.
      if (jj_mask_7[getToken(1).kind]) ;
      else {
        jj_expLA1[7] = jj_gen;
        break label_1;
      }
    }
      {if (true) return p;}
    throw new Error("Missing return statement in function");
  }

  static final public void disable_tracing() {
  }

/** element ::= "(" query ")" | word | tag | wildcard ; */
  static final public QueryNode element() throws ParseError {
    QueryNode query;
    String word;
    QueryNode tag;
    QueryNode wildcard;
    // Alternatives are chosen by one-token peek in this order: kind 22 opens a nested query that
    // must close with kind 19, then a plain or quoted word, then a tag starting with kind 23, then
    // WILDCARD.
    if (jj_mask_19[getToken(1).kind]) {
      jj_consume_token(22);
      query = query();
      jj_consume_token(19);
      {if (true) return query;}
    } else {
      jj_expLA1[19] = jj_gen;
      if (jj_mask_18[getToken(1).kind]) {
      word = word();
      {if (true) return new WordNode(word);}
    } else {
      jj_expLA1[18] = jj_gen;
      if (jj_mask_17[getToken(1).kind]) {
      tag = tag();
      {if (true) return tag;}
    } else {
      jj_expLA1[17] = jj_gen;
      if (jj_mask_16[getToken(1).kind]) {
      wildcard = wildcard();
      {if (true) return wildcard;}
    } else {
      jj_expLA1[16] = jj_gen;
      // No alternative matched. Consuming kind -1 runs the error report, which lists every choice
      // stamped in jj_expLA1 at this jj_gen; kind -1 itself is not added to the expected set.
      jj_consume_token(-1);
      throw new ParseError();
    }
    }
    }
    }
    throw new Error("Missing return statement in function");
  }

  static final public void enable_tracing() {
  }

/**
 * function  ::= ident "(" list ")" ;
 * only supported function: case(list)
 *
 *
 * @return a vector of Strings
 */
  static final public Vector function() throws ParseError {
    String funcName;
    Vector plainlist;
    Vector list;
    // The function name is the WORD just consumed; it must be followed by a token of kind 22, a
    // list and a token of kind 19.
    jj_consume_token(WORD);
    funcName = token.image;
    jj_consume_token(22);
    plainlist = list();
    jj_consume_token(19);

    // case expands each listed word into three spellings, for example "the" gives "the", "THE" and
    // "The", so the result has three entries per input word.
    if ("case".equals(funcName)) {
      list = new Vector(plainlist.size()*3);
      String str,upperStr;
      for (int i=0; i < plainlist.size(); i++) {
          str = (String) plainlist.elementAt(i);
          list.addElement(str.toLowerCase());
          upperStr = str.toUpperCase();
          list.addElement(upperStr);
          // A char plus a String concatenates, giving the upper-case first letter followed by the
          // rest in lower case.
          list.addElement(upperStr.charAt(0)
                  +upperStr.substring(1).toLowerCase());
      }
      {if (true) return list;}
    } else {
      // Any other function name is reported on stderr but not rejected; its argument list is
      // returned unchanged.
      System.err.println("unknown Function "+funcName+"()");
      {if (true) return plainlist;}
    }
    throw new Error("Missing return statement in function");
  }

  static final public Token getNextToken() throws ParseError {
    // Reuses a token that lookahead or getToken has already fetched before asking the token
    // manager for a new one, and links new tokens so none is read twice.
    if (token.next != null) token = token.next;
    else token = token.next = QueryParserTokenManager.getNextToken();
    // Counts as a consumption, which makes every earlier jj_expLA1 stamp stale.
    jj_gen++;
    return token;
  }

  static final public Token getToken(int index) throws ParseError {
    // During a lookahead scan counting starts at the scan cursor. getToken(1) is the next
    // unconsumed token and getToken(0) the current one; tokens fetched here are linked into the
    // chain but not consumed, and jj_gen is unchanged.
    Token t = lookingAhead ? jj_scanpos : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = QueryParserTokenManager.getNextToken();
    }
    return t;
  }

  static private final boolean jj_2_1(int xla) throws ParseError {
    // Scans from the current token with a budget of xla tokens. The jj_3 routines return true on
    // mismatch, hence the negation: retval is true when the tokens ahead fit.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_1();
    // Records where this lookahead started and its budget, so an error report can replay it.
    jj_save(0, xla);
    return retval;
  }

  static private final boolean jj_2_2(int xla) throws ParseError {
    // Same as jj_2_1, but for the function alternative of listElement.
    jj_la = xla; jj_lastpos = jj_scanpos = token;
    boolean retval = !jj_3_2();
    jj_save(1, xla);
    return retval;
  }

  /**
   * Each jj_3 routine scans one grammar fragment without consuming tokens, returning true on
   * mismatch and false on match. The repeated check of jj_la == 0 with jj_scanpos at jj_lastpos
   * reports a match as soon as the budget is spent at the frontier, so a three-token scan never
   * reads a fourth token. This routine scans one OR followed by an andExpr.
   */
  static private final boolean jj_3R_10() throws ParseError {
    if (jj_scan_token(OR)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_9()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans a function call: WORD, a token of kind 22, a list, then a token of kind 19.
   */
  static private final boolean jj_3R_11() throws ParseError {
    if (jj_scan_token(WORD)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(22)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_14()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(19)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans an element, trying nested query, word, tag and wildcard in turn; jj_scanpos is reset to
   * xsp before each retry so a failed alternative leaves no trace.
   */
  static private final boolean jj_3R_12() throws ParseError {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_15()) {
    jj_scanpos = xsp;
    if (jj_3R_16()) {
    jj_scanpos = xsp;
    if (jj_3R_17()) {
    jj_scanpos = xsp;
    if (jj_3R_18()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans one AND followed by an element, the repeated part of andExpr.
   */
  static private final boolean jj_3R_13() throws ParseError {
    if (jj_scan_token(AND)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_12()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans a list: a listElement then any number of OR listElement pairs. A failed repetition
   * rewinds to xsp and ends the loop without failing the list.
   */
  static private final boolean jj_3R_14() throws ParseError {
    if (jj_3R_19()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_20()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  /**
   * Scans a parenthesised query: a token of kind 22, a full query, then a token of kind 19.
   */
  static private final boolean jj_3R_15() throws ParseError {
    if (jj_scan_token(22)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_21()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(19)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_16() throws ParseError {
    if (jj_3R_22()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_17() throws ParseError {
    if (jj_3R_23()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_18() throws ParseError {
    if (jj_3R_24()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans a listElement, preferring a nested function call over a word, the same order listElement
   * uses.
   */
  static private final boolean jj_3R_19() throws ParseError {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3_2()) {
    jj_scanpos = xsp;
    if (jj_3R_25()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_20() throws ParseError {
    if (jj_scan_token(OR)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_19()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans a query: a spanExpr followed by any number of clauses that start with kind 18.
   */
  static private final boolean jj_3R_21() throws ParseError {
    if (jj_3R_26()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_27()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  /**
   * Scans a word: a bare WORD or a quoted word.
   */
  static private final boolean jj_3R_22() throws ParseError {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_28()) {
    jj_scanpos = xsp;
    if (jj_3R_29()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans a tag: kind 23, optional kind 24, WORD, an optional attribute list, then kind 25. Each
   * optional part rewinds to xsp when it is absent.
   */
  static private final boolean jj_3R_23() throws ParseError {
    if (jj_scan_token(23)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_30()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(WORD)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    xsp = jj_scanpos;
    if (jj_3R_31()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(25)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_24() throws ParseError {
    if (jj_scan_token(WILDCARD)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_25() throws ParseError {
    if (jj_3R_22()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans a spanExpr: an adjacExpr followed by repeated NUM, COLON, NUM and another adjacExpr.
   */
  static private final boolean jj_3R_26() throws ParseError {
    if (jj_3R_32()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_33()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  /**
   * Scans one kind-18 clause of query: kind 18, a tag list, kind 19, then an optional spanExpr.
   */
  static private final boolean jj_3R_27() throws ParseError {
    if (jj_scan_token(18)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_34()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(19)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_35()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_28() throws ParseError {
    if (jj_scan_token(WORD)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_29() throws ParseError {
    if (jj_3R_36()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_30() throws ParseError {
    if (jj_scan_token(24)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_31() throws ParseError {
    if (jj_3R_37()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans an adjacExpr: an orExpr followed by more orExpr operands, each optionally preceded by
   * PLUS.
   */
  static private final boolean jj_3R_32() throws ParseError {
    if (jj_3R_38()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_39()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  static private final boolean jj_3R_33() throws ParseError {
    if (jj_scan_token(NUM)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(COLON)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(NUM)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_32()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans a tag list: a tagParam followed by repeated OR tagParam pairs.
   */
  static private final boolean jj_3R_34() throws ParseError {
    if (jj_3R_40()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_41()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  static private final boolean jj_3R_35() throws ParseError {
    if (jj_3R_26()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans a quotedWord, trying SQWORD before DQWORD.
   */
  static private final boolean jj_3R_36() throws ParseError {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_42()) {
    jj_scanpos = xsp;
    if (jj_3R_43()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans an attribute list: one attribute, then as many more as match.
   */
  static private final boolean jj_3R_37() throws ParseError {
    if (jj_3R_44()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_44()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  /**
   * Scans an orExpr: the andExpr alternation first, falling back to a function call.
   */
  static private final boolean jj_3R_38() throws ParseError {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3_1()) {
    jj_scanpos = xsp;
    if (jj_3R_45()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    } else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_39() throws ParseError {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_46()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_38()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans a tagParam: a WORD and an optional attribute list.
   */
  static private final boolean jj_3R_40() throws ParseError {
    if (jj_scan_token(WORD)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_47()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_41() throws ParseError {
    if (jj_scan_token(OR)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_40()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_42() throws ParseError {
    if (jj_scan_token(SQWORD)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_43() throws ParseError {
    if (jj_scan_token(DQWORD)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans one attribute: an optional kind 20, a WORD, kind 21, then a quoted value.
   */
  static private final boolean jj_3R_44() throws ParseError {
    Token xsp;
    xsp = jj_scanpos;
    if (jj_3R_48()) jj_scanpos = xsp;
    else if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(WORD)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_scan_token(21)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    if (jj_3R_36()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_45() throws ParseError {
    if (jj_3R_11()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_46() throws ParseError {
    if (jj_scan_token(PLUS)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_47() throws ParseError {
    if (jj_3R_37()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  static private final boolean jj_3R_48() throws ParseError {
    if (jj_scan_token(20)) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Scans an andExpr: an element followed by repeated AND element pairs.
   */
  static private final boolean jj_3R_9() throws ParseError {
    if (jj_3R_12()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_13()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  /**
   * Scans the andExpr { OR andExpr } alternative of orExpr; jj_2_1 runs it with a budget of three
   * tokens.
   */
  static private final boolean jj_3_1() throws ParseError {
    if (jj_3R_9()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    Token xsp;
    while (true) {
      xsp = jj_scanpos;
      if (jj_3R_10()) { jj_scanpos = xsp; break; }
      if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    }
    return false;
  }

  /**
   * Scans the function alternative of listElement; jj_3R_19 also reaches it when function calls
   * are nested inside a list.
   */
  static private final boolean jj_3_2() throws ParseError {
    if (jj_3R_11()) return true;
    if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
    return false;
  }

  /**
   * Advances to the next token, reusing one already fetched by lookahead; on a match it bumps
   * jj_gen and returns that token.
   */
  static final private Token jj_consume_token(int kind) throws ParseError {
    if (token.next != null) token = token.next;
    else token = token.next = QueryParserTokenManager.getNextToken();
    if (token.kind == kind) {
      jj_gen++;
      return token;
    }
    // On a mismatch token is left on the offending token, which becomes the reported error
    // position.
    jj_token_error_setup(token, kind);
    throw new ParseError();
  }

  /**
   * Replays each saved lookahead whose record is still live, meaning its gen is above jj_gen, with
   * jj_rescan set, so jj_scan_token adds the kinds those scans were looking for to the expected
   * list.
   */
  static final private void jj_rescan_token() throws ParseError {
    jj_rescan = true;
    for (int i = 0; i < 2; i++) {
      JJQueryParserCalls p = jj_2_rtns[i];
      do {
        if (p.gen > jj_gen) {
          jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
          switch (i) {
            case 0: jj_3_1(); break;
            case 1: jj_3_2(); break;
          }
        }
        p = p.next;
      } while (p != null);
    }
    jj_rescan = false;
  }

  /**
   * Reuses the first stale record in the chain or appends a new one. gen is jj_gen plus the tokens
   * the scan used from its budget: with a budget of 3 that stopped after 2 tokens, jj_la is 1, so
   * gen is jj_gen + 2 and the record stays live until two more tokens are consumed.
   */
  static final private void jj_save(int index, int xla) {
    JJQueryParserCalls p = jj_2_rtns[index];
    while (p.gen > jj_gen) {
      if (p.next == null) { p = p.next = new JJQueryParserCalls(); break; }
      p = p.next;
    }
    p.gen = jj_gen + xla - jj_la; p.first = token; p.arg = xla;
  }

  static final private boolean jj_scan_token(int kind) throws ParseError {
    // At the frontier the budget drops by one and the next token is fetched or followed; behind
    // the frontier, after a rewind, the scan walks the existing chain without using budget.
    if (jj_scanpos == jj_lastpos) {
      jj_la--;
      if (jj_scanpos.next == null) {
        jj_lastpos = jj_scanpos = jj_scanpos.next = QueryParserTokenManager.getNextToken();
      } else {
        jj_lastpos = jj_scanpos = jj_scanpos.next;
      }
    } else {
      jj_scanpos = jj_scanpos.next;
    }
    if (jj_rescan) {
      // In replay mode i ends as a 1-based distance counted from token: the token right after
      // token gives 2. The expected kind is recorded at that distance, or skipped if the scanned
      // token lies before token.
      int i = 1; Token tok = token;
      while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
      if (tok != null) jj_add_error_token(kind, i);
    }
    // True means mismatch, matching the convention of the jj_3 routines.
    return (jj_scanpos.kind != kind);
  }

  /**
   * Distinct expected-token descriptions gathered for the current error message.
   */
  private static Vector jj_errortokens = new Vector();
  /**
   * Kinds of the expected-token sequence being built by jj_add_error_token, one per position;
   * positions from 100 on are ignored.
   */
  private static int[] jj_lasttokens = new int[100];
  private static int jj_endpos;
  /**
   * Length of the longest sequence seen, which sets how many actual tokens are echoed in
   * error_string.
   */
  private static int jj_maxsize;

  private static void jj_add_error_token(int kind, int pos) {
    if (pos >= 100) return;
    // A kind at the next position extends the current sequence; any other position first turns the
    // sequence built so far into one text entry, skipping it if an equal entry is already listed.
    if (pos == jj_endpos + 1) {
      jj_lasttokens[jj_endpos++] = kind;
    } else if (jj_endpos != 0) {
      if (jj_endpos>jj_maxsize)
        jj_maxsize=jj_endpos;
      String aa = "";
      for (int i = 0; i < jj_endpos; i++) {
        aa = aa + tokenImage[jj_lasttokens[i]] + " ";
      }
      // A sequence that does not end in kind 0 gets "..." appended to show it continues.
      if (jj_lasttokens[jj_endpos-1] != 0)
        aa += "...";
      boolean exists = false;
      for (Enumeration e = jj_errortokens.elements(); e.hasMoreElements();) {
        String oldaa = (String)e.nextElement();
        if (aa.equals(oldaa)) { exists=true; break; }
      }
      if (!exists) jj_errortokens.addElement(aa);
      // Starts a new sequence ending at pos; the call with pos 0 from jj_token_error_setup only
      // flushes.
      if (pos != 0) { jj_endpos = pos; jj_lasttokens[jj_endpos-1] = kind; }
    }
  }

  static final String jj_add_escapes(String str) {
      String retval = "";
      char ch;
      for (int i = 0; i < str.length(); i++) {
        switch (str.charAt(i))
        {
           case '\b':
              retval += "\\b";
              continue;
           case '\t':
              retval += "\\t";
              continue;
           case '\n':
              retval += "\\n";
              continue;
           case '\f':
              retval += "\\f";
              continue;
           case '\r':
              retval += "\\r";
              continue;
           case '\"':
              retval += "\\\"";
              continue;
           case '\'':
              retval += "\\\'";
              continue;
           case '\\':
              retval += "\\\\";
              continue;
           default:
              if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
                 String s = "0000" + Integer.toString(ch, 16);
                 retval += "\\u" + s.substring(s.length() - 4, s.length());
              } else {
                 retval += ch;
              }
              continue;
        }
      }
      return retval;
   }

  /** Collects the tokens that were expected at the failing position and reports the error. */
  static final private void jj_token_error_setup(Token current, int kind) throws ParseError {
    jj_errortokens.removeAllElements();
    boolean[] la1tokens = new boolean[26];
    boolean[] mask = null;
    for (int i = 0; i < 26; i++) {
      la1tokens[i] = false;
    }
    // The kind that jj_consume_token wanted is always expected; the -1 used after a failed choice
    // adds nothing here.
    if (kind >= 0) la1tokens[kind] = true;
    for (int i = 0; i < 26; i++) {
      // Only choice points that failed at the current jj_gen contribute; stamps left from earlier
      // tokens are ignored.
      if (jj_expLA1[i] == jj_gen) {
        switch (i) {
          case 0: mask = jj_mask_0; break;
          case 1: mask = jj_mask_1; break;
          case 2: mask = jj_mask_2; break;
          case 3: mask = jj_mask_3; break;
          case 4: mask = jj_mask_4; break;
          case 5: mask = jj_mask_5; break;
          case 6: mask = jj_mask_6; break;
          case 7: mask = jj_mask_7; break;
          case 8: mask = jj_mask_8; break;
          case 9: mask = jj_mask_9; break;
          case 10: mask = jj_mask_10; break;
          case 11: mask = jj_mask_11; break;
          case 12: mask = jj_mask_12; break;
          case 13: mask = jj_mask_13; break;
          case 14: mask = jj_mask_14; break;
          case 15: mask = jj_mask_15; break;
          case 16: mask = jj_mask_16; break;
          case 17: mask = jj_mask_17; break;
          case 18: mask = jj_mask_18; break;
          case 19: mask = jj_mask_19; break;
          case 20: mask = jj_mask_20; break;
          case 21: mask = jj_mask_21; break;
          case 22: mask = jj_mask_22; break;
          case 23: mask = jj_mask_23; break;
          case 24: mask = jj_mask_24; break;
          case 25: mask = jj_mask_25; break;
        }
        for (int j = 0; j < 26; j++) {
          if (mask[j]) la1tokens[j] = true;
        }
      }
    }
    // Kind 0 is listed without the " ..." suffix that every other kind gets.
    if (la1tokens[0]) {
      jj_errortokens.addElement(tokenImage[0] + " ");
    }
    for (int i = 1; i < 26; i++) {
      if (la1tokens[i]) {
        jj_errortokens.addElement(tokenImage[i] + " ...");
      }
    }
    // Reset before the replay so that jj_maxsize ends as the longest expected sequence, never less
    // than 1.
    jj_endpos = 0;
    jj_maxsize = 1;
    jj_rescan_token();
    // Flushes the last sequence built during the replay.
    jj_add_error_token(0, 0);
    expected_tokens = new String[jj_errortokens.size()];
    for (int i = 0; i < jj_errortokens.size(); i++) {
      expected_tokens[i] = (String)jj_errortokens.elementAt(i);
    }
    error_line = current.beginLine;
    error_column = current.beginColumn;
    error_string = "";
    Token tok = current;
    // Echoes up to jj_maxsize tokens starting at the failing one and stops early at EOF;
    // substring(1) then drops the leading space.
    for (int i = 0; i < jj_maxsize; i++) {
      if (tok.kind == EOF) {
        error_string += " " + tokenImage[EOF];
        break;
      }
      error_string += " " + tok.image;
      tok = tok.next;
    }
    error_string = error_string.substring(1);
    jj_me.token_error();
  }


/**
 * list ::= listElement { "|" listElement } ;
 * 
 * Parse a list of function parameters and words
 *
 * (used by function())
 * 
 * @return a vector of Strings
 */
  static final public Vector list() throws ParseError {
    // Each listElement returns a Vector, so a nested case(...) contributes all its spellings: a |
    // case(b) gives a, b, B, B, duplicates included.
    Vector list, list2;
    list = listElement();
    label_5:
    while (true) {
      if (jj_mask_24[getToken(1).kind]) ;
      else {
        jj_expLA1[24] = jj_gen;
        break label_5;
      }
      jj_consume_token(OR);
    list2 = listElement();
    // list is the vector returned for the first element and is extended in place.
    for (int i=0; i<list2.size(); i++) 
        list.addElement( list2.elementAt(i) );
    }
      {if (true) return list;}
    throw new Error("Missing return statement in function");
  }

/**
 * listElement ::= function | word ;
 *
 * (used by list())
 * 
 * @see java.util.Vector
 */
  static final public Vector listElement() throws ParseError {
    String str;
    Vector v;
    // The three-token scan picks function when the next tokens fit WORD, kind 22 and the start of
    // a list element; otherwise a plain or quoted word is read.
    if (jj_2_2(3)) {
      v = function();
      {if (true) return v;}
    } else if (jj_mask_25[getToken(1).kind]) {
      str = word();
      v = new Vector();
      v.addElement(str);
      {if (true) return v;}
    } else {
      jj_expLA1[25] = jj_gen;
      jj_consume_token(-1);
      throw new ParseError();
    }
    throw new Error("Missing return statement in function");
  }

  static public void main(String args[]) throws ParseError {
      // Constructs the shared parser on stdin, then parses one query per loop and prints its tree
      // to stderr until a ParseError, which is rethrown and ends the loop.
      new QueryParser(System.in);
      while (true) {
      try {
	System.err.print("Enter Expression: ");
	System.err.flush();
	oneLine().print(System.err,0);
      } catch (ParseError e) {
	System.err.println("Exiting.");
	throw e;
      }
    }
  }

/**
 * oneLine ::= query ( NEWLINE | EOF ) ;
 * 
 * Parses one query followed by a terminating token or the end of input.
 *
 * @see QueryNode
 */
  static final public QueryNode oneLine() throws ParseError {
    QueryNode query;
    query = query();
    // The query must be followed by EOL or EOF; a trailing token of any other kind is a parse
    // error.
    if (jj_mask_1[getToken(1).kind]) {
      jj_consume_token(EOL);
    } else {
      jj_expLA1[1] = jj_gen;
      if (jj_mask_0[getToken(1).kind]) {
        jj_consume_token(EOF);
      } else {
        jj_expLA1[0] = jj_gen;
        jj_consume_token(-1);
        throw new ParseError();
      }
    }
      {if (true) return query;}
    throw new Error("Missing return statement in function");
  }

/**
 * orExpr ::= andExpr { "|" andExpr } | function ;
 *
 * @see andExpr()
 */
  static final public QueryNode orExpr() throws ParseError {
    // v holds either the operands after "|" or the words returned by a function.
    Vector v = new Vector();
    QueryNode andExpr;
    Vector function;
    // Both andExpr and function can begin with an Ident: an Ident followed by "(" is a function,
    // anything else is scanned, up to three tokens, for andExpr { "|" andExpr }.
    if (!(getToken(1).kind == WORD && getToken(2).kind == 22) && jj_2_1(3)) {
      andExpr = andExpr();
      label_2:
      while (true) {
        if (jj_mask_14[getToken(1).kind]) ;
        else {
          jj_expLA1[14] = jj_gen;
          break label_2;
        }
        jj_consume_token(OR);
      // As in andExpr, the first operand is appended after the others, so a | b | c yields an
      // OrNode whose order is b, c, a.
      v.addElement(andExpr());
      }
      if (v.size() == 0) 
          {if (true) return andExpr;}
        //just one element, no or
        else
            v.addElement(andExpr);     // first one
        {if (true) return new OrNode(v);}
    } else if (jj_mask_13[getToken(1).kind]) {
      // A function such as case(dog) becomes an OrNode with one WordNode per returned string; an
      // unknown function with a single argument still gives an OrNode with one child.
      function = function();
      for (int i=0;i<function.size(); i++) {
          if ( function.elementAt(i) instanceof QueryNode )
          v.addElement( (QueryNode)function.elementAt(i) );
          else
          if ( function.elementAt(i) instanceof String )
          v.addElement( new WordNode( (String)function.elementAt(i) ) );
          else
          System.err.println("unknown element in orExpr");
      }
      {if (true) return new OrNode(v);}
    } else {
      jj_expLA1[13] = jj_gen;
      jj_consume_token(-1);
      throw new ParseError();
    }
    throw new Error("Missing return statement in function");
  }

/**
 * parse a query in the QueryNode datastructure
 *
 * remember the QueryParser object to avoid unnessecary creation
 * of a Parser
 * 
 * @param query a String containing the (complete) query
 * @see QueryNode
 */
  static public QueryNode parseQuery(java.lang.String query) 
        throws ParseError {

      // The first call constructs the parser on the query text; later calls ReInit the static
      // token stream, so each call parses only the latest query. If a parser was already
      // constructed elsewhere, jj_initialized_once is set and ReInit is used instead.
      if ( parser==null && ! jj_initialized_once )
        parser = new QueryParser(new java.io.StringBufferInputStream(query));
      else
      ReInit(new StringBufferInputStream(query));
      return oneLine();
  }

/**
 * query ::= spanExpr { WITHIN tagList ")" [ spanExpr ] } ;
 *
 * @see QueryNode
 */
  static final public QueryNode query() throws ParseError {
    QueryNode node1,node2 = null, node3 = null;
    node1 = spanExpr();
    label_1:
    while (true) {
      if (jj_mask_2[getToken(1).kind]) ;
      else {
        jj_expLA1[2] = jj_gen;
        break label_1;
      }
      jj_consume_token(18);
      // The tag list receives Tag.RANGE, which tagList passes on only when the list holds several
      // tags.
      node3 = tagList(Tag.RANGE);
      jj_consume_token(19);
      // Reset on every clause, so a clause with no trailing spanExpr gives a WithinNode with null
      // in that place.
      node2 = null;
      // jj_mask_3 holds the kinds that can start an element, so the spanExpr after a clause is
      // read only when one begins here.
      if (jj_mask_3[getToken(1).kind]) {
        node2 = spanExpr();
      } else {
        jj_expLA1[3] = jj_gen;
        ;
      }
        // Each clause wraps the result so far: for query a, a clause with tags t1 followed by b,
        // then a clause with tags t2 and nothing after, the result is WithinNode(WithinNode(a, t1,
        // b), t2, null).
        node1 = new WithinNode(node1,node3,node2);
    }
      //actually returns WithinNode if processed
      {if (true) return node1;}
    throw new Error("Missing return statement in function");
  }

/**
 * quotedWord ::= QuotedString | DQuotedString ;
 * 
 * Strip quotes from the String
 * @return the stripped String
 */
  static final public String quotedWord() throws ParseError {
    // Single-quoted words are checked first; either way the first and last characters of the token
    // image are cut off.
    if (jj_mask_9[getToken(1).kind]) {
      {if (true) return stripQuotes(jj_consume_token(SQWORD).image);}
    } else {
      jj_expLA1[9] = jj_gen;
      if (jj_mask_8[getToken(1).kind]) {
      {if (true) return stripQuotes(jj_consume_token(DQWORD).image);}
    } else {
      jj_expLA1[8] = jj_gen;
      jj_consume_token(-1);
      throw new ParseError();
    }
    }
    throw new Error("Missing return statement in function");
  }

/**
 * spanExpr ::= adjacExpr { int "#" int adjacExpr } ;
 *
 * @see QueryNode
 */
  static final public QueryNode spanExpr() throws ParseError {
    int dist1,dist2;
    QueryNode node1,node2,node3;
    node1 = adjacExpr();
    label_2:
    while (true) {
      if (jj_mask_10[getToken(1).kind]) ;
      else {
        jj_expLA1[10] = jj_gen;
        break label_2;
      }
      jj_consume_token(NUM);
      // Integer.parseInt throws NumberFormatException, not ParseError, for a number too large for
      // an int.
      dist1 = Integer.parseInt(token.image);
      jj_consume_token(COLON);
      jj_consume_token(NUM);
      dist2 = Integer.parseInt(token.image);
      node2 = adjacExpr();
        // Spans nest to the left: operands a, b, c with distance pairs 1,3 and 0,2 give
        // SpanNode(SpanNode(a, 1, 3, b), 0, 2, c).
        node1 = new SpanNode(node1,dist1,dist2,node2);
    }
    {if (true) return node1;}
    throw new Error("Missing return statement in function");
  }

  private static String stripQuotes(String str) {
    // Drops the first and last character, so 'abc' gives abc; a string shorter than two characters
    // makes substring throw.
    return str.substring(1,str.length()-1);
  }

/**
 * tag ::= "<" [ "^" ] Ident [ attrlist ] ">" ;
 * 
 * tag is preceded by a "<"
 * 
 * @return the generated parse tree node
 */
  static final public QueryNode tag() throws ParseError {
    boolean caret=false;
    String name;
    Properties param=null;
    // Kind 23 opens the tag; an optional kind 24 right after it makes the node Tag.END, otherwise
    // it is Tag.START.
    jj_consume_token(23);
    if (jj_mask_22[getToken(1).kind]) {
      jj_consume_token(24);
        caret=true;
    } else {
      jj_expLA1[22] = jj_gen;
      ;
    }
    jj_consume_token(WORD);
    name = token.image;
    // Attributes are parsed only when WORD or kind 20 follows the name; without them param stays
    // null.
    if (jj_mask_23[getToken(1).kind]) {
      param = attrList();
    } else {
      jj_expLA1[23] = jj_gen;
      ;
    }
    jj_consume_token(25);
      {if (true) return new TagNode(name,caret?Tag.END:Tag.START,param);}
    throw new Error("Missing return statement in function");
  }

/** tagList ::= tagParam { "|" tagParam } ; */
  static final public QueryNode tagList(int elside) throws ParseError {
    TagNode tagNode1,tagNode2;
    Vector v = new Vector();
    tagNode1 = tagParam();
      v.addElement(tagNode1);
    label_3:
    while (true) {
      if (jj_mask_4[getToken(1).kind]) ;
      else {
        jj_expLA1[4] = jj_gen;
        break label_3;
      }
      jj_consume_token(OR);
    tagNode2 = tagParam();
      v.addElement(tagNode2);
    }
      // A single tag is returned as its own TagNode and elside is not used; two or more tags
      // become a TagListNode that carries elside.
      if (v.size()==1)
          {if (true) return tagNode1;}
      else
          {if (true) return new TagListNode(v,elside);}
    throw new Error("Missing return statement in function");
  }

/**
 * tagParam ::= ident [ attrlist ] ;
 * 
 * Parse a tag name and its parameters like <i class="h">
 *
 * @return the generated tag node
 */
  static final public TagNode tagParam() throws ParseError {
    String name;
    Properties param=null;
    jj_consume_token(WORD);
    name = token.image;
    // param stays null rather than an empty Properties when no attribute follows.
    if (jj_mask_5[getToken(1).kind]) {
      param = attrList();
    } else {
      jj_expLA1[5] = jj_gen;
      ;
    }
      {if (true) return new TagNode(name,param);}
    throw new Error("Missing return statement in function");
  }

  /**
   * These four fields are filled by jj_token_error_setup just before it calls token_error to print
   * them.
   */
  protected static int error_line;
  protected static int error_column;
  protected static String error_string;
  protected static String expected_tokens[];

  protected void token_error()
  {
      System.err.println("");
      System.err.println("Parse error at line " 
          + error_line 
          + ", column " 
          + error_column
          + ".  Encountered:");
      System.err.println("    \"" 
          + jj_add_escapes(error_string) + "\""
          );
      System.err.println("");
      // The heading wording depends on whether exactly one expected entry was collected.
      if ( expected_tokens.length == 1 )
          System.err.println("Was expecting:");
      else
          System.err.println("Was expecting one of:");
      for (int i=0; i<expected_tokens.length; i++) {
        System.err.println("    " + expected_tokens[i]);
      }
      System.err.println("");
  }

/** wildcard ::= "." ; */
  static final public QueryNode wildcard() throws ParseError {
    // Each WILDCARD token becomes its own WildcardNode.
    jj_consume_token(WILDCARD);
      {if (true) return new WildcardNode();}
    throw new Error("Missing return statement in function");
  }

  static final public String word() throws ParseError {
    Token t;
    String str;
    // A bare WORD is returned exactly as its token image; a quoted word has its quotes stripped by
    // quotedWord.
    if (jj_mask_21[getToken(1).kind]) {
      t = jj_consume_token(WORD);
      {if (true) return t.image;}
    } else {
      jj_expLA1[21] = jj_gen;
      if (jj_mask_20[getToken(1).kind]) {
      str = quotedWord();
      {if (true) return str;}
    } else {
      jj_expLA1[20] = jj_gen;
      jj_consume_token(-1);
      throw new ParseError();
    }
    }
    throw new Error("Missing return statement in function");
  }
}
