package uk.ac.obvotra.clg.util;

import java.io.Serializable;

/**
 * Holds all the tags that are possible for a given word. In addition, each
 * tag has an occurrence count or 'freq'.
 */

public class AmbiguityClass implements Serializable {
	String[] tags = null;
	int[] freq = null;

	/**
	 * Create a state.
	 * @param tg list of tags
	 * @param f freq of each tag
	 */ 
	public AmbiguityClass(String[] tg, int[] f) {
		// Copies the arrays element by element, so later changes to the caller's arrays do not
		// reach this class. f must be at least as long as tg.
		tags = new String[tg.length];
		freq = new int[tg.length];

		for (int i=0;i<tags.length; i++) {
			tags[i] = tg[i];
			freq[i] = f[i];
		}
	}

	/**
	 * Return the corpus count of this tag, for this state.
	 * @return the corpus count, or -1 if the expected tag type was not found
	 * now returns number of times state appeared
	 */
	public int freq(int offset) {
		// An out-of-range offset gives -1 rather than throwing, as tag() gives null.
		if (offset >= 0 && offset < freq.length) 
				return freq[offset];
		else
			return -1;
	}

	/**
	 * return sum of all frequencys
	 */
	public int getSum() {
		int ret = 0;
		for (int i=0;i<freq.length;i++)
			ret += freq[i];
		return ret;
	}

	/**
	 * number of tags for this state
	 * @return int size of array containing all tags for this state
	 */
	public int size() {
		return tags.length;
	}


	/**
	 * @param offset offset of tag required
	 * @return String the tag at the given offset in the list of tags
	 * for this ambiguity class
	 */
	public String tag(int offset) {
		if (offset >= 0 && offset < tags.length) return tags[offset];
		else
		return null;
	}


	public String toString() {
		// Needs at least one tag, or this throws. Output alternates tag and count, e.g. "NN 3 VB
		// 1".
		StringBuffer sb = new StringBuffer(tags[0] + " " + freq[0]);
		for (int i=1;i<tags.length;i++) {
			sb.append(" " + tags[i] + " " + freq[i]);
		}
		return sb.toString();
	}

}
