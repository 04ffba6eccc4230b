/*
 * Decodes canonical Huffman codewords into symbol numbers, and maps between words and those
 * numbers, using tables loaded from the code directory. The constructor opens the word index and
 * reads the .sym symbol list and the .six and .1st per-length tables, the files Heap.writeCode
 * names with these extensions. decode and getSymbol find a codeword's slot as symbolIndex[L] + cw
 * - first[L] and return indexIndex at that slot. isValid and first tell a caller whether cw of
 * length L is complete. starMatch scans the word index for wildcard patterns, while string and
 * translate look words and numbers up in it.
 */
package uk.ac.obvotra.clg.cue.corpus;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import uk.ac.obvotra.clg.cue.utils.WordIndex;

/** HuffmanCode implements decoding of canonical Huffman codewords and the mapping
 *  between strings and indices that are stored in local data files.
 */

public class HuffmanCode {

    private static final boolean DEBUG = false;
    
    /**
     * Longest supported codeword in bits. The per-length tables have MAXCODEWLEN + 1 slots, and
     * decode never uses slot 0.
     */
    static final int MAXCODEWLEN = 32;
    
    private String name = null; 
    private int size = -1;
    private Cue application = null;
    private WordIndex wordIndex = null;
    
    private int[] symbolIndex = null;
    /**
     * Symbol numbers in codeword order, read from the .sym file.
     */
    private int[] indexIndex = null;               
    // Index of Indeces to map symbols onto indeces
    private int[] first = null;                           
    // the first (smallest) codeword of each code length
    
    public HuffmanCode (Cue app, String compressionTable) throws IOException {
        
        name = compressionTable;
        application = app;
        // All table files are read from this directory, with name as their base file name.
        String codePath = CueAdmin.getInstance().getCodeDir();
        // setup the vocabulary index
        try {
            wordIndex = 
                new SimpleIndex (
                    codePath + File.separator + name
                );
        } catch (IOException ioe) {
            throw new IOException (
                            "HuffmanCode (index init): " + ioe
            );
        }
        // read the .SYMbol list
        size = (int) 
           ( new File (
                     codePath + File.separator + name + ".sym"
                    ).length () / 4
            );
        
        indexIndex = new int [size];

        try {
            DataInputStream is = 
                    new DataInputStream (
                        new BufferedInputStream (
                            new FileInputStream (
                                codePath + File.separator + name + ".sym"
                            )
                        )
                    );

            for (int i=0; i < size; ++i) {
                indexIndex [i] = is.readInt ();
            }
            is.close();
        } catch (IOException ioe) {
            throw new IOException (
                            "HuffmanCode (read SYMbol list): " + ioe
            );
        }
        // allocate memory, one slot for each code length from 0 to MAXCODEWLEN
        symbolIndex = new int [MAXCODEWLEN + 1];
        first = new int [MAXCODEWLEN + 1];
        
        // read the .1st (Tablebuffer entry) and .six (FirstIndex list)
        try {
            DataInputStream fStream, iStream;
            fStream = 
                     new DataInputStream (
                         new BufferedInputStream (
                             new FileInputStream 
                                (codePath + File.separator + name + ".1st"
                                )
                            )
                        );
            iStream = 
                     new DataInputStream (
                         new BufferedInputStream (
                             new FileInputStream (
                                codePath + File.separator + name + ".six"
                            )
                        )
                    );
            // Reads MAXCODEWLEN + 1 ints from each of .six and .1st. A shorter file ends in an
            // EOFException, rethrown as an IOException.
            for (int i=0; i <= MAXCODEWLEN; ++i) {
                // The two files are read in step, one int from each per code length.
                symbolIndex[i] = iStream.readInt ();
                first [i] = fStream.readInt ();
            }
            iStream.close();
            fStream.close();

        } catch (IOException ioe) {
            throw new IOException (
                            "HuffmanCode (1st/six init): " + ioe
            );
        }
        
    } // HuffmanCode
    
    /**
     * Returns -1 when cwlen is outside 1..MAXCODEWLEN, or when cw is below the first codeword of
     * that length, meaning more bits are needed. With first[1..3] = 1,1,0 and symbolIndex[1..3] =
     * 0,1,2: cw=1 of length 2 maps to slot 1+1-1=1, while cw=0 of length 1 gives -1.
     */
    public int decode (int cw, int cwlen) {

        if (cwlen < 1 || 
                cwlen > MAXCODEWLEN) {
            return -1;
        }
        if (cw < first[cwlen]) {
           return -1;
        } else {
            return (indexIndex [symbolIndex[cwlen] + cw - first[cwlen]]);
        }
    }
    
    public int first (int cwlen) {
        // Indexes first[] at cwlen, as decode does, and returns 0 for lengths outside
        // 1..MAXCODEWLEN.
        return ((cwlen > 0) && (cwlen <= MAXCODEWLEN))
            ? first [cwlen]
            : 0; 
    }
        
    public String getName() {
        return name;
    }
    
    public int getSize() {
        return size;
    }

    /**
     * Uses the same slot arithmetic as decode, but goes through symbol() and index(). index()
     * yields -1 when the computed slot falls outside indexIndex.
     */
    public int getSymbol (int cw, int cwlen) {
        return index (symbol(cwlen) + cw - first[cwlen]);
    }
    
    public int index (int nr) {
        return (nr < indexIndex.length && nr >= 0)
            ? indexIndex[nr]
            : -1;
    }
    
    /**
     * Applies the same completeness test as decode, without looking up the symbol.
     */
    public boolean isValid (int cw, int cwlen) {
        // a complete codeword is at least the first codeword of its length
        if (cwlen >= 1 && cwlen <= MAXCODEWLEN && cw >= first[cwlen])
                return true;
        return false;
    }
    
    /**
     * Returns the ascending positions, in the word index enumeration, of words matching the
     * pattern for mode. Pattern parts the mode does not use are ignored. The result is null when
     * the enumeration is unavailable and an empty array when nothing matches.
     */
    public int[] starMatch (
                         int mode, 
                         String left, 
                         String middle, 
                         String right)
                       throws IllegalArgumentException  {
        int[] result = null;    
        int i = 0;
        String s = null;
        
        // mode==1 --> left star (match suffix)
        // mode==2 --> right star (match prefix)
        // mode==3 --> match infix
        // mode==4 --> match prefix & suffix
        
        switch (mode) {
            case 1: // left star
                 if (right == null)
                     throw new IllegalArgumentException ("empty suffix");
                break;
            case 2: // right star
                if (left == null) 
                    throw new IllegalArgumentException ("empty prefix");
                break;
            case 3: // match middle
                if (middle == null) 
                    throw new IllegalArgumentException ("empty infix");
                break;
            case 4: // match left & right
                if (left == null || right == null) 
                    throw new IllegalArgumentException ("empty circumfix");
                break;
            default:
                throw new IllegalArgumentException (
                        "illegal mode (" + mode + ")"
                );
        }
        
        Enumeration e = wordIndex.getWords ();
        if (e == null) {
            System.err.println ("Cannot access word index");
            return null;
        }
        Vector v = new Vector ();
        int symbol = 0;
        while (e.hasMoreElements ()) {
            s = (String) e.nextElement ();
            if (s != null) {
                switch (mode) {
                    case 1: // left star
                        if (s.endsWith (right)) 
                            v.addElement (new Integer (symbol));
                        break;
                    case 2: // right star
                        if (s.startsWith (left)) 
                            v.addElement (new Integer (symbol));
                        break;
                    case 3:
                        if (s.indexOf (middle) > -1)
                            v.addElement (new Integer (symbol));
                        break;
                    case 4:
                        // The length test stops prefix and suffix from overlapping: with left "ab"
                        // and right "ba", the word "aba" passes both string tests but has length 3
                        // < 4, so it is rejected.
                        if (s.startsWith (left) && 
                            s.endsWith (right) && 
                            (s.length () >= left.length () + right.length ()))
                                v.addElement (new Integer (symbol));
                        break;
                    default:
                        break;
                } // switch mode
            } // s != null
            // The counter advances for every element, null ones included, so the numbers stay
            // aligned with enumeration positions.
            ++symbol;
        }

        result = new int [v.size()];
        for (i=0; i < result.length; ++i) {
            result[i] = ((Integer) v.elementAt (i)).intValue ();
        }
        return result;
    }
  
    /**
     * Looks up a number in the word index and returns its word.
     */
    public String string (int nr) {
        return wordIndex.indexLookup (nr);
    }
  
    /**
     * Returns the symbolIndex entry for code length nr, or -1 outside the table.
     */
    public int symbol (int nr) {
        return (nr < symbolIndex.length && nr >= 0)
            ? symbolIndex[nr]
            : -1;
    }
  
    public int translate (String s) {
        return wordIndex.wordLookup (s);
    }

    /**
     * Looks up each word separately, so the results come out in the same order as the input.
     */
    public int[] translate (String[] s) {
        int [] tmp = new int [s.length];
        for (int i=0; i < s.length; ++i) {
            tmp[i] = wordIndex.wordLookup(s[i]);
        }
        return tmp;
    }

}
