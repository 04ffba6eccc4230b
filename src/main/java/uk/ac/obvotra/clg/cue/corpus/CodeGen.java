package uk.ac.obvotra.clg.cue.corpus;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Given a path to a text resource, constructs a code tree.
 */
class CodeGen
{
  // to show or not to show? that is the question...
  static final boolean DEBUG = false;

  /**
   * Constructor. On return the code tree will have been built and saved in
   * the cue codeDir of the admin.
   *
   * @param source the text resource to analyse.
   * @param project the name of the project (if project.wrd exists then the
   * entire builder is short circuited).
   * @param nTree build in memory using an n-ary tree
   *
   */
  protected CodeGen ( String source, String project, boolean nTree )
    throws IOException, IndexOutOfBoundsException
  {
    // The constructor does all the work: it either returns at once or leaves the word list, its
    // line index and the code files on disk.
    CueAdmin admin = CueAdmin.getInstance();
    String fileName = admin.getCodeDir () +File.separatorChar 
                       +project;
    // use existing data files?
    if ( (new File (fileName +".wrd")).exists () )
    {
      // Existing data under this project name is reused without checking its age or matching it
      // against the source.
      return;
    }
    // get a text resource
    TextResource resource = new TextResource ( source );
    int wordCount = 0;
    WordList list = null;
    if ( nTree )
    {
      list = new NTreeWordList ();
    }
    // Word processing has to finish first: the frequency count and the .wrd and .frq files it
    // leaves behind are read below.
    list.doProcessing ( resource, fileName );
    wordCount = list.getWordCount ();
    // get a thread to index the lines of the word list
    Thread indexer = new WordListIndexer 
                  ( this, fileName+".wrd", fileName+".wdi" );
    // Line indexing of the .wrd file runs alongside the heap work, because the two read different
    // files.
    indexer.start ();
    // meanwhile sort the frequencies and build the code tree
    FileInputStream fis = new FileInputStream 
                            ( fileName +".frq" );
    // The heap is sized from the word count and reads that many frequency records from the .frq
    // stream.
    Heap h = new Heap ( wordCount, new DataInputStream (fis));
    h.sort(0);
    // need some checks on the tree. If nothing has broken by now,
    // we're probably alright
    h.buildCodeTree ();
    // The indexer is joined only after the code is written, so the .wdi file is complete before
    // the constructor returns.
    h.writeCode ( fileName );
    // wait for the indexer thread to finish
    try { indexer.join (); }
    catch (InterruptedException e) { System.err.println (e); }
  }


  /**
   * Handle the word list line indexing in a separate thread.
   */
  private static class WordListIndexer extends Thread
  {

    private final CodeGen owner;
    DataInputStream dis;
    DataOutputStream dos;
    long fileSize;
    int done;

    /**
     * Constructor.
     *
     * @param assoc the CodeGen that created this Indexer thread.
     * @param inName the source word list.
     * @param outName the destination of the word list line offsets.
     */
    public WordListIndexer ( CodeGen assoc, String inName, String outName )
      throws IOException
    {
      owner = assoc;
      // The input is buffered because run() reads it one byte at a time.
      dis = new DataInputStream ( new BufferedInputStream ( new FileInputStream 
                                                              ( inName ) ) );
      dos = new DataOutputStream ( new FileOutputStream ( outName ) );
      done = 0;
    }

    public void run ()
    {
      int count = 0;
      char c = 0;
      try
      {
        // Line 0 starts at offset 0, and each newline adds the offset where the next line starts.
        // For example, "ab\ncd\n" gives 0, 3, 6.
        dos.writeInt( 0 );
        while ( dis.available() > 0 )
        {
          // read one byte at a time
          c = (char) dis.readUnsignedByte();
          // Counts bytes, not characters, so the offsets are byte positions in the file.
          count ++;
          // it will be a line oriented file on the disk; record the
          // offset just past each line break
          if ( c == '\n' )
          {
            dos.writeInt ( count );
          }
        }
      }
      catch ( EOFException e )
      {
        System.err.println ( "WordListIndexer: " +e +" at " +count
                             +" (what=" +(int)c +")" );
      }
      catch ( IOException e )
      {
        System.err.println ( "WordListIndexer: " +e +" at " +count );
      }
      // Both streams are closed whether or not reading failed.
      try
      {
        dis.close();
        dos.close();
      }
      catch ( IOException e )
      {
        System.err.println ( "WordListIndexer: " +e );
      }
    }


  }

  public static void main (String args[])
  {
    try
    {
      // args[0] is the source and args[1] the project; if either is missing, the array exception
      // is caught and printed below.
      new CodeGen ( args[0], args[1], true );
    }
    catch ( Exception e )
    {
      System.err.println ( "Ooops, something went wrong... : " +e );
    }
  }

}
