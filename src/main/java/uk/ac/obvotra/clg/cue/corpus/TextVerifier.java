package uk.ac.obvotra.clg.cue.corpus;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import uk.ac.obvotra.clg.cue.utils.WordListResource;
import uk.ac.obvotra.clg.util.ISO2UTF;

/** 
 * TextVerifier checks that a WordListResource and the compressed
 * text read back through a Stream contain the same words.
 */

public class TextVerifier
{
  static final boolean DEBUG = false;

  private ISO2UTF isoConverter = null;

  /**
   * Reads the corpus back as a Stream built from directory, corpus, encoding and size, and throws
   * IOException at the first word that differs from the original.
   */
  public TextVerifier(WordListResource original, String corpus, String directory, 
		      String suffix, String encoding, int size)
    throws IOException 
  {
    isoConverter = ISO2UTF.getInstance();

    Properties relations = new Properties();
    relations.put("directory", directory);
    relations.put("corpus", corpus);
    relations.put("code", encoding);
    relations.put("size", String.valueOf(size));

    Stream restored = null;

    try {
      restored = new Stream(null, null, relations);
    } catch (IOException e) {
      throw new IOException("TextVerifier (opening Stream): " + e);
    }

    if (restored == null) {
      throw new IOException("TextVerifier: Stream constructor failed");
    }

    restored.open();

    try {
      verifyData(original, restored, size);
    }
    finally {
      restored.close();
    }
  }

  private void verifyData(WordListResource original, Stream restored, 
			  int size) throws IOException
  {
    original.rewind();
    int pos = 0;

    while (original.hasMoreWords()) {
      String orig = original.getNextWord();

      if (orig == null) {
	throw new IOException("word is null @ position " + pos);
      }

      // Markup lines starting with "<" are not in the restored stream, so they are skipped without
      // reading from it or advancing pos.
      if (orig.startsWith("<")) {
	continue;
      }

      int rstor = restored.readWord();
      String s2 = restored.string(rstor);

      // Words holding both '&' and ';' go through entity conversion, as the encoder's do, because
      // the restored text holds the converted form.
      if (orig.indexOf('&') > -1 && orig.indexOf(';') > -1) {
	/* Words containing entities are converted before comparison */
	orig = isoConverter.convertString(orig);
      }

      if (!s2.equals(orig)) {
	throw new IOException(orig + " != " + s2 + " @ position " + pos);
      }
      // pos counts compared words only, so it is the word offset in the restored stream.
      pos++;

      if (pos%1000 == 0) {
	System.err.print(pos + "\r");
      }
    }
  }
}
