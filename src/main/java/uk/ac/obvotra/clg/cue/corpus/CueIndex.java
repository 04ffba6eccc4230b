package uk.ac.obvotra.clg.cue.corpus;

import java.io.IOException;

/**
 * Index an already-encoded stream in a corpus
 * (Assumes the corpus already exists in the corpus directory)
 * 
 * @exception RuntimeException
 */
public class CueIndex {

  static final boolean DEBUG = false;

  /* fixed parameters */
  String inputFile = null;
  String corpusName = null;
  String corpusLabel = null;
  int streamColumn = 0;			// left-most column in text
  String streamName = "text";
  boolean indexStream = true;

  public CueIndex(String corpusName, String streamName)
    throws RuntimeException, IOException
  {
    Corpus myC;
    Cue c = new Cue();
        
    // Goes through Cue, so an already-loaded corpus is reactivated, not reread.
    myC = c.addCorpus(corpusName);

    if (myC == null) {
      System.err.println("corpus could not be loaded");
      return;
    }

    try {
      myC.indexStream(streamName);
    } catch (IOException e) {
      // Indexing I/O errors surface as RuntimeException. Only the Cue constructor's
      // FileNotFoundException passes through as IOException.
      throw new RuntimeException("CueIndex failed: " + e);
    }
  }

  public static void main (String argv[]) throws IOException {

    // Requires exactly a corpus name and a stream name.
    if (argv.length != 2)
    {
      System.err.println("Usage: CueIndex corpusName streamName");
      System.exit(1);
    }

    new CueIndex(argv[0], argv[1]);

  }
}
