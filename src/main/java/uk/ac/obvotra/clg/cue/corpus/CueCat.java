/*
 * Prints the words of one stream of a corpus as plain text, starting at a given offset. The
 * constructor loads the corpus through a new Cue, then asks for context from the offset with size
 * minus offset as the second argument, e.g. size 1000 and offset 200 give 800. If tags are given,
 * the tag-aware getContext is used instead and its Vector is copied into a String array. Output is
 * wrapped at about 60 columns.
 */
package uk.ac.obvotra.clg.cue.corpus;

import java.io.FileNotFoundException;
import java.util.Vector;

/**
 * Concatenator for a corpus
 */

public class CueCat {
  public CueCat(String name, String streamName, int offset, Vector tags)
    throws FileNotFoundException
  {
    Corpus myC;
    Cue c = new Cue();
    int size, max;
    int i, col = 0;
    String strings[] = null;
 
    myC = c.addCorpus(name);

    if (myC == null) {
      System.err.println("corpus could not be loaded");
      return;
    }

    size = myC.getSize();
    System.err.println("corpus has " + size + " words");
    // This is size minus offset, so an offset larger than the corpus size makes it negative.
    max = size - offset;

    try {
      if (tags == null)
	strings = myC.getContext(offset, max, streamName);
      else {
	Vector tagSeq = myC.getContext(offset, max, streamName, tags);
	if (tagSeq != null) {
	  strings = new String[tagSeq.size()];
	  tagSeq.copyInto(strings);
	}
      }
      if (strings!= null)
        for (i = 0; i < strings.length; i++) {
	  // A line break comes before any word that would push the column past 60: at column 57, a
	  // 5-letter word gives 62, so it starts a new line.
	  if (col + strings[i].length() > 60) {
	    System.out.println(""); col = 0;
	  }
	  System.out.print(strings[i] + " ");
	  // The column counts each word plus its trailing space.
	  col += strings[i].length() + 1; 
	}

      System.out.println("");		// last line
    }

    catch (CorpusException e) { System.err.println(e); }

  }

  public static void  main( String argv[] ) {

    Vector theTags = null;

    if (argv.length == 0)
      { System.err.println("usage: CueCat corpus (stream)");
        System.exit(1);
      }

    int corpusOffset = 0;

    try {

      // The third argument is the offset; arguments from the fourth on are tags.
      if (argv.length >= 3)		// offset
	corpusOffset = Integer.parseInt(argv[2]);

      if (argv.length > 3) {		// the tags...
	theTags = new Vector();
	System.err.print("Reading tags: ");
	for (int i = 3; i < argv.length; i++) {
	  theTags.addElement(argv[i]);
	  System.err.print(argv[i] + " ");
	}
        System.err.println("");
      }

      // With only a corpus name, the stream defaults to "text"; otherwise the second argument
      // names the stream.
      if (argv.length == 1)
        new CueCat(argv[0], "text", corpusOffset, theTags);
      else
        new CueCat(argv[0], argv[1], corpusOffset, theTags);

    } catch (FileNotFoundException fnfe) {
      System.err.println("CueCat: " + fnfe);
    }

  }
}
