package uk.ac.obvotra.clg.cue.utils;

/**
 * Assigns one part-of-speech tag to the word at index target in sentence.
 */
public interface Tagger {

    /**
     * Return the most likely Part of speech tag for a word given a sentence.
     * 
     * @param int		the index of the target word
     * @param String[] 	the complete sentence
     * @return String       the POS tag. 
     * 
     * note: should return Penn TreeBank and BNC POS tags 
     */
    public String getPOS( int target, String[] sentence );
}
