/*
 * Declares a sequential word source: check hasMoreWords before each getNextWord; rewind restarts
 * reading and may throw IOException.
 */
package uk.ac.obvotra.clg.cue.utils;

import java.io.IOException;
import java.util.NoSuchElementException;

public interface WordListResource {

    public boolean hasMoreWords();

    public String getNextWord() throws NoSuchElementException;

    public void getNextWord(StringBuffer buf) throws NoSuchElementException;

    public char[] getAlphabet();

    public void rewind() throws IOException;
}
