package uk.ac.obvotra.clg.cue.corpus.annotation;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import uk.ac.obvotra.clg.cue.io.BitInputStream;

/**
 * <p><b>TagInputStream</b> is part of the annotation package designed for the rebuilding
 * and returning of indexed tags from tag files. The corresponding writer for this class
 * is {@link TagOutputStream}.</p>
 * 
 * <p>The stream is opened from a tag file name. Then, using the read
 * and readAttributes method, the tags are rebuilt.<p>
 * Note that this class is dependant on the label derived from the file name at creation.</p>
 * 
 * @see #TagInputStream
 * @see #readDelta
 * @see #readGamma
 * @see #read
 * @see #readAttributes
 * @see BitInputStream
 * @see TagOutputStream
 */
public class TagInputStream {
	/**
	 * the tag identifier
	 */
	private String label = null;

	/**
	 * required input stream
	 */
	private BitInputStream input = null;
	private FileInputStream fis = null;
	
	/**
	 * the base file name
	 */
	private String basename = null;
	
	/**
	 * reverse search tables
	 */
	private String attArray[] = null;
	private String valArray[] = null;
	
	private int number = 0;

	private int lastStart = 0;

	private boolean DEBUG = false;

	/**
	 * generate an inputstream from the base filename. This is a full filename,
	 * with extension.
	 * 
	 * @param fn the base filename
	 * @exception IOException thrown by file opening methods
	 */
	public TagInputStream(String fn) throws IOException {
		String dir = "";
		int pos = fn.lastIndexOf(File.separatorChar);
		
		if (pos > 0) {
			dir = fn.substring(0, pos + 1);
			fn = fn.substring(pos + 1);
		}

		pos = fn.lastIndexOf(".");
		if (pos < 0) {
			label = fn;
		} else {
			label = fn.substring(0, pos); 
		}

		// dir is either empty or already ends with the separator
		File attFile = new File(dir + label + ".att");
		if (attFile.exists()) {
			fis = new FileInputStream(dir + label + ".att");
			if (DEBUG) {
				System.err.println("trying to open " + dir + label + ".att");
			}
			try {
        Hashtable attHash = null, valHash = null;
				ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(fis));
				ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
						"java.util.Hashtable;java.util.Map$Entry;java.lang.Integer;java.lang.Number;java.lang.String;!*"));
				attHash = (Hashtable)ois.readObject();
				valHash = (Hashtable)ois.readObject();
				if (DEBUG) {
					System.err.println(attHash.size() + " attributes found");
				}
				if (DEBUG) {
					System.err.println(valHash.size() + " values found");
				}
				ois.close();
				fis.close();
				attArray = new String[attHash.size()];
				valArray = new String[valHash.size()];
				// next code generates the basic arrays from received hash stuff
				Enumeration names = attHash.keys();
				String key = null;
				Integer obj = null;
				while (names.hasMoreElements()) {
					key = (String)names.nextElement();
					obj = (Integer)attHash.get(key);
					attArray[obj.intValue()] = key.intern();
				}
				names = valHash.keys();
				while (names.hasMoreElements()) {
					key = (String)names.nextElement();
					obj = (Integer)valHash.get(key);
					valArray[obj.intValue()] = key.intern();
				}
			} catch (ClassNotFoundException e) {
				System.err.println("Your setup is faulty: " + e);
			}
		}
		
		fis = new FileInputStream(dir + this.label + ".tag");
		DataInputStream dis = new DataInputStream(new BufferedInputStream(fis));
		this.input = new BitInputStream(dis);
		number = input.readGamma() - 1;
		if (DEBUG) {
			System.err.println("file contains " + number + " tags");
		}
	}

	/**
	 * close associated resources
	 * @exception IOException thrown by closing...
	 */
	public void close() throws IOException {
		input.close();
		fis.close();
	}

	/**
	 * get the attribute string described by number
	 * @param number the index of the attribute to get
	 * @return the attribute string
	 */
	public String getAttrString(int number) {
		if (DEBUG) {
			System.err.println("getAttr:" + number);
		}
		return attArray[number - 1];
	}

	/**
	 * returns the label associated with this input stream
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * get the value string related to this number
	 * @param number the index of the value to get
	 * @return the value string
	 */
	public String getValueString(int number) {
		if (DEBUG) {
			System.err.println("getValue:" + number);
		}
		return valArray[number - 1];
	}

	/**
	 * main entry point for program - exercises and tests class.
	 * @param args the program arguments. Only one is used - the tag file name
	 * @exception IOException thrown either by methods called or args not correct
	 */
	public static void main (String args[]) throws IOException {
		System.out.println("Reading tags from " + args[0]);
		TagInputStream ti = new TagInputStream(args[0]);
		int val = 0;
		Tag t = ti.read();
		while (t != null) {
			++val;
			System.out.println(val + ") [" + t.getStart() + "-" + t.getEnd() + "] " + t.toString(Tag.START));
			t = ti.read();
		}

	}

	/**
	 * read a full tag, including its attributes
	 * @return the next Tag, or null if all tags have been read
	 * @exception IOException if insuccessful...
	 */
	public Tag read() throws IOException {
		if (number == 0) {
			return null;
		}
		String label = getLabel().intern();
		int start = readGamma() + lastStart;
		lastStart = start;
		int len = readGamma();

		int end = start + len;

		Properties attributes = readAttributes();
		Tag t = new Tag(label, start - 1, end - 1, attributes);
		--number;
		return t;
	}

	/**
	 * Returns the associated attributes as a Properties Table,
	 * read from the stream as a list of &lt;att_index, val_index&gt; pairs.
	 * @return a Properties structure, or null if there is no attribute table
	 */
	public Properties readAttributes() throws IOException {
		// the count is written for every tag, 0 where it has no attributes
		int size = readGamma();
		if (attArray == null) {
			return null;
		}
		Properties p = new Properties();

		if (DEBUG) {
			System.err.println("reading " + size + " attributes");
		}
		for (int i = 0; i < size; i++) {
			int att = readGamma();
			int val = readGamma();

			if (DEBUG) {
				System.err.print("read attr " + att + "=" + val);
			}

			String attStr = getAttrString(att);
			String valStr = getValueString(val);
			
			p.put(attStr.intern(), valStr.intern());
		}
		if (DEBUG) {
			System.err.println("");
		}
		return p;
	}

	/**
	 * readDelta behaves differently depending on value of first bit. <p>
	 * if first bit is 0 the value is positive: a delta code is read
	 * and one less than it is returned.
	 * if first bit is 1 the value is negative: the negated delta code is returned.
	 * @return value as described above.
	 * @exception IOException thrown by readBit call
	 * @see BitInputStream
	 * @see #readGamma
	 * @see TagOutputStream#writeDelta
	 */
	public final int readDelta() throws IOException {
		/** sign bit */
		if (input.readBit() == 0) {
			return input.readDelta() - 1;
		} else {
			return -input.readDelta();
		}
	}

	/**
	 * readGamma behaves differently depending on value of first bit. <p>
	 * if first bit is 0 the value is positive: a gamma code is read
	 * and one less than it is returned.
	 * if first bit is 1 the value is negative: the negated gamma code is returned.
	 * @return value as described above.
	 * @see BitInputStream
	 * @see #readDelta
	 * @see TagOutputStream#writeGamma
	 * @exception IOException thrown by readBit call
	 */

	public final int readGamma() throws IOException {
	/** sign bit */
		if (input.readBit() == 0) {
			return input.readGamma() - 1;
		} else {
			return -input.readGamma();
		}
	}
}
