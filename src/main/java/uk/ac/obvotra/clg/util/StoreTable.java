package uk.ac.obvotra.clg.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * class to provide a table that uses the file system to allow data
 * to be saved on disk.
 */
public class StoreTable {
  /** key, filename lookup table */
  protected Hashtable table;
  /** prefix for filenames used */
  protected String filename_prefix;
  /** pathname prefix for access */
  protected String path;
  /** current number of documents in the Store */
  protected int count = 0;
  /** the next number to be used in the filename suffix */
  protected int file_counter;

  /** initialize a StoreTable, the hashtable and filename prefix
   * used to produce disk storage.
   */
  public StoreTable ( String filename ){
    // With load factor 5.0 the table grows only past 113 * 5 = 565 entries.
    table = new Hashtable ( 113, (float) 5.0 );
    filename_prefix = new String ( filename );
    path = new String ("");
  }

  /** determine a filename for the object to be used with this key,
   * from the filename prefix and the file counter.
   */
  protected String determine_filename ( Object key ) {
    // The name depends only on the counter, never on the key. Every call uses up a number, even if
    // the write later fails. Prefix "doc" with counter 0 gives "docaaaaa".
    String fname;
    fname = new String ( filename_prefix );
    fname = fname.concat( translate ( file_counter ));
    file_counter++;

    return (fname );
  }

  /** return true if an object exists with this key
   */
  public boolean has ( Object key ) {
    boolean temp;

    // Every table access is bracketed by the on-disk lock file, whose name is path + prefix +
    // "index".
    lock();
    temp = table.containsKey ( key );
    release_lock();

    return ( temp );
  }

  /** save a serializable object in this StoreTable
   */
  public void insert ( Object key, Object value ) {
    String fname;

    // The filename is chosen before lock(), so the lock does not cover file_counter.
    fname = determine_filename ( key );

    lock();
    try {
       FileOutputStream fostr;
       ObjectOutputStream str;

       // The key is recorded only after the file opens. count is incremented whether or not the
       // write succeeds.
       fostr = new FileOutputStream ( path + fname );
       str =  new ObjectOutputStream ( fostr );

       table.put ( key, fname );
       str.writeObject(value);
       str.close();
    } catch ( IOException e ) {
       System.out.println(e.toString() );
    }
    release_lock();

    count++;
  }

  /** get an object from the storage
   */
  protected Object item ( Object key ) {
    Object temp;
    String filename;

    // For an unknown key the name is null and the path ends in "null". Any read error returns null
    // after printing it.
    filename = (String) table.get ( key );

    lock();
    try {
       FileInputStream fistr;
       ObjectInputStream str;

       fistr = new FileInputStream ( path + filename );
       str =  new ObjectInputStream ( fistr );

       temp = str.readObject();
       str.close();
    } catch ( Exception e ) {
       temp = null;
       System.out.println(e.toString() );
    }
    release_lock();

    return ( temp );
  }

  /** return an enumeration of the keys for the objects in this store
   */
  public Enumeration keys() {
    return ( table.keys() );
  }

  /** incomplete ? routine to lock the hashfile, loops until the lock
   * is obtained.
   */
  protected void lock() {
    while ( lock_attempt() != false );
  }

  /** incomplete ? routine to lock the hashfile, returns true while the
   * lock is held elsewhere or could not be created.
   */
  protected boolean lock_attempt() {
    // Returns false only when the file was absent and this call created it, in one step, so two
    // callers cannot both take the lock. An existing file or a creation error means lock() keeps
    // retrying.
    boolean value;
    File lockchannel;

    lockchannel = new File ( lockfilename() );
    try {
       value = !lockchannel.createNewFile();
    } catch ( java.io.IOException e )  {
       System.out.println("IO Error occurred !!");
       value = true;
    }

    return ( value );
  }

  /** return the lockfilename
   */
  protected String lockfilename () {
    String temp = new String ( path );
    temp = temp.concat ( filename_prefix );
    temp = temp.concat ( "index" );

    return ( temp );
  }

  /** release the lock
   */
  protected void release_lock () {
    File lockchannel;
    lockchannel = new File ( lockfilename() );
    // Every lock() must be followed by this call, or later lock() calls spin forever.
    lockchannel.delete();
  }

  /** remove the object with the given key from the store
   */
  public void remove ( Object key ) {
    lock();
    // The filename must be read from the table before the entry is removed.
    new File( path + (String) table.get(key)).delete();
    table.remove(key);
    count--;
    release_lock();
  }

  /** replace object with given key with another object
   */
  public void replace ( Object key, Object item ) {
    // Overwrites the key's existing file in place, so the key should already be present.
    String filename;
    filename = (String) table.get ( key );

    lock();
    try {
       FileOutputStream fostr;
       ObjectOutputStream str;

       fostr = new FileOutputStream ( path + filename );
       str =  new ObjectOutputStream ( fostr );

       str.writeObject(item);
       str.close();
    } catch ( IOException e ) {
       System.out.println(e.toString() );
    }
    release_lock();
  }

  /** set the path for storage of this StoreTable
   */
  public void set_path ( String thepath ) {
    // The path is prepended as plain text, so it needs its own trailing separator, e.g. "data/" +
    // "docaaaaa".
    path = new String ( thepath );
  }

  /** method to translate from a number to a printable string for a file,
   * padded with leading a's to length 5.
   */
  protected String translate ( int x ) {
    // Base 26 with a for 0: 0 gives "aaaaa", 25 gives "aaaaz" and 26 gives "aaaba".
    int tempx;
    String temp = new String ( "" );

    tempx = x;
    do {
      temp = String.valueOf ( (char) (97 + tempx % 26) ).concat ( temp );
      tempx = tempx / 26;
    } while ( tempx > 0 );
    // pad prefix a's to length 5
    while ( temp.length() < 5 ) {
      temp = new String( "a" ).concat( temp );
    }
    return ( temp );
  }
}
