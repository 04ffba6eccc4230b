package uk.ac.obvotra.clg.cue.corpus;

import java.util.Enumeration;
import java.util.Properties;

/** Identifiers and attributes of documents
 */

public class Document {

    /** a reference to the Corpus this Document belongs to */
    private Corpus corpus;
    /** a constant document identifier */
    private String identifier;
    /** a set of Key/Value properties commenting this Documents contents/attributes */
    private Properties attributes;
    /** Index of the first word of this Document within it's Corpus */
    private int startIndex;
    /** Index of the last word of this Document within it's Corpus */
    private int endIndex;

    protected Document (Corpus c, int start, int end, String docIdentifier, Properties prop) {
        corpus = c;
        attributes = prop;
        identifier = docIdentifier;
        startIndex = start;
        endIndex = end;
    }

    /**
     * Yields the words from startIndex to endIndex, both inclusive; a word that cannot be read
     * comes back as null.
     */
    public Enumeration getWords () {
        return new DocumentEnumeration (corpus, startIndex, endIndex);
    }

}
