/*
 * Runs the command-line programs, each in a JVM of its own, against a private copy of the home,
 * and checks what they print. The sample corpus is built once by CueAdd before any test, and the
 * Cue, CueCat and file checks depend on that build. The reader and parser tests feed their own
 * text on standard input instead.
 */
package uk.ac.obvotra.clg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;

/** The build's programs, each run as the README runs it, on the sample corpus. */
public class ProgramsTest {
  /**
   * Shared by all tests; its err field holds the standard error of the latest run only, so a test
   * reads it straight after its own run.
   */
  static TestHome home;

  @BeforeClass
  public static void buildSample() throws Exception {
    home = new TestHome();
    home.run(null, "uk.ac.obvotra.clg.cue.corpus.CueAdd",
        new File("home/sample.txt").getAbsolutePath(), "sample");
  }

  @Test
  public void cueAddBuildsTheCorpusFiles() {
    for (String f : new String[] {"config", "sample-text.data", "sample-text.sync",
        "sample-text.freq", "sample-text.gamma", "sample-text.ptr"})
      assertTrue(f, new File(home.dir, "corpora/sample/" + f).exists());
  }

  @Test
  public void cueListsTheCorpora() throws Exception {
    // One corpus name a line; TestHome copies no shipped corpora, so sample is the only entry.
    assertEquals("sample\n", home.run(null, "uk.ac.obvotra.clg.cue.corpus.Cue"));
  }

  @Test
  public void cueCatPrintsTheWords() throws Exception {
    String out = home.run(null, "uk.ac.obvotra.clg.cue.corpus.CueCat", "sample");
    assertTrue(out, out.startsWith("The old harbour town wakes early . Fishing boats leave"));
    assertTrue(out, out.trim().endsWith("the lights of the town go out ."));
  }

  @Test
  public void queryParserPrintsATree() throws Exception {
    home.run("the cat | dog\n", "uk.ac.obvotra.clg.cue.corpus.query.QueryParser");
    // QueryParser prints the tree to standard error, each child two spaces deeper than its parent,
    // so the check reads home.err rather than the returned output.
    assertTrue(home.err, home.err.contains("PLUS\n  the\n  OR\n    dog\n    cat\n"));
  }

  @Test
  public void taggedReaderTagsWords() throws Exception {
    String out = home.run("The big dog sat .\n", "uk.ac.obvotra.clg.cue.io.TaggedReader", "english");
    assertEquals("The DT big JJ dog NN sat VBD . . ", out.split("\n")[0]);
  }

  @Test
  public void tokenisedReaderGivesOneTokenALine() throws Exception {
    String out = home.run("<p  class='x'>Caf&eacute; &amp; Tom & Jerry, 2 <br/>\n",
        "uk.ac.obvotra.clg.cue.io.TokenisedReader");
    assertEquals("<p class='x'>\nCaf&eacute;\n&amp;\nTom\n&\nJerry\n,\n2\n<br/>\n", out);
  }

  @Test
  public void markupReaderMarksSentencesAndParagraphs() throws Exception {
    String out = home.run("One two. Three\nfour!\n\nNew para?\n", "uk.ac.obvotra.clg.cue.io.MarkupReader");
    assertEquals("<p>\n<s>\nOne two.\n</s>\n<s>\nThree four!\n</s>\n</p>\n"
        + "<p>\n<s>\nNew para?\n</s>\n</p>\n", out);
  }
}
