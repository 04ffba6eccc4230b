/*
 * Counts how often each word of a WordListResource occurs and writes the distinct words with their
 * counts to two files. doProcessing skips words starting with "<" and keeps one MutableInteger per
 * word in a Trie. It then walks the Trie's keys, writing each word as a UTF line to filename +
 * ".wrd" and its count as an int to filename + ".frq", so the nth line of one pairs with the nth
 * int of the other. getWordCount reports how many words were written.
 */
package uk.ac.obvotra.clg.cue.corpus;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import uk.ac.obvotra.clg.cue.utils.WordListResource;
import uk.ac.obvotra.clg.util.ISO2UTF;
import uk.ac.obvotra.clg.util.MutableInteger;
import uk.ac.obvotra.clg.util.Trie;

public class TrieWordList extends WordList
{
  private static boolean	DEBUG			= false;
  private BufferedReader	reader			= null;
  private int				wordCount		= 0;
  private int []	    	frequencyCount	= null;

  public void doProcessing (WordListResource list, String filename)
  {
    String line = null;
    int counter = 0;
    int entries = 0;

    Trie t = null;
    
    MutableInteger count = null;

    t = new Trie ("tmptrie", "rw");

    while (list.hasMoreWords()) {
      try {
	line = list.getNextWord();
	if (line.startsWith("<")) {
	  continue;
	}
	counter++;
	
	if (counter%100000 == 0 && DEBUG) {
	  System.err.println(counter + " -> " + entries + 
		" mem: " + Runtime.getRuntime().freeMemory());
	}

	if (line != null) {
	  // The first sighting stores a counter of 1 and bumps entries, and later sightings increment
	  // the stored object in place, so no second put is needed; "the", "a", "the" gives the=2,
	  // a=1, entries=2.
	  count = (MutableInteger) t.get (line);
	  
	  if (count == null) {
	    t.put (line, new MutableInteger (1));
	    entries++;
	  } else {
	    count.inc();
	  }
	}
      } catch (OutOfMemoryError e) {
	System.err.println ("TrieWordList: (line #" + counter + ") " + e);
	line = null;
	System.gc();
      }
    }
    line = null;

    try {
      FileOutputStream fos = new FileOutputStream (filename + ".wrd");
      DataOutputStream freqs = new DataOutputStream (
			        new FileOutputStream (filename + ".frq"));

      if (DEBUG)
	System.err.println ("Collecting keys");
      Enumeration e = t.keys();
      String key;

      if (DEBUG)
	System.err.println ("Writing data into files");
      // Reset so the count covers only the keys written by this run.
      wordCount = 0;
      while (e.hasMoreElements()) {
	key = (String) e.nextElement();
	count = (MutableInteger) t.get (key);

	ISO2UTF.writelnUTF (fos, key);
	freqs.writeInt (count.intValue());

	wordCount++;
      }
      fos.close();
      freqs.close();

    } catch (IOException e) {
      System.err.println (e);
    }
  }

  /**
   * Returns the number of distinct words written by doProcessing();
   * before that it returns 0.
   */
  public int getWordCount()
  {
    return wordCount;
  }
}
