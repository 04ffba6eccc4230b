package uk.ac.obvotra.clg.cue.corpus.annotation;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import uk.ac.obvotra.clg.cue.corpus.Corpus;

/**
 * User class for all the tag indices: This class allows access to
 * all tag indices available for one corpus. The tag indices are
 * stored in a directory called corpus_dir/"tags" as files with
 * *.tag "extensions". Other files in this directory are ignored.
 */
public class Annotation implements FilenameFilter {
	private String workingDirectory = null;
	private Corpus corpus = null;

	public Annotation (Corpus corpus) {
		this.corpus = corpus;
		// Tag indices live in the "tags" subdirectory of the corpus location.
		workingDirectory = corpus.getLocation() + File.separatorChar + "tags";
	}
	
	/**
	 * Accepts only names ending in ".tag"; getTags uses this to list the index files.
	 */
	public boolean accept (File dir, String name) {
		if (name.endsWith (".tag")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Retrieve all instances of a tag for the corpus, filtered by
	 * the given attributes. Returns null if there is no index for
	 * the tag.
	 */
	public Enumeration getInstances (
		String tagTypeName, 
		Properties attributes) 
		throws IOException
	{
		TagInputStream tagTypeIndex = openTagIndex (tagTypeName);
		
		if (tagTypeIndex == null) {
			return null;
		}
		
		return new TagRetriever (tagTypeIndex, attributes);
	}

	/**
	 * Retrieve instances of a tag for the corpus, filtered by the
	 * given attributes and limits. Returns null if there is no index
	 * for the tag.
	 */
	public Enumeration getInstances (String tag, Properties attributes, int min, int max) {
		TagInputStream tis = openTagIndex (tag);
		
		if (tis == null) {
			return null;
		}

		return new TagRetriever (tis, attributes, min, max);
	}

	/** 
	 * Get a list of all tag names for which a tag index
	 * is available.	
	 * @see #openTagIndex(String)
	 */	
	public Enumeration getTags()
	{
		String list [] = new File (workingDirectory).list (this);
		// a corpus without a tags directory has no tag index
		if (list == null) {
			list = new String [0];
		}
		Vector v = new Vector (list.length);
		for (int i = 0; i < list.length; i++) {
			// Strips the 4-character ".tag" suffix so the names can be passed to openTagIndex.
			// "NP.tag" gives "NP".
			v.addElement (list[i].substring (0, list [i].length() - 4));
		}
		return v.elements();
	}

	public TagInputStream openTagIndex (String tag)
	{
		// The tag name is upper-cased, so the lookup finds only index files whose names are in
		// upper case.
		String filename = workingDirectory + File.separatorChar + tag.toUpperCase() + ".tag";
		TagInputStream tis = null;
		// Returns null if the file does not exist or cannot be opened; the IOException is only
		// printed.
		if (new File (filename).exists()) {
			try {
				tis = new TagInputStream (filename);
			} catch (IOException e) {
				System.err.println ("Annotation.openTagIndex(" + tag + "): " + e);
			}
		}
		return tis;
	}
}
