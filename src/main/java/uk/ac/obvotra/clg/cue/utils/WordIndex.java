package uk.ac.obvotra.clg.cue.utils;

import java.util.Enumeration;

public interface WordIndex {

    public Enumeration getWords();

    /**
     * wordLookup and indexLookup convert between a word and its integer position.
     */
    public int wordLookup(String word);

    public String indexLookup(int index);

    /** Get all words in the list which begin with prefix **/
    public String[] getPrefix(String prefix);

    /** Get the number of words in the list **/
    public int getSize();
}
