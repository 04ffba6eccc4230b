/*
 * Subclasses process a WordListResource under a filename and report a word count.
 */
package uk.ac.obvotra.clg.cue.corpus;

import java.io.IOException;

import uk.ac.obvotra.clg.cue.utils.WordListResource;

public abstract class WordList
{
  protected abstract void doProcessing (WordListResource list, String filename) throws IOException;
  public abstract int getWordCount();
}
