/*
 * Builds two tag indexes from an annotation file of gamma-coded tag records. The constructor
 * checks that the input file is readable and that outdir is a writable directory, then index makes
 * two passes over the file. The first pass counts each label in a HashInc and picks the most
 * frequent one. The second pass rereads the file, writing tags with that label to a
 * TagOutputStream named after it and all others to one named "rest". readTag decodes records,
 * skipping "W" and unlabelled tags, and counts every record it decodes in the shared field
 * skipped.
 */
package uk.ac.obvotra.clg.cue.corpus.annotation;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;

import uk.ac.obvotra.clg.cue.io.BitInputStream;
import uk.ac.obvotra.clg.util.HashInc;

/**
 * This is an index dedicated to the annotation of a corpus.
 * 
 * It writes one index for the most frequent tag and one index
 * for all other tags.
 */
public class AIndex {
	private static final boolean DEBUG = true;
	private String		inputFileName	= null;
	private String		directory		= null;
	private int			skipped			= 0;
	
	/**
	 * Reused for the characters of every record, and replaced by a larger array when a record
	 * needs at least its length.
	 */
	private char []		strbuf			= new char [1024];
	
	public AIndex (String filename, String outdir)
		throws IOException
	{
		inputFileName = filename;
		directory = outdir;

		File f = new File (filename);
		if (!f.exists() || !f.canRead()) {
			throw new IOException ("AIndex: Cannot read input file "+filename);
		}

		f = new File (outdir);
		if (!f.exists()) {
			throw new IOException ("AIndex: Cannot find output dir " + outdir);
		}
		if (!f.isDirectory()) {
			throw new IOException ("AIndex: Not a directory: " + outdir);
		}
		if (!f.canWrite()) {
			throw new IOException ("AIndex: Cannot write to " + outdir);
		}

		index (filename);
	}

	private HashInc getTagDistribution (BitInputStream bis) 
		throws IOException
	{
		System.err.println ("First pass through tag file");
		Tag currentTag = readTag (bis, null);
		String s = null;
		int tcount = 0;
		HashInc distribution = new HashInc();
		while (currentTag != null) {
			s = currentTag.getLabel();
			if (s != null) {
				distribution.put (s.intern());
				tcount++;
			}
			
			currentTag = readTag (bis, currentTag);
			
			// Progress is driven by skipped, which readTag bumps for every record decoded,
			// including kept ones.
			if (skipped%100 == 0) {
				System.err.print (skipped+" / "+tcount+"\r");
			}
			if (skipped % 10000 == 0) {
				System.gc();
			}
		}

		System.err.println ("Processing "+tcount+" tags altogether");
		return distribution;
	}

	public void index (String filename)
		throws IOException
	{
		HashInc distribution =
			getTagDistribution (
				new BitInputStream (
					new DataInputStream (
						new BufferedInputStream (
							new FileInputStream (filename)))));
		System.err.println ("Processing "+distribution.size()+" different tags");
			
		int tcount = 0, max = 0;
		String max_key = null;
		Enumeration e = distribution.keys();
		String s = null;
		int i;
		// The strict > keeps the first label seen on ties; counts NP=5, VP=3 give max_key NP, max
		// 5, tcount 8, so "rest" expects 3.
		while (e.hasMoreElements()) {
			s = (String) (e.nextElement());
			i = distribution.get (s);
			if (i > max) {
				max = i;
				max_key = s;
			}
			tcount += i;
		}
		System.err.println ("start indexing "+tcount
			+" tags, max. Tag is "+max_key+" with "
			+max);

		TagOutputStream max_index = 
				new TagOutputStream (directory, max_key, max),
			rest_of_index =
				new TagOutputStream (directory, "rest", tcount - max);
		
		Tag currentTag = null;
		BitInputStream bis = new BitInputStream (
						new DataInputStream (
							new BufferedInputStream (
								new FileInputStream (filename))));
		
		// Loops exactly tcount times, relying on the second pass yielding the same labelled tags
		// as the first.
		for (int i2 = 0; i2 < tcount; i2++) {
			currentTag = readTag (bis, currentTag);
			if (currentTag != null) {
				if (max_key.equals (currentTag.getLabel())) {
					max_index.write (currentTag);
				} else {
					// The label is kept as an attribute so that each record in the "rest" index
					// still carries its own tag name.
					currentTag.setAttribute ("real-name", currentTag.getLabel());
					rest_of_index.write (currentTag);
				}
				if (i2 % 100 == 0) {
					System.err.print (i2+"\r");
				}
				if (i2 % 10000 == 0) {
					System.gc();
				}
			} else {
				System.err.println ("position "+i2+": tag is null");
			}
		}
		
		max_index.close();
		rest_of_index.close();
		bis.close();
	}
	
	public static void main (String args[]) 
		throws IOException
	{
		new AIndex (args[0], args[1]);
	}

	private Tag readTag (BitInputStream bis, Tag oldTag)
		throws IOException
	{
		Tag currentTag = null;
		try {
			boolean gotGoodTag = false;
			while (!gotGoodTag) {
				// Each record is three gamma values, giving the start (minus 2), the span (minus
				// 1) and the character count (minus 1), followed by one gamma value per character.
				int b = bis.readGamma() - 2,
					l = bis.readGamma() - 1,
					length = bis.readGamma() - 1;
				
				if (length >= strbuf.length) {
					strbuf = new char [length];
				}
				for (int i = 0; i < length; i++) {
					// Each character is its gamma value plus 30, so a value of 2 gives a space.
					strbuf [i] = (char) (bis.readGamma() + (' ' - 2));
				}
				currentTag = Tag.analyseTag (0, new String (strbuf, 0, length), oldTag);
				// A null tag is returned at once, before start and end are set.
				if (currentTag == null) {
					return currentTag;
				}
				// "W" tags and tags without a label are skipped, and the loop reads the next record.
				if (currentTag.getLabel() != null && !currentTag.getLabel().equals ("W")) {
					gotGoodTag = true;
					currentTag.setStart (b);
					// The end is inclusive, so b=10 with l=3 gives positions 10 to 12.
					currentTag.setEnd (b + l - 1);
				}
				skipped++;
			}

		} catch (EOFException e) {
			// The end of the file makes readTag return null, which ends the first-pass loop.
			System.err.println ("readTag: reached EOF");
			currentTag = null;
		}
		return currentTag;
	}
}
