package uk.ac.obvotra.clg.util.trie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import uk.ac.obvotra.clg.util.UTF;

/**
 * <p>A Trie is a dictionary of entries where the actual data is mapped
 * in the index, and disk addresses for values are held at the point at which 
 * the key string branches off that part of the trie.</p>
 * <p>The trie is stored in a pair of files, and the put() and get() methods
 * read and write the disk when required.</p>
 *
 * <p>A Trie has the following structure:</p>
 * <ul>
 * <li>The first four bytes of the file contain the total size of the trie.
 * They are followed by the root node, at byte 4 in the file.  This is a
 * PointerNode entry.</li>
 * <li>An arbitrary number of Nodes, each starting with one byte, which indicates
 * whether the Node is a PointerNode (byte value 0) representing part of 
 * a lookup key in the trie, or a BranchNode (byte value 1) representing the
 * starting point of some value stored in the trie.</li>
 * </ul>
*/
public class Trie extends Dictionary {

  /**
   * The name of the trieFile.  If name is p, then both p.trie and p.data
   * must exist. 
   */
  private String fileName = null;

  /**
   * The trie source.
   */
  private RandomAccessFile trieFile = null;
  /**
   * The data source.
   */
  private RandomAccessFile dataFile = null;
  /**
   * The trie root node.
   */
  private PointerNode root = null;
  /**
   * The mode in which the trie was opened - read-only or read-write.
   */
  private String mode = "r";
  /**
   * The number of records held by the trie.
   */
  private int size = 0;
  /**
   * The offset in the .trie file at which the root node lives.  This will 
   * normally be 4 - just after the integer number of entries in the trie.
   */
  private long rootPosition = 0L;

  /**
   * Trie used to contain the copy when this trie is copied/garbage collected.
   */
  private Trie copyTrie = null;

  static final boolean DEBUG = false;

  /**
   * Enumeration of all the elements in the trie.  This Enumeration visits each
   * element in the trie, in an arbitrary order.  You cannot assume any 
   * specific order of visiting elements, not even that it should be the same as
   * the results from keys().
   * If more than one key maps onto equal elements, each will produce an
   * instance of the contained element.
   */
  private class ElementEnumerator implements Enumeration {
    /**
     * The data addresses of all the elements in the Trie.
     */
    private long[] storage = null;
    /**
     * The index for this enumerator.
     */
    private int index = -1;
    /**
     * The Trie to enumerate over.
     */
    private Trie trie = null;

    /**
     * Create an Enumerator for the elements in a Trie.
     * @param trie the Trie to be enumerated
     * @param v the vector of data addresses to enumerate
     */
    public ElementEnumerator(Trie trie, Vector v) {
      // Only the addresses are copied here. The values are read and deserialized when nextElement
      // asks, so each call returns a fresh object.
      this.storage = new long[v.size()];
      this.index = 0;
      this.trie = trie;
      for (int i = 0; i < this.storage.length; i++) {
	this.storage[i] = ((Long)v.elementAt(i)).longValue();
      }
    }

    /**
     * Are there any more unseen elements.
     * @return true if there are.
     */
    public boolean hasMoreElements() {
      return this.index < this.storage.length;
    }

    /**
     * Get the next element in the enumeration.
     * @return the next element in the enumeration
     * @exception NoSuchElementException if there are no more elements.
     */
    public Object nextElement() throws NoSuchElementException {
      if (this.hasMoreElements()) {
	try {
	  return this.trie.retrieveData(this.storage[this.index++]);
	} catch (IOException ioe) {
	  // A failed read ends the enumeration for the caller, just as running out of elements does.
	  throw new NoSuchElementException();
	}
      } else {
	throw new NoSuchElementException();
      }
    }
  }

  /**
   * Construct a Trie with records saved at a given filename.
   * @param fileName the base name for the trie and data files.
   * @param mode a string indicating the mode (read only [r] or read-write [rw]).
   */
  public Trie(String fileName, String mode) {
    this(fileName, mode, 4L);
  }

  /**
   * Construct a Trie with records saved at a given filename and a given offset.
   * @param fileName the base name for the trie and data files.
   * @param mode a string indicating the mode (read only [r] or read-write [rw]).
   * @param pos the position in the .trie file at which the root node lives.
   */
  private Trie(String fileName, String mode, long pos) {
    this.mode = mode;
    this.fileName = fileName;
    this.rootPosition = pos;
    // Create the names of the trie and associated data files, and open them.
    try {
      this.trieFile = 
	  new RandomAccessFile(fileName + ".trie", mode);
      this.dataFile = 
	  new RandomAccessFile(fileName + ".data", mode);
      // A new read-write trie gets a zero count and an empty root at offset 4. Otherwise the count
      // is read from offset 0 and the root from pos. Errors are only printed, which can leave root
      // null.
      if (this.trieFile.length() == 0 && mode.equals("rw")) {
	this.trieFile.writeInt(0);
	this.root = new PointerNode();
	this.root.writeNode(this.trieFile, 4);
      } else {
	this.size = this.trieFile.readInt();
	this.root = (PointerNode) readNode(pos);
      }
    } catch (IOException ioe) {
      System.err.println(ioe);
    }
  }

  /**
   * Return an object from a stored byte array.
   * @param b the bytes representing the object
   * @return a real object, or null if things fall over.
   */
  private Object array2obj(byte[] b) {
    try {
      // Returns null on any failure, so get can return null for a key that is present even though
      // put refuses null values.
      return (new ObjectInputStream(
	      new ByteArrayInputStream(b))).readObject() ;
    } catch (ClassNotFoundException cnfe) { 
      System.err.println(cnfe); 
      return null; 
    } catch (IOException ioe) { 
      System.err.println(ioe); 
    }
    return null;
  }

  /**
   * Collect all values below a particular node in the Trie into a Vector.
   * @param h the node to collect values below.
   * @param v the Vector to collect values into.
   */
  private void collectElements(TrieNode h, Vector v) {
    // Each node is read whole before recursing, so the children moving the file pointer does not
    // disturb the loop. A subtree that fails to read is skipped.
    if (h instanceof PointerNode) {
      PointerNode p = (PointerNode)h;
      int i = 0;
      // Scans all 256 slots: getPointer returns -1 for unused ones and 0 just past the last.
      while (p.getPointer(i) != 0) {
	long testTrack = p.getPointer(i);
	if (testTrack > 0) {
	  try {
	    TrieNode n = this.readNode(testTrack);
	    this.collectElements(n, v);
	  } catch (IOException ioe) {
	    System.err.println(ioe);
	  }
	}
	i++;
      }
    } else if (h instanceof BranchNode) {
      // collect this value.
      BranchNode b = (BranchNode)h;
      long dataTrack = b.getDataPointer();
      // -1 is a removed or unwritten entry and is not collected.
      if (dataTrack > -1) {
	v.addElement(new Long(dataTrack));
      }
    }
  }

  /**
   * Collect all keys below a particular node in the Trie into either a Vector
   * or another Trie (but not both - one must be null).
   * @param h the node to collect values below.
   * @param depth the string depth of the current PointerNode
   * @param prefix the initial sequence of characters which match this 
   * PointerNode
   * @param v the Vector to collect values into.
   */
  private void collectKeys(TrieNode h, int depth, char[] prefix, Vector v) {
    if (h instanceof PointerNode) {
      PointerNode p = (PointerNode)h;
      // newPrefix is shared by every child of this node. Slot depth is overwritten for each child,
      // and the child copies or converts the array before the next one is visited.
      char newPrefix[] = new char[depth + 1];
      System.arraycopy(prefix, 0, newPrefix, 0, depth);
      int i = 0;
      while (p.getPointer(i) != 0) {
	long testTrack = p.getPointer(i);
	if (testTrack > 0) {
	  try {
	    newPrefix[depth] = (char) i;
	    TrieNode n = this.readNode(testTrack);
	    this.collectKeys(n, depth + 1, newPrefix, v);
	  } catch (IOException ioe) {
	    System.err.println(ioe);
	  }
	}
	i++;
      }
    } else if (h instanceof BranchNode) {
      // collect this value.
      BranchNode b = (BranchNode)h;
      if (b.getDataPointer() > -1) {
	char[] key = b.getKey();
	char[] prefixKey = null;
	// A tail of just '\0' means the key ends on the path, so prefix alone is the key.
	if (key[0] == '\0') {
	  prefixKey = prefix;
	} else {
	  // Example: path "o" at depth 1 and tail {'n','e','\0'} give a 5-char array
	  // 'o','n','e','\0','\0'.
	  prefixKey = new char[key.length + depth + 1];
	  System.arraycopy(prefix, 0, prefixKey, 0, depth);
	  System.arraycopy(key, 0, prefixKey, depth, key.length);
	}
	// The key ends at its terminator.
	int length = 0;
	while (length < prefixKey.length && prefixKey[length] != '\0')
	  length++;
	// With v given, keys are gathered. With v null and copyTrie set, each live entry is put into
	// the copy. With both null, nothing happens.
	if (v != null) {
	  v.addElement( UTF.toString( prefixKey, 0, length ) ) ;
	} else if (this.copyTrie != null) {
	  // we're copying the thing, so we want to use everything here.
	  try {
	    Object d = this.retrieveData(b.getDataPointer());
	    this.copyTrie.put(UTF.toString(prefixKey, 0, length), d);
	  } catch (IOException ioe) {
	    System.err.println("gc(): " + ioe);
	  }
	}
      }
    }
  }

  /**
   * Answers true if some key maps onto the value argument in this trie, false
   * otherwise.
   * @param value The object to search for as an element.
   * @return true if some key maps onto the value argument, false
   * otherwise
   */
  public boolean contains(Object value) throws NullPointerException {
    // Dictionary rejects null values. The scan reads and deserializes every stored element, so its
    // cost grows with the data file.
    if (value == null) {
      throw new NullPointerException();
    }
    Enumeration e = this.elements();
    while (e.hasMoreElements()) {
      if (e.nextElement().equals(value)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Does this trie contain a key indexing an object of the right value?
   * @param key the key to search for.
   * @return true if the key is in the trie.
   */
  public boolean containsKey(Object key) {
    // A null key throws NullPointerException from toString.
    return this.containsKey(key.toString());
  }

  /**
   * Does this trie contain a key indexing an object of the right value?
   * @param key the key to search for.
   * @return true if the key is in the trie.
   */
  public boolean containsKey(String key) {
    try {
      if (this.searchKey(UTF.toArray(key), 0, this.root) != -1)
	return true;
    } catch (IOException ioe) {
      System.err.println(ioe);
    }
    return false;
  }

  /**
   * Copy all the live data of this Trie into a new Trie.
   * @param copyName the name for the copy.
   */
  public void copy(String copyName) {
    // collectKeys with a null Vector writes into copyTrie. It is cleared afterwards so later key
    // listings do not copy.
    this.copyTrie = new Trie(copyName, "rw");
    char[] prefix = new char[0];
    this.collectKeys(this.root, 0, prefix, null);
    this.copyTrie = null;
  }

  /**
   * Returns an Enumeration of the elements in this table. The general
   * contract for the elements method is that the returned Enumeration will
   * generate all the items in the Trie.
   * If more than one key maps onto the same object, it will be returned as
   * each such key.
   * @return an Enumeration of the values in this trie.
   * @see java.util.Enumeration
   * @see Trie#isEmpty
   */
  public Enumeration elements() {
    Vector v = new Vector(this.size);
    this.collectElements(this.root, v);
    return new ElementEnumerator(this, v);
  }

  /**
   * garbage-collect a Trie by copying all the live data off the disk, and back
   * onto the Trie.
   */
  public void gc() throws IOException {
    // The copy always goes to triecopy.trie and triecopy.data in the working directory. Those
    // files are then renamed over this trie's files and reopened in the same mode.
    String copyName = "triecopy";
    this.copy(copyName);
    this.trieFile.close();
    this.dataFile.close();
    new File(copyName + ".trie")
	.renameTo(new File(this.fileName + ".trie"));
    new File(copyName + ".data")
	.renameTo(new File(this.fileName + ".data"));
    this.trieFile = 
	new RandomAccessFile(this.fileName + ".trie", this.mode);
    this.dataFile = 
	new RandomAccessFile(this.fileName + ".data", this.mode);
    this.size = this.trieFile.readInt();
    this.root = (PointerNode) readNode(this.rootPosition);
  }

  /**
   * Returns the object that contains a value associated with a key.
   * @param key the key to extract the object associated with.
   * @return the object associated with this key, or null if no such object
   * exists.
   */
  public Object get(Object key) {
    return this.get(key.toString());
  }

  /**
   * Returns the object that contains a value associated with a key.
   * @param key the key to extract the object associated with.
   * @return the object associated with this key, or null if no such object
   * exists.
   */
  public Object get(String key) {
    try {
      long dataTrack = this.searchKey(UTF.toArray(key), 0, this.root);
      if (dataTrack == -1) {
	return null;
      } else {
	return this.retrieveData(dataTrack);
      }
    } catch (IOException ioe) {
      // Any read failure is reported as a missing key.
      return null;
    }
  }

  /**
   * Internal function used to save objects to disk.
   * Given a key and a value, store the value in the database, and return any
   * previous value associated with that key.
   * @param startNode the node to start insertion from.
   * @param nodePosition the current position in the file.
   * @param key a char array representing the key.
   * @param keyIndex the index to start at in the key representation.
   * @param dataElement the object to be stored.
   * @return the previous object associated with this key, or null.
   * @exception IOException if reading or writing fails.
   */
  private Object insertKey(PointerNode startNode, long nodePosition, 
			   char[] key, int keyIndex, byte[] dataElement) throws IOException {
    // An unused slot: the new tail goes at the end of the trie file, holding the key from keyIndex
    // + 1. Its position is taken before the parent is rewritten in place, which leaves the file
    // length unchanged.
    if (startNode.getPointer((key[keyIndex])) == -1) {
      long newNodePosition = this.trieFile.length();
      startNode.setPointer((key[keyIndex]), newNodePosition);
      startNode.writeNode(this.trieFile, nodePosition);
      long newData = this.writeData(dataElement);
      BranchNode newBranch = new BranchNode(key, keyIndex + 1, newData);
      newBranch.writeNode(this.trieFile, newNodePosition);
      return null;
    } else {
      long testTrack = startNode.getPointer((key[keyIndex]));
      TrieNode test = this.readNode(testTrack);
      if (test instanceof PointerNode) {
	return this.insertKey((PointerNode)test, testTrack, key, keyIndex + 1, dataElement);
      } else {
	BranchNode b = (BranchNode) test;
	char[] keyLeft = b.getKey();
	// A tail matches only when it has as many characters as the key has left from keyIndex + 1
	// and every one is equal. In the terminator's slot the key ends here, and the tail is the
	// terminator alone.
	int from = key[keyIndex] == '\0' ? keyIndex : keyIndex + 1;
	boolean identicalKey = keyLeft.length == key.length - from;
	for (int keyLeftIndex = 0; identicalKey && keyLeftIndex < keyLeft.length; 
	     keyLeftIndex++) {
	  if (keyLeft[keyLeftIndex] != key[from + keyLeftIndex])
	    identicalKey = false;
	}
	if (identicalKey) {
	  // The old value is read before the new one is appended, and the old record stays in the data
	  // file until gc. A null dataElement stores -1, which is how remove hides an entry; such an
	  // entry has no old value.
	  Object result = b.getDataPointer() == -1 ? null : this.retrieveData(b.getDataPointer());
	  long newData = this.writeData(dataElement);
	  b.setDataPointer(newData);
	  b.writeNode(this.trieFile, testTrack);
	  return result;
	} else {
	  // we've got a clash - we need to insert another PointerNode to 
	  // separate the two keys
	  PointerNode p = new PointerNode();
	  p.setPointer((b.getIndex()), testTrack);
	  b.shiftKey();
	  b.writeNode(this.trieFile, testTrack);
	  long newNodePosition = this.trieFile.length();
	  p.writeNode(this.trieFile, newNodePosition);
	  // point the startNode at the new node
	  startNode.setPointer((key[keyIndex]), newNodePosition);
	  startNode.writeNode(this.trieFile, nodePosition);
	  // Now we can insert the current node just like normal
	  return this.insertKey(startNode, nodePosition, key, keyIndex, dataElement);
	}
      }
    }
  }

  /**
   * Tests if the Trie is empty.
   * @return true if this Trie maps no keys to values
   */
  public boolean isEmpty() {
    return this.size == 0;
  }

  /**
   * Returns an Enumeration of the keys in this table.
   * @return an Enumeration of the keys in this trie.
   * @see java.util.Enumeration
   * @see Trie#elements
   */
  public Enumeration keys() {
    Vector v = new Vector(this.size);
    char[] prefix = new char[0];
    this.collectKeys(this.root, 0, prefix, v);
    return v.elements();
  }

  /**
   * Test the Trie class.
   * Store a set of test strings in a trie, print its keys and elements,
   * look each key up again and garbage-collect the trie.
   * A filename is supplied as an argument to the main method.
   * @param args an array of String command line arguments.  
   * Only the first one is used - it should be a filename.
   * @exception IOException if anything goes wrong.
   */
  public static void main(String args[]) throws IOException {
    // The keys repeat "one" and share the prefix "one" with two others, to exercise overwriting
    // and node splits. Some characters lie above 0x7f.
    String[] testPropertyKeys = 
      {"one", "two", "\u00c5ardvark", "\u00a5", "Pounds", "one two", 
       "one too many", "one"};
    String[] testPropertyValues = {"1", "2", "A funny creature", "yen", 
				   "\u00a3", "overlapping `one\'", 
				   "more overlap", "double entry!"};
    if (args.length == 0) {
      System.err.println("usage: java Trie <triename>");
      System.exit(0);
    }
    // create the trie
    Trie testTrie = new Trie(args[0], "rw");
    System.out.println("---CREATING");
    for (int i = 0; i < testPropertyKeys.length; i++) {
      testTrie.put(testPropertyKeys[i], testPropertyValues[i]);
      System.out.println(testPropertyKeys[i] + ": " + testPropertyValues[i] + "; size: " + testTrie.size( ));
    }
    System.out.println("---KEYS");
    for (Enumeration e = testTrie.keys(); e.hasMoreElements(); ) {
      System.out.println((String)e.nextElement());
    }
    System.out.println("---ELEMENTS");
    for (Enumeration e = testTrie.elements(); e.hasMoreElements(); ) {
      System.out.println((String)e.nextElement());
    }
    System.out.println("---TESTING");
    for (int i = 0; i < testPropertyKeys.length; i++) {
      String dataElement = (String)testTrie.get(testPropertyKeys[i]);
      System.out.println(testPropertyKeys[i] + ": " + dataElement);
    }
    System.out.println("---GARBAGE COLLECTION");
    testTrie.gc();
    System.out.println("---FINISHED");
  }

  /**
   * Return a byte array containing an object's data.
   * @param a the object to get the data from.
   * @return a byte array representing this object (a serialization of some
   * sort!
   */
  private byte[] obj2array(Object a) {
    try {
      ByteArrayOutputStream b = new ByteArrayOutputStream();
      (new ObjectOutputStream(b)).writeObject(a) ;
      return b.toByteArray();
    } catch (IOException ioe) {
      System.err.println(ioe); 
      return null;
    }
  }

  /**
   * Inserts a new element into the trie.
   * @param key the String to be inserted into the trie (sorry - must be a String).
   * @param value the Object which corresponds to key.
   * @return the previous Object which key mapped to in the trie, or null if
   * no such value existed.
   */
  public Object put(Object key, Object value) throws NullPointerException {
    if (key == null) {
      throw new NullPointerException("Trie.put with null key");
    }
    if (value == null) {
      throw new NullPointerException("Trie.put with null data");
    }
    return this.put(key.toString(), value);
  }

  /**
   * Inserts a new element into the trie.
   * @param key the String to be inserted into the trie (sorry - must be a String).
   * @param value the Object which corresponds to key.
   * @return the previous Object which key mapped to in the trie, or null if
   * no such value existed.
   */
  public Object put(String key, Object value) throws NullPointerException {
    if (key == null) {
      throw new NullPointerException("Trie.put with null key");
    }
    if (value == null) {
      throw new NullPointerException("Trie.put with null data");
    }
    try {
      char[] keyElement = UTF.toArray(key);
      byte[] dataElement = this.obj2array(value) ;
      Object result = this.insertKey(this.root, this.rootPosition, 
				     keyElement, 0, dataElement) ;
      // The count grows only when insertKey reports no previous value. An IOException leaves the
      // count unchanged and returns null, just as a new key does.
      if (result == null) {
	this.setSize(this.size + 1) ;
      }
      return result;
    } catch (IOException ioe) {
      return null;
    }
  }

  /**
   * Read a trie node at a given address
   * @param pos the record address to read from.
   * @return the TrieNode at that address.
   * @exception IOException if reading fails.
   */
  private TrieNode readNode(long pos) throws IOException {
    try {
      trieFile.seek(pos);
    } catch (IOException io) {
      throw new IOException(this.fileName + " readNode.seek(" + pos + ") failed");
    }
    // The first byte of a record is its type: 0 for PointerNode, 1 for BranchNode. The node
    // constructors go on reading from the position just after it.
    int b = trieFile.readByte();
    TrieNode node = null;
    switch (b) {
    case TrieNode.POINTERNODE:
      node = new PointerNode(trieFile);
      break;
    case TrieNode.BRANCHNODE:
      node = new BranchNode(trieFile);
      break;
    default:
      throw new IOException("Illegal trie value (" + b + ") at position " + pos);
    }
    return node;
  }

  /**
   * Removes the element corresponding to key. Does nothing if no such mapping
   * exists.  Use gc() to lose the now-redundant data.
   * @param key the key in the Dictionary whose object is to be removed
   * @return the object removed, or null if no such object
   */
  public Object remove(Object key) {
    try {
      char[] keyElements = UTF.toArray(key.toString());
      // The count is lowered first. The entry is then hidden by storing a null value, which sets
      // its data pointer to -1. Its nodes stay in the trie file.
      long testTrack = this.searchKey(keyElements, 0, this.root);
      if (testTrack > -1) {
	this.setSize(this.size - 1);
	return this.insertKey(this.root, this.rootPosition, keyElements, 0, null);
      }
    } catch (IOException ie) {
      System.err.println(ie);
    }
    return null;
  }

  /**
   * Retrieve data from the data file.
   * @param pos the track in the file at which the data begins
   * @return the object represented by the data at this track.
   */
  protected Object retrieveData(long pos) throws IOException {
    byte readBuffer[];
    try {
      this.dataFile.seek(pos);
      // A data record is a 4-byte length followed by the serialized bytes.
      int size = dataFile.readInt();
      readBuffer = new byte[size];
      dataFile.readFully(readBuffer);
      return array2obj(readBuffer);
    } catch (IOException ioe) {
      throw new IOException("dataFile.read(" + pos + ") failed");
    }
  }

  /**
   * Search for a key within the trie, starting from a given position.
   * @param key the key to search for
   * @param keyIndex the index to start looking from in the key
   * @param startNode the current node to search up from.
   * @return the disk address of the data associated with the key, or -1 if not
   * found.
   */
  private long searchKey(char[] key, int keyIndex, PointerNode startNode) throws IOException {
    long testTrack = startNode.getPointer((key[keyIndex]));
    // Below 1 covers -1 for an unused slot and 0 for a character outside 0..255.
    if (testTrack < 1) {
      return -1;
    } else {
      TrieNode test = this.readNode(testTrack);
      if (test instanceof PointerNode) {
	// On the '\0' terminator the index is not advanced, so the key is never read past its end.
	return this.searchKey(key, (key[keyIndex] == '\0' ? keyIndex : ++keyIndex), 
			      (PointerNode)test);
      } else if (test instanceof BranchNode) {
	BranchNode b = (BranchNode) test;
	char[] keyLeft = b.getKey();
	boolean gotWord = true;
	// A tail holds the characters after key[keyIndex], hence the + 1. The comparison stops at the
	// tail's '\0', where the searched key must end too.
	int keyLeftIndex;
	for (keyLeftIndex = 0; gotWord && keyLeft[keyLeftIndex] != '\0'; 
	     keyLeftIndex++) {
	  if (keyLeft[keyLeftIndex] != key[keyIndex + keyLeftIndex + 1])
	    gotWord = false;
	}
	if (gotWord && (key[keyIndex] == '\0' || key[keyIndex + keyLeftIndex + 1] == '\0')) {
	  // we've found it!
	  return b.getDataPointer();
	} else {
	  // it isn't in the trie
	  return -1;
	}
      } else {
	// Not a PointerNode or BranchNode - it's broken.
	System.err.println("searchKey: wrong data type " + test.getClass().getName());
	return -1;
      }
    }
  }

  /**
   * Change the size of the tree and write the new size out to disk.
   * @param size the new number of nodes.
   */
  private void setSize(int size) {
    this.size = size;
    try {
      // The count is rewritten at offset 0 on every change, so the file header matches size
      // whenever the write succeeds.
      this.trieFile.seek(0L);
      this.trieFile.writeInt(this.size);
    } catch (IOException ioe) {
      System.err.println("setSize(): " + ioe);
    }
  }

  /**
   * Returns the number of elements contained in the trie.
   * @return the number of key-element mappings in this trie.
   */
  public int size() {
    return this.size;
  }

  /**
   * Write some data out to the data file.
   * @param data the array of bytes which correspond to the object to write.
   * @return the byte position where the data object was written.
   */
  private long writeData(byte[] data) { 
    // null, passed by remove, writes nothing and yields -1.
    if (data == null)
      return -1;
    long newData = -1;
    try {
      // Records are only appended. Example: with a 120-byte data file and 40 serialized bytes, the
      // record starts at 120 and takes 44 bytes, so the next one starts at 164.
      newData = this.dataFile.length();
      this.dataFile.seek(newData);
      this.dataFile.writeInt(data.length);
      this.dataFile.write(data);
      return newData;
    } catch (IOException ioe) {
      System.err.println("writeData " + newData + ": " + ioe);
      // -1 on failure looks the same as a removed entry.
      return -1;
    }
  }
}
