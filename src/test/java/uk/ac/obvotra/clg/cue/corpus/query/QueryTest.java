/*
 * Checks the operators of the query language through Cue.query, on two corpora built by CueAdd in
 * a private home, with only q1 active unless a test turns q2 on. hits lists offsets in enumeration
 * order, prefixed by the corpus name for any corpus other than q1. A few tests work on query nodes
 * and enumerators directly, and one runs the QueryParser program.
 */
package uk.ac.obvotra.clg.cue.corpus.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Enumeration;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.obvotra.clg.TestHome;
import uk.ac.obvotra.clg.cue.corpus.Cue;
import uk.ac.obvotra.clg.cue.corpus.Item;

/** Each operator of the query language, through Cue.query, over corpora built by CueAdd. */
public class QueryTest {
  static TestHome home;
  static Cue cue;

  @BeforeClass
  public static void build() throws Exception {
    home = new TestHome();
    // the0 dog1 saw2 the3 cat4 .5 | The6 cat7 ran8 .9 | a10 dog11 and12 THE13 cat14 sat15 .16
    home.addCorpus("q1", "<text id=\"a\">\n<s>the dog saw the cat .</s>\n<s>The cat ran .</s>\n"
        + "<s>a dog and THE cat sat .</s>\n</text>\n");
    home.addCorpus("q2", "<text id=\"b\">\n<s>my dog .</s>\n</text>\n");
    home.use();
    cue = new Cue();
    cue.setActive("q1", true);
  }

  /**
   * The offsets are not sorted, so every expected string also fixes the order of the hits.
   */
  static String hits(String query) throws ParseError {
    StringBuffer b = new StringBuffer();
    for (Enumeration e = cue.query(query); e.hasMoreElements();) {
      Item i = (Item) e.nextElement();
      if (!i.getCorpus().getName().equals("q1"))
        b.append(i.getCorpus().getName()).append(':');
      b.append(i.getOffset()).append(' ');
    }
    return b.toString().trim();
  }

  @Test
  public void tagNodesSkipAndEnumerationsEnd() throws ParseError {
    // sentences 0-5, 6-9, 10-16
    uk.ac.obvotra.clg.cue.corpus.Corpus q1 = cue.getCorpus("q1");
    QueryNode starts = new TagNode("s", 1, null).instantiate(q1, 1);
    // skip(5) lands on the first sentence start at or after 5, which is 6; skip(6) lands on the
    // first sentence end at or after 6, which is 9.
    starts.skip(5);
    assertEquals(6, starts.getNextPosition().position);
    QueryNode ends = new TagNode("s", 2, null).instantiate(q1, 2);
    ends.skip(6);
    assertEquals(9, ends.getNextPosition().position);
    Enumeration e = new QueryNodeEnumerator(QueryParser.parseQuery("saw").instantiate(q1));
    e.nextElement();
    try {
      e.nextElement();
      fail("no hit is left");
    } catch (java.util.NoSuchElementException x) {
    }
  }

  @Test
  public void words() throws ParseError {
    assertEquals("1 11", hits("dog"));
    assertEquals("1 11", hits("'dog'"));
    assertEquals("4 7 14", hits("'ca*'"));
    assertEquals("", hits("xyzzy"));
  }

  @Test
  public void wildcardOfSeveralWordsGivesOneAscendingOrder() throws ParseError {
    // The a-words saw2 cat4 cat7 ran8 a10 and12 cat14 sat15 come from six different words, yet
    // they are merged into one ascending list.
    assertEquals("2 4 7 8 10 12 14 15", hits("'*a*'"));
    assertEquals("4 7 14", hits("'*a*' & cat"));
    assertEquals("3", hits("the '*a*'"));
    assertEquals("2 4 7 8 10 12 14 15", hits("'*a*' within(s)"));
  }

  @Test
  public void wildcardCoversTheCorpus() throws ParseError {
    assertEquals("0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16", hits("*"));
    assertEquals("0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16", hits("* | dog"));
    assertEquals("0", hits("the dog *"));
  }

  @Test
  public void orAndAndSequences() throws ParseError {
    assertEquals("1 4 7 11 14", hits("dog | cat"));
    assertEquals("1 11", hits("dog & 'd*'"));
    assertEquals("", hits("dog & cat"));
    assertEquals("3", hits("the cat"));
    assertEquals("0", hits("the + dog"));
  }

  @Test
  public void spans() throws ParseError {
    // The numbers around the colon bound the window left and right of dog. 0:3 reaches cat4 from
    // dog1 and cat14 from dog11. 2:0 reaches the0 before dog1, but nothing before dog11, whose two
    // left neighbours are . and a.
    assertEquals("1 11", hits("dog 0:3 cat"));
    assertEquals("1", hits("dog 2:0 the"));
    assertEquals("", hits("dog 0:3 xyzzy"));
  }

  @Test
  public void spanWithTheSameWordOnBothSides() throws ParseError {
    // The two dogs are 10 apart and a hit does not match itself: with 0:10 only dog1 has a dog to
    // its right, while 10:10 finds both.
    assertEquals("1", hits("dog 0:10 dog"));
    assertEquals("1 11", hits("dog 10:10 dog"));
  }

  @Test
  public void tags() throws ParseError {
    assertEquals("0 6 10", hits("<s>"));
    assertEquals("5 9 16", hits("</s>"));
    assertEquals("6", hits("<s> The"));
    assertEquals("8", hits("ran '.' </s>"));
    assertEquals("0", hits("<text id=\"a\">"));
    assertEquals("", hits("<text id=\"b\">"));
  }

  @Test
  public void within() throws ParseError {
    assertEquals("4 7 14", hits("cat within(s)"));
    assertEquals("4 7 14", hits("cat within(s|text)"));
    // A cat must follow saw within the same sentence, and the hit is reported at saw. ran and dog
    // never share a sentence.
    assertEquals("2", hits("saw within(s) cat"));
    assertEquals("", hits("ran within(s) dog"));
    assertEquals("", hits("dog within(s) xyzzy"));
  }

  @Test
  public void caseFunction() throws ParseError {
    // case(the) matches the word in any capitalisation: the0, the3, The6 and THE13.
    assertEquals("0 3 6 13", hits("case(the)"));
  }

  @Test
  public void twoCorporaAtOnce() throws ParseError {
    cue.setActive("q2", true);
    try {
      assertEquals("1 11 q2:1", hits("dog"));
      assertEquals("q2:0", hits("<text id=\"b\">"));
    } finally {
      // q2 is turned off in finally so the other tests see q1 alone.
      cue.setActive("q2", false);
    }
  }

  @Test
  public void malformedQueryIsReported() {
    try {
      hits("dog |");
      fail("no ParseError");
    } catch (ParseError e) {
    }
  }

  @Test
  public void queryParserPrintsEachTree() throws Exception {
    home.run("dog 0:3 cat\ncase(the)\ncat within(s) dog\n<s> The\ndog |\n",
        "uk.ac.obvotra.clg.cue.corpus.query.QueryParser");
    assertTrue(home.err, home.err.contains("0:3\n  dog\n  cat\n"));
    assertTrue(home.err, home.err.contains("OR\n  the\n  THE\n  The\n"));
    assertTrue(home.err, home.err.contains("WithinNode s\n  cat\n  dog\n"));
    assertTrue(home.err, home.err.contains("Parse error at line 5"));
    assertFalse(home.err, home.err.contains("Parse error at line 4"));
  }
}
