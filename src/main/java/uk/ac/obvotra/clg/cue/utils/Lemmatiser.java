package uk.ac.obvotra.clg.cue.utils;

import java.util.Stack;

/**
 * Maps a word to its candidate lemmas and back to its inflected forms.
 */
public interface Lemmatiser {

    /** return a stack of lemmas **/
    public Stack getLemma(String word);

    /** return all inflected forms of word **/
    public String[] getInflectedForms(String word);

}
