package uk.ac.obvotra.clg.cue.corpus;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.CollationKey;
import java.text.Collator;

/** Generic class of Cue result data. It stores references of single CorpusPositions and 
 *  provides access to them.
 */
public class CueResult {
    
    /**
     * Result spans kept in order; every global index refers to these in sequence.
     */
    private CorpusPosition[] positions = null;
    // cumFreq: cummulated frequencies of the corpus positions contained in 
    // positions[], lowest first
    // cumFreq.length = positions.length + 1
    // cumFreq[0] = 0
    // cumFreq[cumFreq.length - 1] = size of the search result
    private int[] cumFreq = null;
        
    private static final boolean DEBUG = false;
    
    /** Constructor for CueResult objects which prepares it for client request.
     *  @param app the corpus retrieval application delivering the datastream
     *  @param datastream result data written in binary format
     *  @throws IOException if some I/O problem occurs
     */
    public CueResult(Cue app, ObjectInput datastream) throws IOException {
        int i;            
        // Stream layout is an int count followed by that many CorpusPosition records. save()
        // writes the same layout, so the two must change together.
        int len = datastream.readInt ();
        positions = new CorpusPosition [len];
        for (i = 0; i < len; ++i) {
            positions[i] = new CorpusPosition (app, datastream);
        }
        // calculate cumFreq
        cumFreq = new int [positions.length + 1];
        cumFreq [0] = 0;
        // Sizes 3, 5 and 2 give cumFreq {0, 3, 8, 10}, so getSize() returns 10. With zero
        // positions cumFreq is {0} and the size is 0.
        for (i=1; i < cumFreq.length; i++) {
            cumFreq[i] = cumFreq[i-1] + positions[i-1].getSize();
        }
    }
    
    /** Constructor for CueResult objects which are constructed from a set of search results.
     *  @param d an array of type CorpusPosition[] to be bound in a CueResult object
     *  @throws NullPointerException if passed data are empty
     */
    public CueResult(CorpusPosition[] d) throws NullPointerException {
        if (d == null) {
            throw new NullPointerException ("empty data");
        }
        int i;
        // remove the nil lines
        int cntNil = 0;
        // Nulls are counted first so the compacted array gets its exact length.
        for (i=0; i < d.length; ++i) {
            if (d[i] == null)  ++cntNil;
        }
        if (cntNil != 0) {
            int k=0;
            positions = new CorpusPosition [d.length - cntNil];
            for (i=0; i < d.length; ++i) {
                if (d[i] != null) positions[k++] = d[i];
            }
        } else {
            // With no nulls the caller's array itself is kept, so later changes to d show up in
            // this result.
            positions = d;
        }
        // calculate cumFreq
        cumFreq = new int [positions.length + 1];
        cumFreq [0] = 0;
        for (i=1; i < cumFreq.length; ++i) {
            cumFreq[i] = cumFreq[i-1] + positions[i-1].getSize();
        }
    }

    /**
     * Progress is bumped and checked before each position. On cancel this returns false, with keys
     * computed for the earlier positions only.
     */
    public boolean calcCollationKeys(int col_id, ProgressCounter p) {
        for (int i=0; i<positions.length; ++i) {
            if (p != null) {
                p.inc();
                if (p.isCanceled()) return false;
            }
            positions[i].calcCollationKeys(col_id);
        }
        return true;
    }
    
    /** Returns a reference to the retrieval application which has generated this 
     *  CueResult object.
     */
    public Cue getApp() {
        // Needs at least one position; an empty result throws ArrayIndexOutOfBoundsException here
        // and in getCollator().
        return positions[0].getApp();
    }

    /** Returns the collator of the corpus the search has been applied to.
     */
    public Collator getCollator() {
        return positions[0].getCollator();
    }

    /** Returns the string at a given position in the search result enclosed in context strings.
     *  @param index position of the target string
     *  @param lc left context passed in a string Array
     *  @param rc right context passed in a string Array
     *  @return the target string if it can be retrieved from the corpus, <CODE>null</CODE> 
     *          otherwise. The contexts are passed to the caller in <CODE>lc</CODE> and 
     *          <CODE>rc</CODE>.
     */
    public String getContext(int index, String[] lc, String[] rc) {
        try {
            Item item = getItem(index);
            if (item == null) {
                return null;
            }
            int i,j;
            
            // The array holds lc.length left words, then the target, then rc.length right words.
            // With lc of 2 and rc of 3 it has 6 entries and the target is at index 2.
            String[] context = item.getContext(lc.length, rc.length, "text");
            
            for (i=0; i < lc.length; ++i)  {
               lc[i] = context[i];
            }
            i = lc.length;
            // skip the target word
            i++;
            for (j=0; j < rc.length; ++j) {
               rc[j] = context[i+j];
            }
            return context[lc.length];
        } catch (CorpusException ex) {
            return null;
        }
    }

    /** Returns a reference of the Item object determined by it's position index in this 
     *  search result.
     *  @param index the position index of the Item within the search result
     *  @return a reference to the correspondent Item object or <CODE>null</CODE> 
     *          if <CODE>index</CODE> is out of range
     */
    public Item getItem(int index) {
        // Walks the positions, subtracting each size until the index falls inside one. With sizes
        // 3 and 5, index 4 becomes local index 1 of positions[1]. A negative index or one of
        // getSize() or more gives null. getKey and getTag use the same walk; getTag returns 0 when
        // out of range.
        if (index >= 0) {
            for (int i=0; i < positions.length; ++i) {
                if  (index < positions[i].getSize()) {
                    return positions[i].getItem(index);
                } else {
                    index -= positions[i].getSize();
                }
            }
        } else return null;
        return null;
    }

    public CollationKey getKey(int index) {
        if (index >= 0) {
            for (int i=0; i < positions.length; ++i) {
                if  (index < positions[i].getSize()) {
                    return positions[i].getKey(index);
                } else {
                    index -= positions[i].getSize();
                }
            }
        } else return null;
        return null;
    }
    
    /** Returns the strings at given positions in the search result formatted as 
     *  kwic lines.
     *  @param indices an array with the positions of the strings that should be retrieved
     *  @param extent the context extent passed to the kwic construction
     *  @return String[] with the targeted strings in kwic presentation, or <CODE>null</CODE> 
     *          if <CODE>indices</CODE> is <CODE>null</CODE>
     */
    public String[] getKwicLines(int[] indices, int extent) {
        String[] array = null;
        if (indices == null) return null;
        array = new String [indices.length];
        for (int i=0; i < indices.length; ++i) {
            Item item = getItem(indices[i]);
            // Out-of-range indices leave a null slot in the returned array.
            if (item == null) continue;
            try {
                array[i] = item.getKwic (extent);
                // A kwic line that comes back null is shown as a placeholder, so only skipped
                // indices stay null.
                if (array[i] == null)  array[i] = "-*- empty -*-";
            } catch (CorpusException ex) {
                array[i] = "<<Exception: " + ex + ">>";
            }
        }
        return array;
    }

    /** Returns the number of corpus positions contained in this search result.
     */
    public int getSize() {
        // The last cumFreq entry is the sum of all position sizes.
        return cumFreq[cumFreq.length - 1];
    }

    public byte getTag (int index) {
        if (index >= 0) {
            for (int i=0; i < positions.length; ++i) {
                if  (index < positions[i].getSize()) {
                    return positions[i].getTag(index);
                } else {
                    index -= positions[i].getSize();
                }
            }
        } else return 0;
        return 0;
    }
    
    /** Returns the word at a given distance from the position specified as one of the 
     *  CueResult elements.
     *  @param index the overall position index of a corpus position
     *  @param distance the distance from the specified corpus position
     *  @return the word at the indicated position
     */
    public String getWordOffset(int index, int distance) {
        String word = null;
        Item item = getItem(index);
        if (item != null) {
            word = item.getWord(distance);
        } else { 
            // "[e]" marks an out-of-range index. An item that exists can still yield null when the
            // distance leaves the corpus.
            word = "[e]";
        }
        return word;
    }

    public void save(ObjectOutput outputStream) throws IOException {
        // Only the positions are written; the reading constructor rebuilds cumFreq from their
        // sizes.
        outputStream.writeInt(positions.length);
        for (int i=0; i < positions.length; ++i) {
            positions[i].save(outputStream);
        }
    }
    
}
