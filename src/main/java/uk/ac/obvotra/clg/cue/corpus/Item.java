package uk.ac.obvotra.clg.cue.corpus;

/** Class to represent a position in a corpus */
public class Item {

    /** corpus this item refers to */
    private Corpus corpus;
    /** offset of this item */
    private int offset;

    private static final boolean DEBUG = false;

    /** constructor, just stores the corpus and the offset in variables */
    public Item (Corpus corpus, int offset) throws NullPointerException,
                                                   IllegalArgumentException {
        // A null corpus or negative offset is rejected here, so every Item holds both.
        if (corpus == null)
            throw new NullPointerException ("Item (constructor): Corpus is null");
        if (offset < 0)
            throw new IllegalArgumentException ("Item (constructor): Offset=" + offset);
        this.corpus = corpus;
        this.offset = offset;
    }

    /** returns the context around this item */
    public String [] getContext (int alt_left, int alt_right)
    throws CorpusException {
        // The window starts alt_left words before the offset and spans alt_left+alt_right+1 words.
        // Offset 100 with 2 and 3 covers words 98..103, with the item at index 2.
        return corpus.getContext (
            offset - alt_left, alt_left + alt_right + 1, "text");
    }
    
    /** returns the context of a layer around this item */
    public String[] getContext (int alt_left, int alt_right, String layer) 
    throws CorpusException {
        return corpus.getContext (
            offset - alt_left, alt_left + alt_right + 1, layer);
    }
    
    /** returns the corpus object of this Item */
    public Corpus getCorpus () {
        return corpus;
    }

    /** returns a kwic line for this item */
    public String getKwic (int extent) throws CorpusException {
        return corpus.getKwic (offset, extent, "text");
    }

    /** returns the offset of this Item object */
    public int getOffset () {
        return offset;
    }

    /** gets the word at relative distance of this Item in the "text" layer */
    public String getWord (int distance) {
        String[] tmp = null;
        try {
            // Reads one word at offset+distance and returns null on failure or when nothing comes
            // back.
            tmp = corpus.getContext (offset + distance, 1, "text");
        } catch (CorpusException ex) {
            return null;
        }
        return (tmp == null || tmp.length <= 0) 
            ? null
            : tmp[0];
    }

    /** gets the word at relative distance of this Item in a layer */
    public String getWord (int distance, String layer) {
        String[] tmp = null;
        try {
            // As getWord(int), but reads from the given layer instead of "text".
            tmp = corpus.getContext (offset + distance, 1, layer);
        } catch (CorpusException ex) {
            return null;
        }
        return (tmp == null || tmp.length <= 0) 
            ? null
            : tmp[0];
    }

}
