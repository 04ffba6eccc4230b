/*
 * Builds corpora with CueAdd in a private home, then checks the tag files CueAdd writes, the
 * programs that print corpora and tags, queries over entities and wildcards, concordances, code
 * books and tag indexers. All corpora are built before use() sets cue.home, and cue is made after
 * that with only t1 active. Tests that run programs through home.run read home.err, which holds
 * the standard error of the latest run only.
 */
package uk.ac.obvotra.clg.cue.corpus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.obvotra.clg.TestHome;

/** Building, storing and reading corpora and their tags. */
public class CorpusToolsTest {
  /**
   * Word offsets: The0 cat1 sat2 .3 Tom4 &5 Jerry6 ran7 .8 A9 caf&eacute;10 &11 a12 dog13 .14. The
   * escaped and the bare ampersand are the same word &, and the page break falls between 8 and 9.
   */
  static final String T1 = "<text id=\"t1\">\n"
      + "<p><s>The cat sat .</s> <s>Tom &amp; Jerry ran .</s></p>\n"
      + "<pb n=\"7\"/>\n"
      + "<p><s>A caf&eacute; & a dog .</s></p>\n"
      + "</text>\n";
  static TestHome home;
  static Cue cue;

  @BeforeClass
  public static void build() throws Exception {
    home = new TestHome();
    home.addCorpus("t1", T1);
    // a0 b1 c2 d3 e4 f5 g6 h7; a lies outside S, and g and h lie outside P as well.
    home.addCorpus("t2", "<text>\n<p> a <s> b c </s> d e f </p> g h\n</text>\n");
    StringBuffer big = new StringBuffer("<text>\n");
    // 60000 lines of two words give 120000 words, all starting with a, at offsets 0 to 119999.
    for (int i = 0; i < 60000; i++)
      big.append("ab ac\n");
    home.addCorpus("big", big.append("</text>\n").toString());
    home.use();
    cue = new Cue();
    cue.setActive("t1", true);
  }

  static String tags(String corpus, String label) throws Exception {
    return home.run(null, "uk.ac.obvotra.clg.cue.corpus.annotation.TagInputStream",
        "corpora/" + corpus + "/tags/" + label + ".tag");
  }

  static String offsets(Enumeration e) {
    StringBuffer b = new StringBuffer();
    while (e.hasMoreElements())
      b.append(((Item) e.nextElement()).getOffset()).append(' ');
    return b.toString().trim();
  }

  @Test
  public void cueAddIndexesEachLabel() {
    String[] files = new File(home.dir, "corpora/t1/tags").list();
    java.util.Arrays.sort(files);
    // PB and TEXT carry attributes in T1 and also get an .att file; P and S get only a .tag file.
    assertArrayEquals(new String[] {"P.tag", "PB.att", "PB.tag", "S.tag", "TEXT.att", "TEXT.tag"}, files);
  }

  @Test
  public void cueAddBuildsATextWithoutTags() throws Exception {
    home.addCorpus("plain", "words and no tags at all .\n");
    assertFalse(home.err, home.err.contains("Exception"));
    assertEquals(0, new File(home.dir, "corpora/plain/tags").list().length);
  }

  /**
   * Each listing line reads index) [start-end] <LABEL attributes>, with the label upper-cased;
   * endsWith checks the entries only, whatever comes before them.
   */
  @Test
  public void tagIndexesGiveInclusiveSpans() throws Exception {
    // labels without attributes read right from their second tag on, ends are the last word
    assertTrue(tags("t1", "S"), tags("t1", "S").endsWith("1) [0-3] <S>\n2) [4-8] <S>\n3) [9-14] <S>\n"));
    // attributes can be read
    assertTrue(tags("t1", "TEXT"), tags("t1", "TEXT").endsWith("1) [0-14] <TEXT id=\"t1\">\n"));
    // an empty tag stands before the word it precedes and holds none
    assertTrue(tags("t1", "PB"), tags("t1", "PB").endsWith("1) [9-8] <PB n=\"7\">\n"));
  }

  @Test
  public void cueCatPrintsWordsAndMarkup() throws Exception {
    // With only a corpus name, CueCat prints just the words, one space after each, with &amp; and
    // the bare & both shown as & and the entity shown as é.
    assertEquals("The cat sat . Tom & Jerry ran . A caf\u00e9 & a dog . \n",
        home.run(null, "uk.ac.obvotra.clg.cue.corpus.CueCat", "t1"));
    // With a start offset of 0 and the labels text and s, CueCat prints TEXT and S tags around the
    // words; P is not asked for, so no P tag appears.
    assertEquals("<TEXT id=\"t1\"> <S> The cat sat . </S> <S> Tom & Jerry ran . \n"
        + "</S> <S> A caf\u00e9 & a dog . </S> </TEXT> \n",
        home.run(null, "uk.ac.obvotra.clg.cue.corpus.CueCat", "t1", "text", "0", "text", "s"));
  }

  @Test
  public void cueCatClosesAnEnclosingTagAtTheEnd() throws Exception {
    // In t2 the S closes before d and the P before g, so g and h are printed after </P>. From
    // offset 2 both P and S still enclose c and are opened before it, while a and b are left out.
    assertEquals("<P> a <S> b c </S> d e f </P> g h \n",
        home.run(null, "uk.ac.obvotra.clg.cue.corpus.CueCat", "t2", "text", "0", "p", "s"));
    // from an offset, with the elements that end before it left out
    assertEquals("<P> <S> c </S> d e f </P> g h \n",
        home.run(null, "uk.ac.obvotra.clg.cue.corpus.CueCat", "t2", "text", "2", "p", "s"));
  }

  @Test
  public void entitiesAndBareAmpersandsAreFound() throws Exception {
    assertEquals(2, cue.getFreq("&"));
    // Quoted, & is a word: both ampersands are found, at 5 and 11. Unquoted, & joins two queries,
    // and since dog and cat never share an offset, nothing matches.
    assertEquals("5 11", offsets(cue.query("'&'")));
    assertEquals("10", offsets(cue.query("'caf&eacute;'")));
    assertEquals("", offsets(cue.query("dog & cat")));
  }

  @Test
  public void retrieveGivesContextAndKwicLines() {
    CueResult r = cue.retrieve("dog", -1);
    assertEquals(1, r.getSize());
    String[] left = new String[2], right = new String[1];
    // The context arrays are filled to their length: two words left of dog13 (& at 11, a at 12)
    // and one right (. at 14).
    assertEquals("dog", r.getContext(0, left, right));
    assertArrayEquals(new String[] {"&", "a"}, left);
    assertArrayEquals(new String[] {"."}, right);
    assertTrue(r.getKwicLines(new int[] {0}, 20)[0].contains("dog"));
  }

  @Test
  public void wildcardsMatchInfixes() throws Exception {
    // Matching is case sensitive: A at 9 is missed while a at 12 is found. The hits come from
    // several words, so sorted orders them before comparing.
    assertEquals("1 2 7 10 12", sorted(cue.query("'*a*'")));
    assertEquals("1 10", sorted(cue.query("'ca*'")));
    assertFalse(home.err, home.err.contains("EOFException"));
  }

  /**
   * Offsets are sorted as Integers, that is numerically, then joined by single spaces.
   */
  static String sorted(Enumeration e) {
    Vector v = new Vector();
    while (e.hasMoreElements())
      v.addElement(Integer.valueOf(((Item) e.nextElement()).getOffset()));
    java.util.Collections.sort(v);
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < v.size(); i++)
      b.append(i > 0 ? " " : "").append(v.elementAt(i));
    return b.toString();
  }

  @Test
  public void wordIndexHoldsEachWordOnce() throws Exception {
    SimpleIndex index = new SimpleIndex(home.dir + "/codes/t1-code");
    Vector words = new Vector();
    for (Enumeration e = index.getWords(); e.hasMoreElements();)
      words.addElement(e.nextElement());
    assertEquals(index.getSize(), words.size());
    assertFalse(words.contains(null));
    assertEquals(-1, index.wordLookup("zzz"));
  }

  @Test
  public void longWordListsAreReadOnTheirOwn() throws Exception {
    // A fresh Cue loads big directly, without setActive; a* matches both ab and ac, so each of the
    // 120000 words is a hit.
    Enumeration e = new Cue().addCorpus("big").retrieveItem("a*", "text", -1);
    long count = 0, sum = 0;
    while (e.hasMoreElements()) {
      count++;
      sum += ((Item) e.nextElement()).getOffset();
    }
    assertEquals(120000, count);
    // The offsets 0 to 119999 add up to 119999 * 120000 / 2 = 7,199,940,000, which is past the int
    // range, so both the product (119999L) and the sum are kept in long.
    assertEquals(119999L * 120000 / 2, sum);
  }

  @Test
  public void cueIndexRebuildsTheSameIndex() throws Exception {
    home.run(null, "uk.ac.obvotra.clg.cue.corpus.CueIndex", "t2", "text");
    assertTrue(home.err, home.err.contains("Indexing pass"));
    // A new Cue reads t2's index from disk after CueIndex has rebuilt it, so b at 1 and h at 7
    // come from the rebuilt files.
    Corpus t2 = new Cue().addCorpus("t2");
    assertEquals("1", offsets(t2.retrieveItem("b", "text", -1)));
    assertEquals("7", offsets(t2.retrieveItem("h", "text", -1)));
  }

  @Test
  public void concordancesSortSaveAndLoad() throws Exception {
    Concordances c = new Concordances();
    c.fill(cue.query("'.'"));
    c.convert();
    assertEquals(3, c.getSize());
    // a cancelled sort leaves no monitor behind for the next one
    c.sort(-1, (ProgressCounter) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {ProgressCounter.class}, (proxy, m, a) -> m.getName().equals("isCanceled")
            ? Boolean.TRUE : m.getReturnType() == int.class ? Integer.valueOf(0) : null));
    // The proxy answers true to isCanceled, 0 to any method returning int and null to the rest, so
    // the sort above gives up at once. This one runs without a counter.
    c.sort(-1, null);
    assertTrue(c.getKwic(0, 30), c.getKwic(0, 30).contains("dog"));
    assertArrayEquals(new String[] {"dog", "ran", "sat"}, c.getSlotWordList(-1));
    // Two lines remain after the delete, and the stream saved from them must load back to the same
    // KWIC text.
    c.delete(0);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    c.save(out);
    out.close();
    Concordances loaded = new Concordances(cue,
        new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals(2, loaded.getSize());
    for (int i = 0; i < 2; i++)
      assertEquals(c.getKwic(i, 30), loaded.getKwic(i, 30));
  }

  @Test
  public void concordanceLinesOfShortWordsArePadded() throws Exception {
    Cue c2 = new Cue();
    c2.setActive("t2", true);
    Concordances c = new Concordances();
    c.fill(c2.query("c"));
    c.convert();
    // Only a and b stand before c, so the left side is filled out with spaces.
    assertEquals("   a b c  d e  ", c.getConcordanceLine(0, 14).toString());
  }

  @Test
  public void nothingLoadedGivesNothing() throws Exception {
    Cue none = new Cue();
    assertEquals(0, none.getFreq("dog"));
    assertEquals(0, none.retrieve("dog", -1).getSize());
    File options = new File(home.dir, "lib/cue-options.sgml"), moved = new File(home.dir, "options.moved");
    // The options file is moved aside for a Cue made without it, and put back in finally so later
    // tests still find it.
    options.renameTo(moved);
    try {
      Cue bare = new Cue();
      assertNull(bare.getValue("function"));
      assertFalse(bare.setValue("function", "x"));
    } finally {
      moved.renameTo(options);
    }
  }

  @Test
  public void codeBookWordListAndTagListTools() throws Exception {
    File text = home.write("v.txt", "b\na\nb\nc\n");
    home.run(null, "uk.ac.obvotra.clg.cue.corpus.CodeGen", text.getPath(), "vcode");
    assertTrue(new File(home.dir, "codes/vcode.clg").exists());
    // The counts in vbase.frq are 4-byte big-endian ints, one for each word in the order of
    // vbase.wrd: a 1, b 2, c 1.
    home.run(null, "uk.ac.obvotra.clg.cue.corpus.NTreeWordList", text.getPath(), "vbase");
    assertEquals("a\nb\nc\n", new String(Files.readAllBytes(new File(home.dir, "vbase.wrd").toPath())));
    assertArrayEquals(new byte[] {0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 1},
        Files.readAllBytes(new File(home.dir, "vbase.frq").toPath()));
    // TextResource gives each markup tag of the raw text with the word offset it stands at: <s> at
    // 4 opens the second sentence, while </s>, </p> and <pb> all stand at 9, before A.
    String out = home.run(null, "uk.ac.obvotra.clg.cue.corpus.TextResource", home.write("r.txt", T1).getPath());
    assertTrue(out, out.contains("4: <s>\n9: </s>\n9: </p>\n9: <pb n=\"7\"/>\n"));
  }

  @Test
  public void codeBooksDecodeCodewordsOfEveryLength() throws Exception {
    // Fibonacci frequencies give codewords of 1 to 32 bits
    java.io.ByteArrayOutputStream freqs = new java.io.ByteArrayOutputStream();
    java.io.DataOutputStream out = new java.io.DataOutputStream(freqs);
    // a and b step through the Fibonacci numbers 1, 1, 2, 3, 5 and on; the first 33 are written as
    // the frequencies of symbols 0 to 32.
    for (int i = 0, a = 1, b = 1; i < 33; i++, b = a + b, a = b - a)
      out.writeInt(a);
    Heap heap = new Heap(33, new java.io.DataInputStream(new ByteArrayInputStream(freqs.toByteArray())));
    heap.sort(Heap.MINHEAP);
    heap.buildCodeTree();
    String base = home.dir + "/codes/fib";
    heap.writeCode(base);
    new File(base + ".wrd").createNewFile();
    new File(base + ".wdi").createNewFile();
    HuffmanCode code = new HuffmanCode(cue, "fib");
    java.io.DataInputStream words = new java.io.DataInputStream(new java.io.FileInputStream(base + ".cdw"));
    byte[] lengths = Files.readAllBytes(new File(base + ".clg").toPath());
    // Symbol 0 has the lowest frequency and so gets the longest codeword, 32 bits.
    assertEquals(32, lengths[0]);
    for (int i = 0; i < 33; i++) {
      int cw = words.readInt(), len = lengths[i];
      assertEquals(i, code.decode(cw, len));
      assertEquals(i, code.getSymbol(cw, len));
      assertTrue(code.isValid(cw, len));
      // No codeword has a valid proper prefix: the codeword with its last bit dropped, one bit
      // shorter, must not be valid.
      assertFalse(len > 1 && code.isValid(cw >> 1, len - 1));
    }
    words.close();
    try {
      // The four bytes hold one int, but the heap is told to read two, so the constructor must
      // throw IOException.
      new Heap(2, new java.io.DataInputStream(new ByteArrayInputStream(new byte[4])));
      org.junit.Assert.fail("a short frequency list is no code");
    } catch (java.io.IOException e) {
    }
  }

  @Test
  public void tagsWithControlCharactersAreEncoded() throws Exception {
    File v = home.write("v.vrt", "<s\tn=\"1\">\nThe\ncat\n</s>\n");
    // The tab inside the s tag is a control character; encoding still succeeds and counts the two
    // words The and cat.
    assertEquals(2, new TextEncoder(new VerticalText(v.getPath()), "t1-code", "text",
        home.dir + "/tmp/vrt").getSize());
  }

  @Test
  public void tagIndexesTakeAnyQuotingAndLeaveOutTagsWithoutALabel() throws Exception {
    // a tag file as the encoder writes it: start + 2, length + 1, characters + 1, each character - 30
    File f = new File(home.dir, "tmp/quoting.tags");
    uk.ac.obvotra.clg.cue.io.BitOutputStream out = new uk.ac.obvotra.clg.cue.io.BitOutputStream(
        new java.io.DataOutputStream(new java.io.FileOutputStream(f)));
    String[] text = {"<s n=1>", "<", "<s n='2 x'>", "<p>"};
    // Each span ends at start + length - 1, so the S tags cover 0-1 and 2-3. The lone < has no
    // label and drops out, and the unquoted and single-quoted values are both printed back in
    // double quotes.
    int[] start = {0, 1, 2, 0}, length = {2, 1, 2, 4};
    for (int i = 0; i < text.length; i++) {
      out.writeGamma(start[i] + 2);
      out.writeGamma(length[i] + 1);
      out.writeGamma(text[i].length() + 1);
      for (int j = 0; j < text[i].length(); j++)
        out.writeGamma(text[i].charAt(j) - 30);
    }
    out.close();
    String[] indexers = {"AIndex", "AnnotationIndexer"};
    for (int i = 0; i < 2; i++) {
      // Each indexer writes into a directory named after itself, which has to exist before it
      // runs.
      new File(home.dir, indexers[i]).mkdir();
      home.run(null, "uk.ac.obvotra.clg.cue.corpus.annotation." + indexers[i], f.getPath(), indexers[i]);
      String s = home.run(null, "uk.ac.obvotra.clg.cue.corpus.annotation.TagInputStream", indexers[i] + "/S.tag");
      assertTrue(indexers[i] + home.err, s.endsWith("1) [0-1] <S n=\"1\">\n2) [2-3] <S n=\"2 x\">\n"));
    }
    // a slash after a quoted value closes an empty tag
    assertEquals(5, uk.ac.obvotra.clg.cue.corpus.annotation.Tag.analyseTag(5, "<pb n=\"7\"/>").getEnd());
    // a corpus without a tags directory has no tags
    File tags = new File(home.dir, "corpora/big/tags"), moved = new File(home.dir, "bigtags");
    // big's tags directory is moved away for this check and restored in finally, so other tests
    // still see it.
    tags.renameTo(moved);
    try {
      assertFalse(new uk.ac.obvotra.clg.cue.corpus.annotation.Annotation(new Cue().addCorpus("big"))
          .getTags().hasMoreElements());
    } finally {
      moved.renameTo(tags);
    }
  }

  @Test
  public void annotationIndexersWriteTagFiles() throws Exception {
    File a = new File(home.dir, "a"), b = new File(home.dir, "b");
    a.mkdir();
    b.mkdir();
    // AIndex reads t1's tag file from tmp and writes S.tag and rest.tag into a; AnnotationIndexer
    // then splits rest.tag into one file a label in b.
    home.run(null, "uk.ac.obvotra.clg.cue.corpus.annotation.AIndex", "tmp/t1.tags", a.getPath());
    String s = home.run(null, "uk.ac.obvotra.clg.cue.corpus.annotation.TagInputStream", "a/S.tag");
    assertTrue(s, s.endsWith("1) [0-3] <S>\n2) [4-8] <S>\n3) [9-14] <S>\n"));
    // the rest of the labels, re-indexed one file a label
    home.run(null, "uk.ac.obvotra.clg.cue.corpus.annotation.AnnotationIndexer", "a/rest.tag", b.getPath());
    s = home.run(null, "uk.ac.obvotra.clg.cue.corpus.annotation.TagInputStream", "b/TEXT.tag");
    assertTrue(s, s.endsWith("1) [0-14] <TEXT id=\"t1\">\n"));
  }
}
