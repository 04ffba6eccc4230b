/*
 * Checked exception carrying only a message, which Corpus throws for config, stream and
 * remote-corpus failures.
 */
package uk.ac.obvotra.clg.cue.corpus;

public class CorpusException extends Exception {

  public CorpusException(String s) {
    super(s);
  }
}
