package uk.ac.obvotra.clg.cue.corpus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

import uk.ac.obvotra.clg.TestHome;

/** The scores of the collocates of a working set, through Collocations as Qwick calls it. */
public class CollocationsTest {
  static Cue cue;
  static Concordances dogs;

  @BeforeClass
  public static void build() throws Exception {
    TestHome home = new TestHome();
    // 56 words, dog at 0 16 32 54: 32 window slots (spans 4:4); RUNS and A each have the window
    // table joint 3, slots - joint 29, total - joint 1, the rest 23
    home.addCorpus("c1", "<text><s>dog runs in the park .</s> <s>Birds sing in tall trees by a lake .</s>"
        + " <s>A dog runs to the gate .</s> <s>Cars pass on a busy road at noon .</s>"
        + " <s>My dog runs past the shop .</s> <s>Rain falls on every town in winter .</s>"
        + " <s>Our cat runs up a tree .</s> <s>Her dog sleeps</s></text>\n");
    home.use();
    cue = new Cue();
    cue.setActive("c1", true);
    dogs = new Concordances();
    dogs.fill(cue.query("dog"));
    dogs.convert();
  }

  /** The collocates under the function at that place of the options, by word. */
  static Hashtable scores(int function) {
    cue.getValueModel("collocation.evalfunc").setValue(function);
    Collocate[] c = new Collocations(cue, dogs).calculate(false, null);
    Hashtable h = new Hashtable();
    for (int i = 0; i < c.length; i++)
      h.put(c[i].getWord(), Double.valueOf(c[i].getScore()));
    return h;
  }

  @Test
  public void logLikelihoodScoresTheWindowTable() {
    // 2 * sum of O ln(O/E) over the four cells; the new log likelihood is the sum undoubled
    Hashtable ll = scores(0);
    assertEquals(0.593572, ((Double) ll.get("RUNS")).doubleValue(), 1e-6);
    assertEquals(0.593572, ((Double) ll.get("A")).doubleValue(), 1e-6);
    assertEquals(0.659054, ((Double) ll.get(".")).doubleValue(), 1e-6);
    assertEquals(0.296786, ((Double) scores(1).get("RUNS")).doubleValue(), 1e-6);
  }

  @Test
  public void mutualInformationIsInBits() {
    // log2(3 / (32 * 4 / 56))
    assertEquals(0.392317, ((Double) scores(2).get("RUNS")).doubleValue(), 1e-6);
  }

  @Test
  public void largeCountsKeepTheirScores() {
    // 200 of 100000 slots, for a word of 100000 in 10^8: twice the expected 100
    int[] c = {100000000, 100000, 0, 0, 200, 100000};
    uk.ac.obvotra.clg.cue.corpus.statistics.EvaluationFunction[] f = {
        new uk.ac.obvotra.clg.cue.corpus.statistics.MutualInformation(),
        new uk.ac.obvotra.clg.cue.corpus.statistics.MutualInformation2(),
        new uk.ac.obvotra.clg.cue.corpus.statistics.MutualInformation3(),
        new uk.ac.obvotra.clg.cue.corpus.statistics.Tscore()};
    double[] expected = {1, Math.log(400) / Math.log(2), Math.log(80000) / Math.log(2), 100 / Math.sqrt(200)};
    for (int i = 0; i < f.length; i++)
      assertEquals(f[i].getName(), expected[i], f[i].calculateScore(c[0], c[1], c[2], c[3], c[4], c[5]), 1e-9);
  }

  @Test
  public void slotsOutsideTheCorpusAreNoCollocate() {
    // dog at 0 and 54 has six slots outside the corpus
    assertFalse(scores(0).containsKey("[E]"));
  }
}
