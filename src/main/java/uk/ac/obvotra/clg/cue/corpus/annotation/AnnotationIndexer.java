package uk.ac.obvotra.clg.cue.corpus.annotation;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import uk.ac.obvotra.clg.cue.io.BitInputStream;
import uk.ac.obvotra.clg.util.HashInc;

/**
 * AnnotationIndexer reads a tag file and writes out one indexed tag file per tag
 * label, in the format read by TagInputStream. The most frequent tag is written
 * straight through; all other tags are collected in vectors sorted by start
 * position and written out afterwards.
 *
 * Tags are written out as [label].tag files, with attribute tables in [label].att.
 *
 * @see BitInputStream
 * @see TagOutputStream
 */
public class AnnotationIndexer {
	/**
	 * basic debugging flag
	 */
	private static final boolean DEBUG = true;
	/**
	 * Class TagInput reads tags either from a .tag file (via TagInputStream)
	 * or from a bit-encoded tag file.
	 */
	class TagInput {
		/**
		 * the input stream
		 */
		BitInputStream bis = null;
		TagInputStream tis = null;
		/**
		 * string for buffering input
		 */
		private char[] strbuf;
		String filename = null;

		/**
		 * constructor
		 * @param filename the filename of the input file
		 * @exception IOException thrown if something goes wrong
		 */
		public TagInput(String filename) throws IOException {
			this.strbuf = new char[100];
			this.filename = filename;
			if (filename.endsWith(".tag")) {
				this.tis = new TagInputStream(filename);
			} else {
				this.bis = new BitInputStream(new DataInputStream(new FileInputStream(filename)));
			}
		}

		/**
		 * close the current file (if any)
		 * @exception IOException thrown if something goes wrong with close().
		 */
		public void close() throws IOException {
			if (bis != null) {
				bis.close();
			}
			if (tis != null) {
				tis.close();
			}
		}

		/**
		 * read a tag either from the TagInputStream or the .tag file. Immediately calls
		 * readTag with null.
		 * @return a new tag
		 * @exception IOException thrown if something goes wrong...
		 */
		public Tag readTag() throws IOException {
			return readTag(null);
		}

		/**
		 * read a tag, reusing the given tag object where possible.
		 * @param t an optional tag object to recycle
		 * @return the tag read, or null at end of file
		 * @exception IOException thrown if something goes wrong...
		 */
		public Tag readTag(Tag t) throws IOException {
			/** different actions for different types */
			if (bis != null) {
				try {
					int start = (bis.readGamma() - 2);
					int len = (bis.readGamma() - 1);
					int alen = (bis.readGamma() - 1);
	
					if (alen >= strbuf.length) {
						strbuf = new char[alen];
					}
					for (int i = 0; i < alen; i++) {
						strbuf[i] = (char)(bis.readGamma() + 30);
					}
	
					t = Tag.analyseTag(0, new String(strbuf, 0, alen), t);
					if (t != null) {
						t.setStart(start);
						t.setEnd(start + len - 1);
					}
					return t;
				} catch (EOFException e) {
					System.err.println("\nreadTag: reached EOF");
				}
			} else {
				Tag tmpTag = tis.read();
				if (tmpTag != null) {
					// the label is taken from the real-name attribute
					tmpTag.label = tmpTag.getAttribute("real-name");
					Hashtable ht = tmpTag.getAttrAsProp();
					if (ht != null) {
						ht.remove("real-name");
					}
					return tmpTag;
				} else {
					System.err.println("\nreadTag: reached EOF");
				}
			}
			return null;
		}

		/**
		 * rewind to beginning of file
		 * @exception IOException thrown by file opening / closing
		 */
		public void rewind() throws IOException {
			if (bis != null) {
				try {
					bis.close();
					bis = new BitInputStream(new DataInputStream(new FileInputStream(filename)));
				} catch (IOException e) {
					throw e;
				}
			}
			if (tis != null) {
				try {
					tis.close();
					tis = new TagInputStream(filename);
				} catch (IOException e) {
					throw e;
				}
			}
		}
	}

	// private class variables
	private String inputFileName = null;
	private String directory = null;

	/**
	 * class constructor
	 * @param inputFileName the input file name
	 * @param outputFileName the output directory
	 * @exception IOException thrown by index method or if input / output are not accessible
	 * @see #index
	 */
	public AnnotationIndexer(String inputFileName, String outputFileName) throws IOException {
		this.inputFileName = inputFileName;
		this.directory = outputFileName;
		File efile = new File(inputFileName);

		if (!efile.exists() || !efile.canRead()) {
			throw new IOException("AnnotationIndexer: Cannot read input file " + inputFileName);
		} else {
			File optfile = new File(outputFileName);
			if (!optfile.exists()) {
				throw new IOException("AnnotationIndexer: Cannot find output dir " + outputFileName);
			} else if (!optfile.isDirectory()) {
				throw new IOException("AnnotationIndexer: Not a directory: " + outputFileName);
			} else if (!optfile.canWrite()) {
				throw new IOException("AnnotationIndexer: Cannot write to " + outputFileName);
			} else {
				index(inputFileName);
			}
		}
	}

	/**
	 * check the global distribution of tags by a quick pass through the file.
	 * @param in the input stream for reading
	 * @return a HashInc with distribution
	 * @exception IOException thrown if something goes wrong
	 */
	private HashInc getTagDistribution(TagInput in) throws IOException {
		System.err.println("First pass through tag file");
		Tag t = in.readTag();
		int count = 0;
		HashInc distribution = new HashInc();
		String label = null;
		while (t != null) {
			if ((label = t.getLabel()) != null) {
				distribution.put(label.intern());
				++count;
			}

			t = in.readTag(t);
			
			if ((count % 100) == 0) {
				System.err.print(count + "\r");
			}
			if ((count % 20000) == 0) {
				System.gc(); // make space for tables
			}
		}
		System.err.println("Processing " + count + " tags altogether");
		return distribution;
	}

	/**
	 * main entry point for class (also called by constructor). Runs through the input
	 * file once, getting tag distribution, then once more creating the relevant output
	 * files.
	 * @param fname the input filename
	 * @exception IOException thrown by calling methods
	 * @see #getTagDistribution
	 */
	public void index(String fname) throws IOException {
		TagInput in = null;

		/** first pass across tag file */
		in = new TagInput(fname);
		HashInc tagDistribution = getTagDistribution(in);
		System.err.println("Processing " + tagDistribution.size() + " different tags");

		// create enumerator for getTagDistribution
		Enumeration keys = tagDistribution.keys();
		Hashtable tagIndex = new Hashtable(tagDistribution.size());

		// vector for storage of current tags
		Vector tagVec = null;

		String t = null, mvTag = null;
		// first, get maximal occurrence
		int occurrences, maxVal = 0, totalOccurrences = 0;
		while (keys.hasMoreElements()) {
			t = (String)keys.nextElement();
			occurrences = tagDistribution.get(t);
			if (occurrences > maxVal) {
				mvTag = t;
				maxVal = occurrences;
			}
			totalOccurrences += occurrences;
		}

		keys = tagDistribution.keys();
		while (keys.hasMoreElements()) {
			t = (String)keys.nextElement();
			occurrences = tagDistribution.get(t);
			if (!t.equals(mvTag)) {
				tagVec = new Vector(occurrences);
				tagIndex.put(t.intern(), tagVec);
			}
		}

		System.err.println("start indexing " + totalOccurrences + " tags, max. Tag is " + mvTag);
		TagOutputStream output = new TagOutputStream(directory, mvTag, maxVal);
		String label = null;
		Vector v = null;
		in.rewind();
		System.gc();	

		for (int i = 0; i < totalOccurrences; i++) {
			Tag tag = in.readTag();
			// tags without a label were not counted in the first pass
			while (tag != null && tag.getLabel() == null) {
				tag = in.readTag();
			}
			if (tag == null) {
				break;
			}
			label = tag.getLabel();
			if (mvTag.equals(label)) {
				output.write(tag);
			} else if ((v = (Vector)tagIndex.get(label)) != null) {
				// keep the vector sorted by start position
				int j = v.size();
				while (j > 0 && ((Tag)v.elementAt(j - 1)).getStart() > tag.getStart()) {
					--j;
				}
				v.insertElementAt(tag, j);
				occurrences = tagDistribution.get(label);
			} else {
				System.err.println("no storage found for " + label);
			}

			if ((i % 100) == 0) {
				System.err.print(i + "\r");
			}
			if ((i % 10000) == 0) {
				System.gc(); // make space for eventual writing of tables
			}
		}

		output.close();

		// close init stream
		in.close();

		System.err.println("\nwriting out tags into files");
		// get enumeration from table
		keys = tagIndex.keys();

		// each tag label maps to a Vector of its Tags
		String thisTag = null;
		while (keys.hasMoreElements()) {
			// next tag & corresponding tagbuffer
			thisTag = (String)keys.nextElement();
			tagVec = (Vector) tagIndex.get(thisTag);
			output = new TagOutputStream(directory, thisTag, tagVec.size());
			System.err.println("writing tag " + thisTag + " (" + tagVec.size() + " occ)");
			for (int i = 0; i < tagVec.size(); i++) {
				// write out tag
				output.write((Tag)tagVec.elementAt(i));
			}
			output.close();
		}
	}

	/**
	 * main entry point for program. Call as AnnotationIndexer &lt;inputfile&gt; &lt;outputdir&gt;.
	 * @param args the input file and the output directory
	 * @exception IOException thrown by constructor
	 */
	public static void main(String args[]) throws IOException {
		new AnnotationIndexer(args[0], args[1]);
	}
}
