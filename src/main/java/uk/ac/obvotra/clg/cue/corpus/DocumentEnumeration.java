package uk.ac.obvotra.clg.cue.corpus;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/** A package-private Enumeration class that allows a user to run through a Document
 *  word by word. This enumeration returns the words of the "text" layer only.
 */

class DocumentEnumeration implements Enumeration {
    private int currentPosition = 0;
    private int lastPosition = 0;
    private Corpus sourceCorpus = null;
    
    DocumentEnumeration (Corpus corpus, int startpos, int endpos) {
        sourceCorpus = corpus;
        currentPosition = startpos;
        lastPosition = endpos;
    }
    
    public boolean hasMoreElements () {
        // lastPosition is inclusive: positions 10 to 12 yield three words.
        if (currentPosition > lastPosition) 
            return false;
        else
            return true;
    }
    
    public Object nextElement () {
        if (currentPosition > lastPosition) 
            throw new NoSuchElementException ("End of Document reached");
        String[] context = null;
        String word = null;
        try {
            // Advanced even when getContext throws, so the next call reads the next position.
            context = sourceCorpus.getContext (currentPosition++, 1, "text");
            if (context == null) {
                word = null;
            } else {
                word = context [0];
            }
        } catch (CorpusException ex) {
            word = null;
        }
        return word;
    }
}
