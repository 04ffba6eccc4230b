package uk.ac.obvotra.clg.util.trie;

import java.io.DataInput;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * <p>An instance of BranchNode represents a tail on a Trie data structure.
 * The tail is the last letters of a string which do not branch in the Trie, 
 * along with a long containing a disk address representing the data 
 * associated with that Trie entry.</p>
 * 
 * <p>BranchNode records are stored in the Trie as byte arrays as follows:</p>
 * <ul>
 * <li>Byte 0: [1] - this Trie node is a Tail.</li>
 * <li>Byte 1.. n: sequence of character bytes.</li>
 * <li>Byte n: [0] - this marks the end of the sequence of characters 
 * which make up this tail.</li>
 * <li>[currentbyte..]: the long data pointer which ends the record.
 * </li>
 * </ul>
 */
class BranchNode extends TrieNode {
  /**
   * The remainder of the character sequence associated with this Trie tail.
   */
  private char[] keyLeft = null;
  /**
   * The pointer to the data associated with this Tail.
   */
  private long dataPointer = -1;

  /**
   * First size of the read buffer, which grows for a longer stored tail.
   */
  static final int MAXWORDLENGTH = 100;

  /**
   * Constructor - read the next trie leaf from the trie file.
   * @param trieFile the trie datafile.
   */
  public BranchNode(DataInput trieFile) {
    int j;
    int k = 0;
    // Read in the string value of this node, up to the
    // terminating null byte.
    char[] input = new char[MAXWORDLENGTH]; // buffer for the key characters
    // Bytes are read up to and including the first zero, and k counts that zero too. A read error
    // or end of file is turned into a zero, so the loop still ends there.
    do {
      try {
        j = trieFile.readUnsignedByte();
      } catch (IOException ioe) {
        System.err.println(ioe);
        j = -1; // anything less than 0 is out of bounds.
      }
      if (j == -1) 
        j = 0;  // end of file
      // a key of MAXWORDLENGTH bytes or more grows the buffer
      if (k == input.length)
        input = java.util.Arrays.copyOf(input, 2 * k);
      input[k++] = (char)(j & 0xff);  // convert to unsigned
    } while (j != 0);
    // Copy the keyLeft value to a buffer of just the correct length.
    this.keyLeft = new char[k];
    // Only k - 1 characters are copied. The last slot keeps the array's default '\0', so a tail
    // read from disk always ends in '\0'. Example: bytes 'n','e',0 give k = 3 and keyLeft
    // {'n','e','\0'}.
    System.arraycopy(input, 0, this.keyLeft, 0, k - 1);
    try {
      this.dataPointer = trieFile.readLong();
    } catch (IOException ioe) {
      System.err.println(ioe);
      // -1 marks a node with no data. The collectors skip it, and searchKey passes it on as not
      // found.
      this.dataPointer = -1;
    }
  }

  /**
   * Constructor - create a branch node given the key value and
   * pointer to data.
   * @param key the string to be associated with the value.
   * @param offset the index of the first character of the key value
   * in the key array to be used.
   * @param dataPointer pointer into the database indicating the record
   * associated with this tail.
   */
  public BranchNode(char[] key, int offset, long dataPointer) {
    // An offset equal to key.length gives an empty tail, which writeNode stores as a lone zero
    // byte.
    this.keyLeft = new char[key.length - offset];
    for (int i = offset; i < key.length; i++) {
      this.keyLeft[i - offset] = key[i];
    }
    this.dataPointer = dataPointer;
  }

  /**
   * Return the pointer to the data associated with this Trie entry.
   * @return the pointer to the data associated with this Trie entry.
   */
  public long getDataPointer() { 
    return this.dataPointer; 
  }

  /**
   * Return the index for this subtrie (the first letter of the string being
   * indexed in this subtrie).
   * @return the index for this subtrie.
   */
  public char getIndex() { 
    // Fails on an empty tail. A tail read from disk holds at least '\0', which is then its index.
    return this.keyLeft[0]; 
  }

  /**
   * Return the BranchNode key value - what's left of the string that isn't 
   * covered by a PointerNode.
   * @return the remainder of the string which is left at this point in the 
   * trie.
   */
  public char[] getKey() {
    return this.keyLeft;
  }

  /**
   * Set the pointer to the data associated with this node.
   */
  public void setDataPointer(long pointer) {
    this.dataPointer = pointer;
  }

  /**
   * Remove the first element from the keyLeft array.
   */
  public void shiftKey() {
    // Needs at least one character. Shifting a one-character tail leaves it empty; it is then
    // written as a zero and reads back as {'\0'}.
    char[] newKey = new char[this.keyLeft.length - 1];
    System.arraycopy(this.keyLeft, 1, newKey, 0, newKey.length);
    this.keyLeft = newKey;
  }

  /**
   * Pretty-print a BranchNode.
   * @return a String representing this BranchNode.
   */
  public String toString() {
    return "BN: " + String.valueOf(this.keyLeft).replace("\0", "") + " -> " + this.dataPointer;
  }

  /**
   * Write this branch node out to the trie file.
   * @param trieFile the disk file to write to
   * @param pos the position in the disk file to write to
   * @exception IOException if writing fails.
   */
  public void writeNode(RandomAccessFile trieFile, long pos) 
       throws IOException {
    try {
      trieFile.seek(pos);
    } catch (IOException ioe) {
      throw new IOException("BranchNode seek(" + pos + ") failed");
    }

    try {
      trieFile.writeByte(BRANCHNODE);
      // Only the characters are written, so the tail must already end in '\0' for the reader to
      // stop before the data pointer. Each char keeps only its low 8 bits.
      if (this.keyLeft.length > 0) {
	for (int i = 0 ; i < this.keyLeft.length; i++) {
	  trieFile.writeByte(this.keyLeft[i]);
	}
      } else {
	trieFile.writeByte(0);
      }
      trieFile.writeLong(this.dataPointer);
    } catch (IOException ioe) {
      throw new IOException("BranchNode write failed");
    }
  }
}
