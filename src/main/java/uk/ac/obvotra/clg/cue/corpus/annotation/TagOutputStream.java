package uk.ac.obvotra.clg.cue.corpus.annotation;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import uk.ac.obvotra.clg.cue.io.BitOutputStream;

/**
 * <p><b>TagOutputStream</b> is a bit output stream,
 * which outputs an indexed tag file for {@link TagInputStream}
 * to read back.</p>
 *
 * @see #TagOutputStream
 * @see #getAttrIndex
 * @see #getValueIndex
 * @see #write
 * @see #writeDelta
 * @see #writeGamma
 * @see BitOutputStream
 * @see TagInputStream
 */

public class TagOutputStream {
	/**
	 * controlling write stream
	 */
	private BitOutputStream bos;
	
	/**
	 * tag identifier
	 */
	private String label;
	
	private FileOutputStream fos = null;
	
	/**
	 * table storage for attributes stuff
	 */
	private Hashtable attrTable = null;
	private Hashtable valTable = null;
	
	private String basename = null;
	
	private int lastStart = 0;
	
	/**
	 * DEBUG mode constant
	 */
	static final boolean DEBUG = false;

	/**
	 * open a tag output file in a directory with a basename.
	 * basename should be unique to each tag output file.
	 * @param path the output directory
	 * @param basename the tag label, used as file name
	 * @param number the number of tags that will be written
	 * @exception IOException thrown by file opening
	 */
	public TagOutputStream(String path, String basename, int number) throws IOException {
		this.basename = path + File.separatorChar + basename;
		this.label = basename;
		fos = new FileOutputStream(this.basename + ".tag");
		bos = new BitOutputStream(new DataOutputStream(fos));
		if (bos == null) {
			throw new IOException("Cannot open " + this.basename + ".tag");
		}
		/* first 'gamma' is occurrence information */
		bos.writeGamma(number + 1);
		attrTable = new Hashtable();
		valTable = new Hashtable();
	}

	/**
	 * Closes the internal BitOutputStream and writes out the
	 * attribute and value tables, if any.
	 */
	public void close() {
		try {
			bos.close();
			fos.close();
			/* write out tables, if any exist */
			if (attrTable.size() > 0) {
				fos = new FileOutputStream(basename + ".att");
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(attrTable);
				oos.writeObject(valTable);
				oos.close();
				fos.close();
			}
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	/**
	 * assoc text -> index (or return existing) in a hashtable for fast compression 
	 * @param s the String to retrieve the attribute for
	 * @return the index of the attribute
	 */
	public int getAttrIndex(String s) {
		Integer index = (Integer) attrTable.get(s); 
		if (index == null) {
			index = new Integer(attrTable.size());
			attrTable.put(s, index);
		}
		return index.intValue() + 1;
	}


	/**
	 * associate text -> index (or return existing)
	 * @param s the String to retrieve the value for
	 * @return the index of the value
	 */
	public int getValueIndex(String s) {
		Integer index = (Integer) valTable.get(s);
		if (index == null) {
			index = new Integer(valTable.size());
			valTable.put(s, index);
		}
		return index.intValue() + 1;
	}

	/**
	 * write a full tag
	 * @param t the Tag object to write
	 * @exception IOException thrown by the write() so we call it too...
	 * @see #writeGamma
	 * @see #writeAttributes
	 */
	public void write(Tag t) throws IOException {
		int start = t.getStart() + 1;
		int end = t.getEnd() + 1;

		writeGamma(start - lastStart);
		lastStart = start;
		writeGamma(end - start);
		
		writeAttributes(t.getAttrAsProp());
	}

	/**
	 * Write out the attributes of a tag
	 * @param p the attributes, may be null
	 * @exception IOException thrown by writing
	 */
	public void writeAttributes(Properties p) throws IOException {
		if (p != null) {
			/** attributes written out as [number of attributes,
				[attribute number, value number]] */

			/* write out number of attributes */
			writeGamma(p.size());
			Enumeration names = p.propertyNames();
			String name;
			String val;
			/* write out nums for attr and then val */
			for (int i = 0; i < p.size(); i++) {
				name = (String)names.nextElement();  
				val = p.getProperty(name);
				writeGamma(getAttrIndex(name));
				writeGamma(getValueIndex(val));
			}
		} else {
			writeGamma(0);
		}
	}

	/**
	 * Write out a single bit.
	 * @param bit the bit to write out
	 * @exception IOException thrown by writing
	 */
	public final void writeBit(int bit) throws IOException {
		bos.writeBit(bit);
	}

	/**
	 * write out a delta. This is a sign bit followed by an
	 * Elias delta code.
	 * @param val the integer to write out
	 * @exception IOException thrown by writing
	 */
	public final void writeDelta(int val) throws IOException {
		if (val < 0) { // negative value, sign bit = 1
			bos.writeBit(1);
			bos.writeDelta(-val);
		} else {
			bos.writeBit(0); // positive, sign bit = 0;
			bos.writeDelta(val + 1);
		}
	}

	/**
	 * write out a gamma value. This is a sign bit followed by an
	 * Elias gamma code.
	 * @param val the value to write
	 * @exception IOException thrown by writing
	 */
	public final void writeGamma(int val) throws IOException {
		if (val < 0) { // negative value - sign bit = 1
			bos.writeBit(1);
			bos.writeGamma(-val);
		} else {
			bos.writeBit(0); // positive, sign bit = 0;
			bos.writeGamma(val + 1);
		}
	}
}
