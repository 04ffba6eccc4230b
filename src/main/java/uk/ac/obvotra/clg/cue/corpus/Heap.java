/*
 * Builds Huffman code lengths for itemCount symbol frequencies in place in one int array, then
 * derives canonical codeword tables and writes them to files. The constructor puts the frequencies
 * in the upper half of heap and pointers to them in the lower half. sort(MINHEAP) has to run
 * before buildCodeTree, so that the lower half is a min-heap ordered by the pointed-to
 * frequencies. buildCodeTree repeatedly merges the two smallest entries, turns the array into
 * parent links and then depths, and fills length, codeWord, symbol, symbolIndex and firstCode.
 * writeCode reads those arrays, so it has to follow buildCodeTree.
 */
package uk.ac.obvotra.clg.cue.corpus;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class Heap {
    
    protected final static int MINHEAP = 0;
    protected final static int MAXHEAP = 1;
    protected final static boolean DEBUG = false;
        
    /**
     * Slots [0, itemCount) hold heap entries, which are indices into this same array. Slots
     * [itemCount, 2*itemCount) hold one frequency per symbol and are later reused for parent links
     * and then depths.
     */
    private int [] heap;       /* The tree itself */
    /**
     * Used as the inclusive index of the last heap entry: it starts at itemCount - 1 and drops to
     * 0 once only the root is left.
     */
    private int heapSize;      /* actual size of the heap */
    private int itemCount;     /* number of items on the heap */
    private int [] numberLength;
    /**
     * Code length in bits of each symbol, taken from the depth of its leaf.
     */
    private byte [] length = null;
    /**
     * firstCode[L] is the numeric value of the smallest codeword of length L.
     */
    private int [] firstCode;
    /**
     * symbolIndex[L] is the position in symbol[] of the first symbol with code length L.
     */
    private int [] symbolIndex;
    private int [] nextCode;
    private int [] codeWord = null;
    /**
     * Symbol numbers ordered by code length, then by codeword within a length.
     */
    private int [] symbol = null;
    
    // constructor
    protected Heap (int itemCount, DataInputStream input) throws IOException {
        int i;
        this.itemCount = itemCount;
        heapSize = this.itemCount - 1;
        // Slot itemCount+i holds the frequency of symbol i and slot i points to it, so every heap
        // comparison reads heap[heap[x]].
        heap = new int [2*itemCount];
        try {
            for (i=0; i<itemCount; ++i) {
                heap [itemCount+i] = input.readInt ();
                heap [i] = itemCount + i;
            }
        } catch (IOException ex) {
            throw new IOException (
                    "Heap: " + ex + " while reading " + itemCount + " items"
            );
        }
    }
    
    protected void buildCodeTree () throws IndexOutOfBoundsException {
        int i,j,k;
        int maxBits = 0;
        int [] lengthCount;
        
        // Each pass removes the two smallest entries and pushes their sum as a new internal node,
        // until one entry is left.
        while (heapSize > 0) {
          i = heap [0];
          // Moving the last entry to the root shrinks the heap by one, and the sift restores heap
          // order before the second smallest is read.
          heap [0] = heap[heapSize];
          --heapSize;
          sift (0, heapSize, MINHEAP);
          j = heap [0];
          // The slot freed at heapSize+1 receives the combined frequency. The two merged slots are
          // overwritten with that slot's index, so from here on they hold parent links, not
          // frequencies.
          heap [heapSize + 1] = heap [i] + heap [j];
          // The new node replaces the second smallest at the root and is sifted into place.
          heap [0] = heapSize + 1;
          heap [i] = heapSize + 1;
          heap [j] = heapSize + 1;
          sift (0, heapSize, MINHEAP);
        }
        // After the loop the root sits in slot 1 and is given depth 0.
        heap [1] = 0;
        // Every parent index is smaller than its child's, so heap[heap[i]] is already a depth when
        // slot i is reached. The leaves at itemCount and above end up holding their code lengths.
        for (i = 2; i < 2 * itemCount; ++i) {
          heap [i] = heap [heap[i]] + 1;
        }
        length = new byte [itemCount];
        codeWord = new int [itemCount];
        symbol = new int [itemCount];
        firstCode = new int [HuffmanCode.MAXCODEWLEN + 1];
        symbolIndex = new int [HuffmanCode.MAXCODEWLEN + 1];
        nextCode = new int [HuffmanCode.MAXCODEWLEN + 1];
        lengthCount=new int [HuffmanCode.MAXCODEWLEN + 1];
        for (k=0;k<=HuffmanCode.MAXCODEWLEN;++k) {
          symbolIndex[k]=
          nextCode[k]=
          firstCode[k]= 
          lengthCount[k]=0;
        }
        for (i=0; i<itemCount; ++i) {
          length[i] = (byte) heap[i+itemCount]; 
          if (maxBits < length[i]) maxBits=length[i];
          // The check comes before lengthCount is indexed, so an over-long length throws instead
          // of running past the table.
          if (maxBits>HuffmanCode.MAXCODEWLEN) {
              throw new IndexOutOfBoundsException (
                            "Maximal codelength is " + maxBits
                                 + " and thus larger than " + HuffmanCode.MAXCODEWLEN + " bits"
              );
          }
          ++lengthCount[length[i]];
        }
        // calculation of the canonical Huffman tables
        nextCode[maxBits] = 0;
        // The longest codes start at 0, and each shorter length starts at half of the value just
        // after the last code of the next length. For lengths 1,2,3,3: firstCode[3]=0,
        // firstCode[2]=(0+2)/2=1 and firstCode[1]=(1+1)/2=1, which gives the codes 1, 01, 000,
        // 001.
        firstCode[maxBits] = 0;
        for (j=maxBits-1;  j > 0;  --j) {
            firstCode[j] = (firstCode[j+1] + lengthCount[j+1]) / 2;
            nextCode[j] = firstCode[j];
        }
        // symbolIndex[1] stays 0 and length 0 is never counted, so symbol[] is grouped by length
        // from 1 upward. In the example, symbolIndex[1..3] = 0, 1, 2.
        for (j=2;  j<=HuffmanCode.MAXCODEWLEN;  ++j) {
            symbolIndex[j] = symbolIndex[j-1] + lengthCount[j-1];
        }
        // Symbols of equal length get consecutive codewords in index order. In the example, the
        // second length-3 symbol gets codeword 1 and slot k = 2 + 1 - 0 = 3.
        for (i=0; i < itemCount; ++i) {
          j = length[i];
          codeWord[i] = nextCode[j];
          k=symbolIndex[j] + nextCode[j] - firstCode[j];
          symbol[k] = i;
          ++nextCode[j];
        }
    }
    
    /**
     * Builds heap order bottom-up: both child subtrees are ordered first, then node is sifted.
     * stop is the inclusive last index.
     */
    private void recursive_sort (int node, int stop, int mode) {
      int lc = (node+1) * 2 - 1;
      int rc = lc + 1;
      if (lc < stop) 
        recursive_sort (lc, stop, mode);
      if (rc < stop) 
        recursive_sort (rc, stop, mode);
      sift (node, stop, mode);
    }
      
    /**
     * Moves the entry at node down until its pointed-to value is not larger (MINHEAP) or not
     * smaller (MAXHEAP) than its children's. Any other mode is reported on stderr and treated as
     * MINHEAP.
     */
    protected void sift (int node, int stop, int mode) {
      int lc, rc;
      int index;
      int t;
      if (node >= stop) 
        return;
      switch (mode) {
      case MINHEAP:
      case MAXHEAP:
        break;
      default:
        System.err.println ("Illegal mode value for sift.  Assuming MINHEAP");
        mode = MINHEAP;
        break;
      }
      // The children of node n sit at 2n+1 and 2n+2.
      lc = (node+1) * 2 - 1;
      rc = lc + 1;
      if (lc > stop) {
        if (rc > stop) /* both children null - nothing to do */
          return;
        else           /* only one child - rc */
          switch (mode) {
          case MINHEAP:
            if ( (heap[heap[node]] > heap[heap[rc]]))    {
              t = heap[node];
              heap[node] = heap[rc];
              heap[rc] = t;
              sift (rc, stop, mode);
            }
            break;
          case MAXHEAP:
            if ( (heap[heap[node]] < heap[heap[rc]]))    {
              t = heap[node];
              heap[node] = heap[rc];
              heap[rc] = t;
              sift (rc, stop, mode);
            }
            break;
          }
      }
      else
          if (rc > stop)  /* only one real child, but not two - lc */
              switch (mode) {
              case MINHEAP:
                if ( (heap[heap[node]] > heap[heap[lc]])) {
                  t = heap[node];
                  heap[node] = heap[lc];
                  heap[lc] = t;
                  sift (lc, stop, mode);
                }
                break;
              case MAXHEAP:
                if ( (heap[heap[node]] < heap[heap[lc]])) {
                  t = heap[node];
                  heap[node] = heap[lc];
                  heap[lc] = t;
                  sift (lc, stop, mode);
                }
                break;
              }
      else       /* two children */
              switch (mode) {
              case MINHEAP:
                // When both children compare equal, the right child is chosen.
                index = ( (heap[heap[lc]] < heap[heap[rc]])) ? lc : rc;
                if ( (heap[heap[index]] < heap[heap[node]])) {
                  t = heap[node];
                  heap[node] = heap[index];
                  heap[index] = t;
                  sift (index, stop, mode);
                }
                break;
              case MAXHEAP:
                index = ( (heap[heap[lc]] > heap[heap[rc]])) ? lc : rc;
                if ( (heap[heap[index]] > heap[heap[node]])) {
                  t = heap[node];
                  heap[node] = heap[index];
                  heap[index] = t;
                  sift (index, stop, mode);
                }
                break;
              default:
                System.err.println ("Heap.sift: /*NOTREACHED*/ in switch");
                break;
              }
        return;
    }
      
    /**
     * Has to run before buildCodeTree, while heapSize still covers every symbol.
     */
    protected void sort (int mode) {
      recursive_sort (0, heapSize, mode);
    }

    /**
     * Writes five files named codingScheme plus an extension. A failure on one file is printed to
     * stderr and not rethrown, so the remaining files are still attempted. Ints are written
     * big-endian by DataOutputStream, which is what DataInputStream.readInt reads back.
     */
    protected void writeCode (String codingScheme) throws IOException {
    
    String outputFileName;
    outputFileName = codingScheme + ".cdw";
    DataOutputStream codeDataOutput=null;
    try {
      codeDataOutput =
        new DataOutputStream (
          new FileOutputStream (
            outputFileName
          )
        );
      for (int i=0; i < codeWord.length; ++i) {
        codeDataOutput.writeInt (codeWord[i]);
      }
      codeDataOutput.close ();
    } catch (IOException ioe) {
      System.err.println ("Error writing " + outputFileName);
    }
    outputFileName = codingScheme + ".clg";
    try {
      // write cw lengths (bitLength)
      FileOutputStream lenOutput = 
          new FileOutputStream (
            outputFileName
          );
      // One byte per symbol, in symbol order.
      lenOutput.write (length);
      lenOutput.close();
    } catch (IOException ioe) {
      System.err.println ("Error writing " + outputFileName);
    }
    
    outputFileName = codingScheme + ".sym";
    try {
      // write the symbol mapping
      codeDataOutput =
        new DataOutputStream (
          new FileOutputStream (
            outputFileName
          )
        );
      for (int i=0; i < symbol.length; ++i) {
        codeDataOutput.writeInt (symbol[i]);
      }
      codeDataOutput.close ();
    } catch (IOException ioe) {
      System.err.println ("Error writing " + outputFileName);
    }
    
    outputFileName = codingScheme + ".six";
    try {
      // write the index(symbol)
      codeDataOutput =
        new DataOutputStream (
          new FileOutputStream (
            outputFileName
          )
        );

      // symbolIndex and firstCode both have MAXCODEWLEN + 1 entries, the exact count HuffmanCode
      // reads from .six and .1st.
      for (int i=0; i < symbolIndex.length; ++i) {
        codeDataOutput.writeInt (symbolIndex[i]);
      }
      codeDataOutput.close ();
    } catch (IOException ioe) {
      System.err.println ("Error writing " + outputFileName);
    }
    
    outputFileName = codingScheme + ".1st";
    try {
      // write the first(length)
      codeDataOutput =
        new DataOutputStream (
          new FileOutputStream (
            outputFileName
          )
        );

      for (int i=0; i < firstCode.length; ++i) {
        codeDataOutput.writeInt (firstCode [i]);
      }
      codeDataOutput.close ();
    } catch (IOException ioe) {
      System.err.println ("Error writing " + outputFileName);
    }

    } // writeCode

}
