/*
 * Enumerates Items of a Corpus at a sequence of positions, taken either from an int array or from
 * gamma-coded gaps in a BitInputStream. One Item is always read ahead into currentItem:
 * nextElement returns it and reads the next, and hasMoreElements reports whether one is waiting.
 * When the items run out, hasMoreElements closes the bit stream once, provided a StreamIndex was
 * given.
 */
package uk.ac.obvotra.clg.cue.corpus;

import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import uk.ac.obvotra.clg.cue.io.BitInputStream;

/**
 * Class to retrieve a stream of Items for a token.
 * 
 *  - implements java.util.Enumeration
 */
public class WordRetriever implements Enumeration {
	private BitInputStream bis = null;
	private Item currentItem = null;
	private StreamIndex theIndex = null;
	private int[] indexArray;
	private int number = 0;
	private int current = 0;
	private int currentIndex = -1;
	private Corpus theCorpus = null;

	public WordRetriever (Corpus theCorpus, StreamIndex theIndex, int number, BitInputStream bis) {
		this.theIndex = theIndex;
		this.theCorpus = theCorpus;
		this.bis = bis;
		this.number = number;
		currentItem = readNextElement();
	}

	public WordRetriever (Corpus theCorpus, int [] array) {
		this.theCorpus = theCorpus;
		this.bis = null;
		this.indexArray = array;
		this.number = indexArray.length;
		currentItem = readNextElement();
	}

	// @see java.util.Enumeration
	public boolean hasMoreElements()
	{
	  // Closes its index stream once the items are used up; later calls just return false.
	  if (currentItem != null) {
	    return true;
	  } else {
	  	if (theIndex != null) {
	  		try {
				bis.close();
			} catch (IOException e) {
				System.err.println ("WordRetriever: " + e);
			}
			theIndex = null;
		}
	    return false;
	  }
	}
	
	public Object nextElement()
	{
	  if (this.currentItem == null) {
	    throw new NoSuchElementException ("No more Items available");
	  }
	  
	  Item oldItem = this.currentItem;
	  this.currentItem = readNextElement();
	  return oldItem;
	}

	/**
	 * In stream mode the first gamma value minus one is the first position, and each later value
	 * is added as a gap; values 3, 2, 5 give positions 2, 4, 9. In array mode the positions are
	 * copied as stored.
	 */
	private Item readNextElement() {
		if (current < number) {
			if (bis == null) {
				currentIndex = indexArray[current];
			} else {
				try {
					if (current == 0) {
						currentIndex = bis.readGamma() - 1;
					} else {
						currentIndex += bis.readGamma(); 
					}
				} catch (IOException e) {
					System.err.println ("WordRetriever: " + e);
				}
			}
			current++;
			return new Item (theCorpus, currentIndex);
		}
		// Once number positions have been produced it returns null and drops the array reference.
		indexArray = null;
		return null;
	}
}
