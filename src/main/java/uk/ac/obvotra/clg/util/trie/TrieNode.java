package uk.ac.obvotra.clg.util.trie;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The abstract class behind all trie node types.  
 */
abstract class TrieNode {
  /**
   * The number of pointers held by a PointerNode.
   */
  static final int BUFFERSIZE = 256;

  /**
   * Entry where the trie node represents part of a key.  The trie track
   * contains pointers to further nodes, until the value of null in the array 
   * indicates end of key.  The previous trie track after this null value 
   * contains the pointer to the data in trie.data.
   */
  static final byte POINTERNODE = 0;
  /**
   * Where the trie node represents the last part of a key, there is no further 
   * branching, and so the remaining characters of the key are written out, 
   * followed by the pointer to the data in trie.data.  With most representations,
   * this will be most of the key - it will be a branch if other keys in the trie
   * overlap with this one.
   */
  static final byte BRANCHNODE = 1;

  /**
   * Write this node out to the trie file.
   * @param trieFile the disk file to write to
   * @param pos the position in the disk file to write to
   * @exception IOException if writing fails.
   */
  abstract void writeNode(RandomAccessFile trieFile, long pos) 
       throws IOException;
}
