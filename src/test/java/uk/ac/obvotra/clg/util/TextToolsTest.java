/*
 * Runs each text tool as a program in one shared TestHome: home.run takes text for standard input
 * or null, the class name and its arguments, returns what was printed and leaves the error output
 * in home.err, and home.write puts input files in home.dir. The Tokeniser, OptionParser and
 * ValueModel are driven directly instead.
 */
package uk.ac.obvotra.clg.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.obvotra.clg.TestHome;
import uk.ac.obvotra.clg.cue.modules.tokeniser.Tokeniser;

/** The text tools, each run as the README runs it, in the cue home. */
public class TextToolsTest {
  static TestHome home;

  @BeforeClass
  public static void makeHome() throws Exception {
    home = new TestHome();
  }

  @Test
  public void taggedReaderPassesAnUnknownTagsetThrough() throws Exception {
    // An unknown tagset leaves the input unchanged and only reports it on the error output.
    assertEquals("hello world\n", home.run("hello world\n", "uk.ac.obvotra.clg.cue.io.TaggedReader", "klingon"));
    assertTrue(home.err, home.err.contains("unknown tagset klingon"));
  }

  @Test
  public void npParserMarksTheLongestNounPhrase() throws Exception {
    String out = home.run("The big stock market fell .\n", "uk.ac.obvotra.clg.util.network.NPParser", "english");
    assertTrue(out, out.contains("<phrase type=\"NP\">\n<w pos=\"DT\">The</w><w pos=\"JJ\">big</w>"
        + "<w pos=\"NN\">stock</w><w pos=\"NN\">market</w></phrase>\n<w pos=\"VBD\">fell</w>"));
  }

  @Test
  public void tokeniserKeepsTheInputAfterALongWordWithAnAmpersand() {
    // The ampersand sits between "ab" and a 34-letter word; the ampersand must come out as a token
    // of its own, and the long word and "two" after it must still follow.
    Tokeniser t = new Tokeniser(new StringReader("one ab&abcdefghijklmnopqrstuvwxyzabcdefgh two"));
    StringBuffer b = new StringBuffer();
    while (t.hasMoreElements())
      b.append(t.nextElement()).append(' ');
    // The trailing space comes from appending one after each token, the last included.
    assertEquals("one ab & abcdefghijklmnopqrstuvwxyzabcdefgh two ", b.toString());
  }

  @Test
  public void iso2utfConvertsEntitiesLineByLine() throws Exception {
    // Named entities are replaced line by line, and the output file is read as UTF-8 so the
    // accented letter compares equal.
    File in = home.write("e.txt", "caf&eacute; au lait\n&lt;b&gt; &amp; x\nend\n");
    home.run(null, "uk.ac.obvotra.clg.util.ISO2UTF", in.getPath(), "e.out");
    assertEquals("caf\u00e9 au lait\n<b> & x\nend\n",
        new String(Files.readAllBytes(new File(home.dir, "e.out").toPath()), StandardCharsets.UTF_8));
  }

  @Test
  public void hashIncCountsLines() throws Exception {
    // HashInc prints each distinct line with its count in no fixed order, so the lines are sorted
    // before they are compared.
    String[] lines = home.run("a\nb\na\n", "uk.ac.obvotra.clg.util.HashInc").split("\n");
    Arrays.sort(lines);
    assertEquals("[a 2, b 1]", Arrays.toString(lines));
  }

  @Test
  public void optionParserPrintsTheTree() throws Exception {
    String out = home.run(null, "uk.ac.obvotra.clg.util.parser.OptionParser", "lib/cue-options.sgml");
    assertTrue(out, out.startsWith("OPTION name=collocation.evalfunc type=Class\nSUB-0: LABEL\n"));
    assertTrue(out, out.contains("SUB-9: VALUE name=Z-score\n SUB-0: DATA: uk.ac.obvotra.clg.cue.corpus.statistics.Zscore"));
  }

  @Test
  public void optionsWithoutAUsableValueTakeOne() throws Exception {
    // The first option has no VALUE and the second has one that is not an Integer, so neither
    // gives a starting value.
    java.io.InputStreamReader r = new java.io.InputStreamReader(new java.io.ByteArrayInputStream((
        "<OPTION name=\"none\" type=\"Integer\"><LABEL>No value</LABEL></OPTION>\n"
        + "<OPTION name=\"bad\" type=\"Integer\"><VALUE name=\"v\">abc</VALUE></OPTION>\n").getBytes()));
    uk.ac.obvotra.clg.util.parser.OptionParser op = new uk.ac.obvotra.clg.util.parser.OptionParser(r);
    for (int i = 0; i < 2; i++) {
      // Each new ValueModel takes the next option from the parser, so the two passes see the two
      // options in turn.
      uk.ac.obvotra.clg.util.options.ValueModel vm = new uk.ac.obvotra.clg.util.options.ValueModel(op);
      assertEquals(null, vm.getValue());
      assertTrue(vm.setValue(Integer.valueOf(5)));
      assertEquals(Integer.valueOf(5), vm.getValue());
    }
  }

  @Test
  public void bncParserNestsClosedElements() throws Exception {
    // w and c tags are never closed, and the output must still nest them under their s element,
    // with pb as a sibling of the two s elements.
    File in = home.write("b.sgm", "<bnc><text><p><s n=\"1\"><w NN1>Dogs <w VVB>bark<c PUN>.</s>\n"
        + "<pb n=\"2\"><s n=\"2\"><w NN1 hw=\"cat\">Cats</s></p></text></bnc>\n");
    String out = home.run(null, "uk.ac.obvotra.clg.util.parser.BNCParser", in.getPath());
    assertTrue(out, out.contains("  SUB-0: S n=1\n   SUB-0: W NN1=true\n   SUB-1: DATA: Dogs \n"));
    assertTrue(out, out.contains("  SUB-1: PB n=2\n  SUB-2: S n=2\n"));
    // an attribute after a single keyword
    assertTrue(out, out.contains("   SUB-0: W hw=cat NN1=true\n"));
  }

  @Test
  public void reutersParserPrintsEachDocument() throws Exception {
    File in = home.write("r.sgm", "<!DOCTYPE lewis SYSTEM \"lewis.dtd\">\n"
        + "<REUTERS NEWID=\"1\"><DATE>26-FEB-1987</DATE><TEXT><TITLE>COCOA RISES</TITLE>"
        + "<DATELINE>SALVADOR, Feb 26 - </DATELINE><BODY>Cocoa rose.</BODY></TEXT></REUTERS>\n"
        + "<REUTERS NEWID=\"2\"><TEXT><TITLE>SUGAR FALLS</TITLE><BODY>Sugar fell.</BODY></TEXT></REUTERS>\n");
    // Only the title, the dateline as a date and the body are printed for each document; DATE is
    // dropped, and the second document, having no dateline, prints no date line.
    assertEquals("<doc>\n<title>COCOA RISES\n<date>SALVADOR, Feb 26 - \nCocoa rose.\n"
        + "<doc>\n<title>SUGAR FALLS\nSugar fell.\n",
        home.run(null, "uk.ac.obvotra.clg.util.parser.ReutersParser", in.getPath()));
  }
}
