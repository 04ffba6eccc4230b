package uk.ac.obvotra.clg.util.trie;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * PointerNode - represents a summary in the trie - a series of characters which
 * are represented as separate arcs in the disk file.
 */
class PointerNode extends TrieNode {
  /**
   * Array containing pointers to PointerNode/BranchNode entries corresponding
   * to shared prefixes in the keys of the disk table.
   */
  private long[] pointers = null;

  /**
   * Construct an empty track, for writing.
   */
  public PointerNode() {
    // Every slot starts at -1, the mark for an unused character. On disk the node is the type byte
    // plus 256 longs, 2049 bytes in all.
    this.pointers = new long[BUFFERSIZE];
    for (int i = 0; i < this.pointers.length; i++) {
      this.pointers[i] = -1;
    }
  }

  /**
   * Constructor - read the next trie node from the trie file.
   * @param trieFile a DataInput from which to read the node information.
   */
  public PointerNode(DataInput trieFile) {
    this.pointers = new long[BUFFERSIZE];
    for (int i = 0; i < this.pointers.length; i++) {
      try {
	// A slot that cannot be read becomes -1, so it looks unused rather than failing the whole
	// node.
	this.pointers[i] = trieFile.readLong();
      } catch (IOException ioe) {
	System.err.println(ioe);
	this.pointers[i] = -1;
      }
    }
  }

  /**
   * Return the pointer at position i.
   * @param i the position to extract the pointer from.
   * @return the disk address pointer at position i
   */
  public long getPointer(int i) { 
    // 0 is returned for any index outside 0..255. No stored pointer is 0, since offset 0 of the
    // trie file holds the size, so callers scan slots until this returns 0.
    if (i < 0 || i >= this.pointers.length)
      return 0;
    return this.pointers[i]; 
  }

  /**
   * Set the pointer at offset i to a given address.
   * @param i the offset of the element to be set.
   * @param value the value to set the element to.
   */
  public void setPointer(int i, long value) { 
    // Indexes outside 0..255, such as chars above 0xff, are ignored.
    if (i >= 0 && i < this.pointers.length)
      this.pointers[i] = value; 
  }

  /**
   * Pretty-print a PointerNode
   * @return a String representing this PointerNode.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < this.pointers.length; i++) {
      if (this.pointers[i] > -1) {
	sb.append((char)i + " " + i + ". -> " + this.pointers[i] + "\n");
      }
    }
    return sb.toString();
  }

  /**
   * Write this PointerNode out to disk.
   * @param trieFile the disk file to write to
   * @param pos the position in the disk file to write to
   * @exception IOException if writing fails.
   */
  public void writeNode(RandomAccessFile trieFile, long pos) 
       throws IOException {
    try {
      trieFile.seek(pos);
    } catch (IOException ioe) {
      throw new IOException("PointerNode: seek(" + pos + ") failed");
    }
    try {
      trieFile.writeByte(POINTERNODE);
      for (int i = 0; i < this.pointers.length; i++)
	trieFile.writeLong(this.pointers[i]);
    } catch (IOException ioe) {
      throw new IOException("PointerNode: write failed");
    }
  }
}
