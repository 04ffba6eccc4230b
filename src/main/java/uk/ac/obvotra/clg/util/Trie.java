package uk.ac.obvotra.clg.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
* Trie is a persistent search trie.  Strings are used for keys, and
* serializable objects for data.
* Tries are stored on disk in two files, one with the index, and one
* with the data.
*
* In this implementation elements are never removed from the trie.  They
* are just overwritten.  As a result the trie grows with every
* modification applied.  To allow for optimizing the trie when the application
* doesn't need it anymore, a gc() function has been implemented. copy() can
* be used as a backup utility, since it creates two new files, and thus leaves
* the other two untouched.
*
* The trie uses a 256-branch trie, so that it grows smaller when there
* are relatively few elements with a common prefix, and the trie grows
* more balanced when the number of elements with a common prefix grows.
* Elements which do not share a common prefix with other elements are
* stored using a Pointer and Branch node pair, which is about as memory
* efficient as it gets.
*
*/
public class Trie extends Dictionary{
	/**
	 * The file pointing to the trie file
	 */
	private RandomAccessFile trieFile = null;
	/**
	 * Holds the value records, each a 4-byte length followed by the serialized object. Records are
	 * only ever appended, never overwritten.
	 */
	private RandomAccessFile dataFile = null;
	/**
	 * A reference to the root node
	 */
	private PointerNode root;
	/**
	 * The number of entries
	 */
	private int size ;
	/**
	 * Position of root in triefile
	 */
	private long rootPosition;
	/**
	 * Base name of the files in which trie info will be written
	 */
	private String fileName;
	/**
	 * Copytrie is used for the garbagecollector
	 */
	private Trie copyTrie;
	/**
	 * File access mode ("r" or "rw")
	 */
	private String mode;
	static final boolean DEBUG  = false;
	/**
	 * First size of the buffer that a BranchNode key is read into
	 */
	static final int MAXWORDLENGTH = 100;
	/**
	 * Number of branches in a PointerNode
	 */
	static final int BUFFERSIZE    = 256;
	/**
	 * Type tags written before each node
	 */
	private static final byte POINTERNODE = 0;
	private static final byte BRANCHNODE = 1;

	/**
	 * The first 4 bytes of the .trie file hold the entry count, so the root PointerNode always
	 * sits at offset 4.
	 */
	public Trie( String name, String rw)
	{
		this( name, rw, 4);
	}

	private Trie( String name, String rw, long rootPosition )
	{
		mode = rw;
		fileName = name;
		this.rootPosition = rootPosition;

		try{
			trieFile = new RandomAccessFile( fileName + ".trie", rw);
			dataFile = new RandomAccessFile( fileName + ".data", rw);

			// Only a writable, empty index gets a new root. With "r", a missing or empty file ends
			// in the caught IOException and leaves root null.
			if( (trieFile.length() == 0) && rw.equals("rw")){
				// trie file is empty, create a new root node
				trieFile.writeInt(0);
				root = new PointerNode();
				root.writeNode( trieFile, rootPosition);
			} else{
				// there is an index file, read the info
				size = trieFile.readInt();
				root = (PointerNode) readNode( rootPosition);
			}
		}catch( IOException e){
			System.err.println( e);
		}
	}

	/**
	 * Converts a byte array to an Object
	 */
	private Object array2obj( byte[] buf)
	{
		Object o = null;
		ObjectInputStream s;

		// Any failure is printed and null is returned instead of an object.
		try{
			s = new ObjectInputStream( new ByteArrayInputStream( buf));
			o = s.readObject();
		}catch( ClassNotFoundException e){
			System.err.println( e);
		} catch (IOException e) {
			System.err.println(e);
		}
		return o;
	}

	/**
	 * Find all the datapointers from the subtree indicated by
	 * the start node.
	 * @param start The start node where we will start the search for other datapointers
	 * @param v The vector describing the found nodes
	 */
	private void collectElements( TrieNode start, Vector v){
		if( start instanceof PointerNode){
			long temporary; // Temp storage

			PointerNode p = (PointerNode) start;
			// getPointer returns 0 once i passes the last of the 256 slots, which ends the loop.
			for( int i = 0; p.getPointer( i) != 0; i++){
				temporary = p.getPointer( i);
				// -1 marks an empty slot.
				if( temporary > 0){
					try{
						collectElements( readNode( temporary), v);
					}catch( IOException e){
						System.err.println( e);
					}
				}
			}
		}else if( start instanceof BranchNode){
			long temp = ((BranchNode) start).getDataPointer();
			// A data pointer of -1 marks a key deleted by remove(), so it is skipped.
			if( temp > -1){
				v.addElement( new Long( temp));
			}

		}
	}

	/**
	 * Private method which recurses the trie, and collects all keys.
	 * It is used for the keys() function and for copy().
	 *
	 * Either the v or copyTrie arguments is set, but not both.
	 */

	private void collectKeys( TrieNode start, int keysFound, char[] prefix, Vector v)
	{
		long temp; // temp storage

		if( start instanceof PointerNode)
		{
			PointerNode p = (PointerNode) start;
			// One extra slot holds the byte that selects each child. Children copy what they need,
			// so siblings can reuse it.
			char[] thisPrefix = new char[keysFound+1];
			System.arraycopy( prefix, 0, thisPrefix, 0, keysFound);
			for( int i = 0; p.getPointer( i) != 0; i++)
			{
				temp = p.getPointer( i);
				if( temp > 0){
					try{
						// Key bytes are 0..255, so the slot index is the key byte itself.
						thisPrefix[ keysFound] = (char) i;
						collectKeys( readNode( temp), keysFound + 1,
							thisPrefix, v);
					}catch( IOException e){
						System.err.println( e);
					}
				}
			}
		} else if( start instanceof BranchNode){
			BranchNode node = (BranchNode) start;
			if( node.getDataPointer() > -1)
			{
				char[] keyBits, fullKey;
				keyBits = node.getKey();

				// A branch starting with the terminator means every key byte was consumed on the
				// path.
				if( keyBits[0] == (char) 0){
					// Entire key is in prefix
					fullKey = prefix;
				}
				else{
					// Append key part in BranchNode to 'prefix'
					fullKey = new char[ keyBits.length + keysFound + 1];
					System.arraycopy( prefix, 0, fullKey, 0, keysFound);
					System.arraycopy( keyBits, 0, fullKey, keysFound, keyBits.length);
				}
				// The key ends at its terminator.
				int length = 0;
				while( length < fullKey.length && fullKey[length] != (char) 0) length++;
				// Either v (keys()) or copyTrie (copy()) is expected to be set. With neither, the
				// walk records nothing.
				if( v!= null){
					// Keys are stored one UTF-8 byte per char and are decoded back here.
					v.addElement( UTF.toString( fullKey, 0, length));
				} else if( copyTrie != null){
					try{
						Object value = retrieveData( node.getDataPointer());
						copyTrie.put( UTF.toString( fullKey, 0, length), value);
					} catch( IOException e){
						System.err.println( "gc(): " + e);
					}
				}
			}
		}
	}

	/**
	 * Tests if some key maps to the given value.
	 * @see elements
	 */
	public boolean contains( Object value) throws NullPointerException
	{

		if( value == null) throw new NullPointerException();

		// Linear scan: every stored value is deserialized and compared with equals().
		Enumeration e = elements();
		while( e.hasMoreElements()){
			if (e.nextElement().equals( value))
			return true;
		}
		return false;
	}

	/**
	 * Tests if the key, converted to a string, is contained in the trie.
	 * The method returns TRUE if the key passed as argument is contained in the dictionary; FALSE otherwise.
	 * @param key Key to be searched for
	 */

	public boolean containsKey( Object key){
		// A null key throws NullPointerException here.
		return containsKey( key.toString());
	}

	public boolean containsKey( String key){
		try{
			if( searchKey(UTF.toArray(key), 0, root) != -1) return true;
		} catch( IOException e){
			System.err.println( e);
		}
		return false;
	}

	/**
	 * copy() creates a new trie from *this* Trie instance, that contains
	 * all the same elements, in files named 'tname' suffixed with .trie/.data.
	 */
	public void copy( String tname){
		// copyTrie must stay set for the whole walk, because collectKeys sends each live entry
		// into it. It is cleared afterwards.
		copyTrie = new Trie( tname, "rw");
		char[] buf = new char[0]; // Buffer to hold complete keys
		collectKeys( root, 0, buf, null);
		copyTrie = null;
	}

	/**
	 * Returns an enumeration of the values in this trie.
	 * Use the Enumeration methods on the returned object to fetch the elements
	 * sequentially.
	 */
	public Enumeration elements(){
		Vector v = new Vector( size);
		collectElements( root, v);
		return new ElementEnumerator( this, v);
	}

	/**
	 * Compacts the Trie by copying it to new files and replacing the old
	 * files with the copy.
	 * @exception IOException Thrown if the files cannot be reopened.
	 *
	 */
	public void gc() throws IOException{
		// The copy uses the fixed base name "triecopy" in the working directory, so two gc() calls
		// from the same directory at once would write the same files.
		String tmpfile = "triecopy";
		String trie = ".trie";
		String data = ".data";

		copy( tmpfile);
		trieFile.close();
		dataFile.close();

		new File( tmpfile + trie).renameTo( new File( fileName + trie));
		new File( tmpfile + data).renameTo( new File( fileName + data));

		// Reopen on the renamed files so later reads and writes go to the compacted copy.
		trieFile = new RandomAccessFile( fileName + ".trie", mode);
		dataFile = new RandomAccessFile( fileName + ".data", mode);
		size = trieFile.readInt();
		root = (PointerNode) readNode( rootPosition);
	}

	/**
	 * Return the element indicated by <code>key</code>.
	 * @return The element, or null
	 */
	public Object get( Object key){
		return get( key.toString());
	}

	public Object get( String key){
		try{
			long temp = searchKey( UTF.toArray(key), 0, root);
			// -1 covers both a missing key and one deleted by remove().
			if (temp == -1) return null;
			return retrieveData (temp);
		} catch( IOException e){
			return null;
		}
	}

	/**
	 * Insert the the <code>key</code> into <code>root</code> using
	 * the PointerNode-BranchNode method.
	 * @param start Node in which the insert will start
	 * @param keysFound No of keys found in the path
	 * @param key The key to be inserted
	 * @param data Data to be inserted
	 * @return The old value for this key, or null if it didn't exist.
	 */
	private Object insertKey( PointerNode start, long triePos, char[] key, int keysFound, byte[] data) throws IOException
	{
		long tmp;   // temp storage

		// We need a new pointer to continue
		if (start.getPointer (key [ keysFound]) == -1)
		{
			// Look for byte just past current end of file
			tmp = trieFile.length();
			// At this point we have the current tail of the trie
			// file.  Write a file pointer to this byte in
			// the pointer array.
			start.setPointer( key[keysFound], tmp);
			// And write *that* pointer to disk.
			start.writeNode (trieFile, triePos);
			// Now, write the new data to disk, which is at the end of
			// the data file.
			long dpos = writeData(data); // Write the data to disk

			// Write a new BranchNode, referring to this data.
			BranchNode b = new BranchNode( key, keysFound + 1, dpos);
			// The new BranchNode holds the key after the slot byte, terminator included. It goes
			// at the offset already stored in start's slot.
			b.writeNode( trieFile, tmp);
			// Returning null makes put() count a new entry.
			return null;    // No object was replaced
		} else   // exist-ing pointer, either to another pointer node, or to a branch
		{
			long offset = start.getPointer( key[ keysFound]);
			// Might be to another pointer node, or to a branch node.
			TrieNode temp = readNode( offset);

			if( temp instanceof PointerNode){
				// Descend one key byte deeper; the child is rewritten at its own offset.
				return insertKey( (PointerNode) temp, offset, key, keysFound + 1, data);
			}else{
				// We have to search the new BranchNode until 1) We
				// find the correct one, or 2) we split the node in two.
				BranchNode branch= (BranchNode) temp; // The node we've found
				boolean equal = true; // Does the node match?
				char[] bvect; // The branch indexes

				// Get the index vector from the BranchNode
				bvect = branch.getKey();

				// See if key matches the index, which holds the key from keysFound + 1; in the
				// terminator's slot the key ends here, and the index is the terminator alone.
				int from = key[keysFound] == (char) 0 ? keysFound : keysFound + 1;
				if( bvect.length == (key.length - from)) // key and bvect could be equal
					{
					int k;
					for( k = 0; equal && k < bvect.length; k++){
						if( bvect[k] != key[from + k]){
							equal = false;
						}
					}
					if( equal){
						// The indexes match.  Replace the data; a removed key has none.
						Object old = branch.getDataPointer() == -1 ? null : retrieveData( branch.getDataPointer());
						// The new value is appended; the old record stays in the data file until
						// gc().
						long pos = writeData(data);
						branch.setDataPointer( pos);
						// Only the 8-byte data pointer changes, so the node keeps its length and
						// is rewritten in place.
						branch.writeNode( trieFile, offset);
						return old;
					}
				}

				// The BranchNode doesn't match.  Split it into two new nodes,
				// one PointerNodes, and one BranchNode.
				PointerNode p = new PointerNode();
				// The old branch moves one level down, under a new PointerNode, in the slot of its
				// first char.
				p.setPointer( branch.getIndex(), offset);

				// Shift the key, and re-write to disk
				branch.shiftKey();
				// The shifted key is one byte shorter, so the rewrite fits inside the old record
				// at the same offset. The old record's last byte becomes unreachable.
				branch.writeNode( trieFile, offset);

				// Write the new pointernode
				tmp = trieFile.length();
				// The new PointerNode is appended at the end of the index file.
				p.writeNode( trieFile, tmp);

				// Write a pointer to the new pointernode
				start.setPointer( key[keysFound], tmp);
				start.writeNode( trieFile, triePos);

				// Go again
				return insertKey( start, triePos, key, keysFound, data);
			}
		}
	}

	/**
	 * Tests if this trie has no elements.
	 * @return <code>true</code> if this trie is empty;
	 *         <code>false</code> otherwise.
	 */
	public boolean isEmpty(){
		if( size == 0) return true;
		return false;
	}

	/**
	 * Returns an enumeration of the keys in this trie.
	 */
	public Enumeration keys(){
		// Keys are collected eagerly into a Vector, so later puts don't change the returned
		// enumeration.
		char[] buf = new char[0]; // Buffer to hold complete keys
		Vector v = new Vector( size);
		collectKeys( root, 0, buf, v);
		return v.elements();
	}

	public static void main( String argv[]) throws IOException
	{
		// Non-ASCII keys become multi-byte UTF-8, e.g. "¥" (U+00A5) is stored as 0xC2 0xA5.
		String keys[] = { "one", "two", "Årdvark", "¥", "Pounds", "one two", "one too many", "one"};
		String data[] = { "1", "2", "A funny creature", "yen", "£", "overlapping `one'", "more overlap", "double entry!"};

		Trie t;
		if( argv.length == 0){
			System.err.println( "usage: java Trie <triename>");
			System.exit (0);
		}
		t = new Trie( argv[0], "rw");	// Full Read/Write, please

		// Add stuff
		System.out.println( "---CREATING");
		for( int i = 0; i < keys.length; i++){
			t.put( keys[i], data[i]);
			System.out.println( keys[i] + ": " + data[i] + "; size: " + t.size());
		}

		System.out.println( "---KEYS");
		for( Enumeration e = t.keys(); e.hasMoreElements();){
			System.out.println( (String) e.nextElement());
		}

		System.out.println( "---ELEMENTS");
		for( Enumeration e = t.elements(); e.hasMoreElements();){
			System.out.println( (String) e.nextElement());
		}

		// Test stuff
		System.out.println( "---TESTING");
		for( int i = 0; i < keys.length; i++){
			String temp = (String) t.get( keys[i]);
			System.out.println( keys[i] + ": " + temp);
		}

		System.out.println( "---GARBAGE COLLECTION");
		t.gc();

		System.out.println( "---FINISHED");
	}

	/**
	 * Converts an object to an array of bytes
	 */
	private byte[] obj2array( Object o)
	{
		ObjectOutputStream s;
		ByteArrayOutputStream ba;
		try{
			ba = new ByteArrayOutputStream();
			s = new ObjectOutputStream( ba);
			s.writeObject( o);
			return ba.toByteArray();
		} catch (IOException e) {
			System.err.println(e);
			// A failed serialization yields null here. writeData stores that as -1, the same
			// marker remove() uses.
			return null;
		}
	}

	/**
	 * Maps the specified <code>key</code> to the specified
	 * <code>value</code> in this trie. The key cannot be
	 * <code>null</code>.
	 * @param key   the key
	 * @param value the value
	 * @return the previous value, or null
	 */
	public Object put( Object key, Object value) throws NullPointerException {
		if( key == null){
			throw new NullPointerException( "Trie.put with null key");
		}
		if( value == null){
			throw new NullPointerException( "Trie.put with null data");
		}
		return put( key.toString(), value);
	}

	/**
	 * Maps the specified <code>key</code> to the specified
	 * <code>value</code> in this trie. The key cannot be
	 * <code>null</code>.
	 * @param key   the key
	 * @param value the value
	 * @return the previous value, or null
	 */
	public Object put( String key, Object value) throws NullPointerException {
		if( key == null){
			throw new NullPointerException( "Trie.put with null key");
		}
		if( value == null){
			throw new NullPointerException( "Trie.put with null data");
		}
		try{
			Object temp;

			// The key becomes one char per UTF-8 byte plus a 0 terminator, so every char indexes
			// one of the 256 slots.
			char[] tmpChar= UTF.toArray(key);

			byte[] data = obj2array( value);
			temp = insertKey( root, rootPosition, tmpChar, 0, data);
			// Only a put with no previous value grows the count; a replacement leaves it
			// unchanged.
			if( temp == null){
				setSize( size + 1);
			}
			return temp;
		}catch (IOException e) {
			// An I/O error reports null, as if no previous value existed, and size is not changed.
			return null;
		}
	}

	/**
	 * Read the node indexed by <code>position</code> from trieFile.
	 * @param position The position of the node in the file.
	 */
	private TrieNode readNode( long position) throws IOException{
		byte m;
		TrieNode t = null;

		// Seek to the appropriate position
		try{
			trieFile.seek( position);
		} catch( IOException e){
			throw new IOException( fileName + " readNode.seek(" + position + ") failed");
		}

		// Read the 'magic byte'
		m = trieFile.readByte();
		// Every node begins with a one-byte type tag. Any other value means the offset is not the
		// start of a node.
		switch( m){
		case POINTERNODE:   // A pointer node
			t = new PointerNode( trieFile);
			break;
		case BRANCHNODE:    // A branch node
			t = new BranchNode( trieFile);
			break;
		default:    // everything else
			throw new IOException( "Illegal trie value (" + m + ") at position " + position);
		}
		return t;
	}

	/**
	 * Remove the element indicated by <code>key</code>.
	 * @return The element, or null
	 */
	public Object remove( Object key){
		try{
			char temp[] = UTF.toArray(key.toString());

			// > -1 so a key already removed is not counted down twice.
			if (searchKey( temp, 0, root) > -1)
			{
				setSize( size - 1);
				// Deletion rewrites the branch with data pointer -1 via writeData(null). Nothing
				// is freed until gc().
				return insertKey( root, rootPosition, temp, 0,null);
			}
		} catch( IOException e){
			System.err.println( e);
		}
		return null;
	}

	/**
	 * Reads the object stored at <code>position</code> in the data file.
	 *
	 */
	protected Object retrieveData( long position) throws IOException{
		try{
			dataFile.seek( position);
			// The length is a 4-byte int, so a record of any size reads back.
			byte[] data = new byte[ dataFile.readInt()];
			dataFile.readFully( data);
			return array2obj( data);
		} catch( IOException e){
			throw new IOException( "dataFile.read(" + position + ") failed");
		}
	}

	/**
	 * Search for the key described by <code>key</code> in the trie.
	 * Start search at char <code>keysFound</code>, with PointerNode
	 * <code>start</code>.
	 *
	 * @return   A pointer into the data file to the data, or -1
	 */
	private long searchKey( char[] key, int keysFound, PointerNode start) throws IOException
	{
	long offset = start.getPointer( key[keysFound]); // Offset to the next trie node

	// -1 is an empty slot and 0 an index past the 256 slots. Real nodes sit at offset 4 or later.
	if( offset < 1) return -1; // This means that the key doesn't exist

	TrieNode temp = readNode( offset);
	if( temp instanceof PointerNode)
	{
		PointerNode p = (PointerNode) temp;
		if (key[keysFound] != (char) 0){keysFound++;}
		return searchKey( key, keysFound, p);
	}
	else if( temp instanceof BranchNode){
		BranchNode b = (BranchNode) temp;
		boolean equal = true;
		char []vect;

		vect = b.getKey();
		int i;
		for( i = 0; equal && vect[i] != (char) 0; ++i){
			if( vect[i] != key[keysFound + i + 1]){
				equal = false;
			}
		}
		// The searched key must end where the stored one does.
		if( equal && (key[keysFound] == (char) 0 || key[keysFound + i + 1] == (char) 0)){
			return b.getDataPointer();
		}
	}else{
		System.err.println( "searchKey: wrong data type "
			+ temp.getClass().getName());
	}
	return -1;
	}

	/**
	 * Set the <code>size</code> indicator.  Normally this is only
	 * updated when the trie is closed, but this is not possible
	 * when we use a persistent trie.
	 * Update the copy on the disk.
	 */
	private void setSize( int val){
		size = val;
		try{
			// The count lives at offset 0, ahead of the root. It is written through on every
			// change so it persists without a close.
			trieFile.seek( 0);
			trieFile.writeInt( size);
		} catch( IOException e){
			System.err.println( "setSize(): " + e);
		}
	}

	/**
	 * Returns the number of elements contained in the trie.
	 */
	public int size(){ return size; }

	/**
	 * Write data to dataFile, and return the pointer into dataFile
	 */
	private long writeData( byte[] data)
	{
		// null means delete: -1 is stored as the data pointer.
		if( data == null){
			return -1L;
		}

		long pos = -1;
		try{
			// Appending only means earlier records are never overwritten, so stored data pointers
			// stay valid until gc().
			pos = dataFile.length();
			dataFile.seek( pos);
			// The length is stored as a 4-byte int.
			dataFile.writeInt (data.length);
			dataFile.write( data);
			return pos;
		} catch( IOException e){
			System.err.println( "writeData " + pos + ": " + e);
		}
		return -1;
	}

	private abstract class TrieNode // Node in a trie.
	{
		abstract void writeNode( RandomAccessFile trieFile, long position)
			throws IOException;
	}

	/**
	 * A fixed 2049-byte record: the type tag and 256 longs, one per key byte. Its size never
	 * changes, so in-place rewrites never touch neighbouring nodes.
	 */
	private class PointerNode extends TrieNode
	{
		private long pointers[] = null; // Pointers to other nodes

		public PointerNode()
	{
		pointers = new long[BUFFERSIZE];
		for( int i = 0; i < pointers.length; i++){
			pointers[i] = -1;
		}
	}

	public PointerNode( DataInput tfile)
	{
		pointers = new long[BUFFERSIZE];
		for( int i = 0; i < pointers.length; i++){
			try{
				// A failed read leaves the slot empty (-1).
				pointers[i] = tfile.readLong();
			}
			catch( IOException e)
			{
				System.err.println( e);
				pointers[i] = -1;
			}
		}
	}

	public long getPointer( int which){
		// Out-of-range indexes return 0. The walks in collectElements and collectKeys rely on this
		// to stop.
		if( !( which < 0 || which >= pointers.length))
			return pointers[which];
		else
			return 0;
	}

	public void setPointer( int which, long val){
		// Writes outside 0..255 are ignored.
		if( !( which < 0 || which >= pointers.length))
			pointers[ which] = val;
	}

	public String toString(){
		StringBuffer b = new StringBuffer();
		for( int i = 0; i < pointers.length; i++)
			if( pointers[i] > -1)
				b.append( ((char) i) + " " + i + ". -> " + pointers[i] + "\n");
		return b.toString();
	}

	public void writeNode( RandomAccessFile trieFile, long position)
		throws IOException
	{
		try{
			trieFile.seek( position);
		}catch( IOException e){
			throw new IOException( "PointerNode: seek(" + position + ") failed");
		}
		try{
			trieFile.writeByte( POINTERNODE);
			for( int i = 0; i < pointers.length; i++){
				trieFile.writeLong( pointers[i]);
			}
		}catch( IOException e){
			throw new IOException( "PointerNode: write failed");
		}
	}
	} // That's it for the PointerNode class

	/**
	 * A BranchNode is written to disk to absorb the branches.  It is
	 * written as a tail on the rest of the trie, when there isn't
	 * any more matching characters for the index.
	 *
	 * PointerNode and BranchNode keep the actual index information.
	 * That is why the index has to be a char array, and why even to
	 * build the trie char[] indices are needed.
	 */
	private class BranchNode extends TrieNode
	{
		private char keyLeft[] = null;
		private long dataPointer = -1;

	public BranchNode( DataInput tfile)
	{
		// The buffer grows for a key of MAXWORDLENGTH bytes or more.
		char tmpKey[] = new char[MAXWORDLENGTH];
		int i;
		for( i = 0; true; i++){
			int tmp;
			// This is a bit tricky.  readUnsignedByte() returns a
			// VALUE, so 0 means 0.  READ BYTE returns a character
			// which is cast to the char datatype of tmpKey[i].  That
			// is in potential conflict with the termination character
			// for the index of a BranchNode, so we can't use it.
			try{
				tmp = tfile.readUnsignedByte();
			}catch( IOException e){
				System.err.println( e);
				tmp = -1;
			}
			// A read error is treated like the terminator.
			if( tmp == -1) tmp = 0;
			// Here, the terminator is 0, a character, so it is guaranteed
			// that write( 0) will write the last character of this BranchNode
			// while write( '0') can be NULL.
			if( i == tmpKey.length) tmpKey = java.util.Arrays.copyOf( tmpKey, 2 * i);
			tmpKey[i] = (char) (tmp & 0xff);
			if( tmp == 0) break;
		}

		// i is the index of the terminator; keep it as the last character
		keyLeft = new char[i + 1];
		System.arraycopy( tmpKey, 0, keyLeft, 0, i);
		try{
			dataPointer = tfile.readLong();
		} catch( IOException e){
			System.err.println( e);
			dataPointer = -1;
		}
	}

	public BranchNode( char[] key, int start, long dataPointer)
	{
		// Copies key[start..] including the trailing 0 of a UTF.toArray key. start equal to
		// key.length gives an empty key.
		keyLeft = new char[key.length - start];
		for( int i = start; i < key.length; i++){
			keyLeft[i - start] = key[i];
		}
		this.dataPointer = dataPointer;
	}

	public long getDataPointer(){
		return dataPointer;
	}

	/**
	 * Get the first character of the search vector.
	 */
	public char getIndex(){
		return keyLeft[0];
	}

	/**
	 * Get the entire search vector.
	 */
	public char[] getKey(){ return keyLeft; }

	public void setDataPointer( long dataPointer){
		this.dataPointer = dataPointer;
	}

	/**
	 * Shift all the characters in the index to the left, by one
	 * character.
	 */
	public void shiftKey(){
		// Needs at least one char; an empty key would give a negative array size.
		char[] tmp = new char[ keyLeft.length - 1];
		System.arraycopy( keyLeft, 1, tmp, 0, tmp.length);
		keyLeft = tmp;
	}

	public String toString(){
		return "BN: " + String.valueOf( keyLeft).replace( "\0", "") + " -> " + dataPointer;
	}

	public void writeNode( RandomAccessFile trieFile, long position)
		throws IOException
	{
		try{
			trieFile.seek( position);
		} catch( IOException e){
			throw new IOException( "BranchNode seek(" + position + ") failed");
		}
		try{
			trieFile.writeByte( BRANCHNODE);
			if( keyLeft.length > 0){
				for( int i = 0; i < keyLeft.length; i++){
					// Only the low 8 bits are written; chars from UTF.toArray never exceed 0xFF.
					trieFile.writeByte( (byte) keyLeft[i]);
				}
			}else
				trieFile.writeByte( 0);
			trieFile.writeLong( dataPointer);
		} catch( IOException e){
			throw new IOException( "BranchNode write failed");
		}
	}
	} // That's all for BranchNode

	/**
	 * An enumeration object for Trie.elements().
	 */
	private class ElementEnumerator implements Enumeration
	{
		private long[] storage = null;
		private int    index = -1;
		private Trie   trie = null;

		public ElementEnumerator( Trie trie, Vector v){
			// Holds only data offsets, and values are read in nextElement(). Records are never
			// overwritten, so each offset still yields the value it had when elements() ran.
			storage = new long[ v.size()];
			index   = 0;
			this.trie = trie;
			for( int i = 0; i < storage.length; i++){
				storage[i] = ((Long)v.elementAt( i)).longValue();
			}
		}

		public boolean hasMoreElements(){ return index < storage.length; }

		public Object nextElement() throws NoSuchElementException{
			Object temp;
			if( hasMoreElements()){
				try{
					temp = trie.retrieveData( storage[ index++]);
					return temp;
				} catch( IOException e){
					// A read failure is reported as NoSuchElementException.
					throw new NoSuchElementException();
				}
			}else
				throw new NoSuchElementException();
		}
	}
}
