/*
 * Builds and installs a new corpus from one input file, all inside the constructor and in a fixed
 * order: it checks that the input is readable and the corpus directory writable, empties or
 * creates the corpus's own directory, generates a code with CodeGen, encodes the text with
 * TextEncoder, writes the config, checks the encoding with TextVerifier, indexes it with
 * TextIndexer, writes the config again and finally indexes tags. The encoded size from the
 * encoding step feeds both the verifier and the indexer. Each failing step ends the run with a
 * RuntimeException carrying a "CueAdd failed" message.
 */
package uk.ac.obvotra.clg.cue.corpus;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import uk.ac.obvotra.clg.cue.corpus.annotation.AnnotationIndexer;

/**
 * Indexes, codes, encodes and installs a new corpus
 * 
 * @exception RuntimeException
 */
public class CueAdd {

  static final boolean DEBUG = false;
  static final boolean VERBOSE = true;

  final static String DEFAULT_LANGUAGE = "en";

  private CueAdmin admin = null;

  /* fixed parameters */
  String inputFile = null;
  String corpusName = null;
  String corpusLabel = null;		// this is for the stream - default is corpusName.toUpperCase()
  int streamColumn = 0;			// left-most column in text
  String streamName = "text";
  boolean indexStream = true;

  public CueAdd(String fileName, String corpusName, String codeName)
    throws RuntimeException {

    admin = CueAdmin.getInstance();

    // open the input file
    File input = new File(fileName);
    // A directory only prints this notice; it then fails the isFile test below and throws.
    if (input.isDirectory())
      {
	System.err.println("CueAdd: directory mode not implemented yet");
      }
	
    if (!input.exists() || !input.isFile() ||	// can't open for read
	!input.canRead())
      throw new RuntimeException("CueAdd failed: can't open input file");

    // check that we can write to home dir (ensure corpus can be created!)
    String newCorpusHome = admin.getCorpusDir();
    String newCorpusDir = newCorpusHome + File.separatorChar + corpusName;

    File ncd = new File(newCorpusHome);
    if (!ncd.canWrite())
      throw new RuntimeException("CueAdd failed: cannot write in " + newCorpusHome);
      
    // create our new corpus directory (empty) if it doesn't exist
    File cd = new File(newCorpusDir);
    // An existing directory is reused, but each entry listed directly in it is deleted first,
    // without descending into subdirectories.
    if (cd.exists())
    {
      // purge it
      String subs[] = cd.list();
      int ix = 0;
      for (ix = 0; ix < subs.length; ++ix)
      {
	(new File(newCorpusDir + File.separatorChar + subs[ix])).delete();
      }
    }
    else
    { cd.mkdir();		// doesn't exist, create it
    }

    if (!cd.exists())
      throw new RuntimeException("CueAdd failed: cannot create " + newCorpusDir);

    // With no code name given, one is derived from the corpus name, e.g. "demo" gives "demo-code".
    if (codeName == null)
      codeName = corpusName + "-code";

    String cdhome = admin.getCodeDir();
    System.err.println("Generating code");
    if (!(new File(cdhome)).canWrite())
      throw new RuntimeException("CueAdd failed: cannot write in " + cdhome);
    try {
      new CodeGen(fileName, codeName, true);
    } catch (IOException e) {
      e.printStackTrace(System.err);
      throw new RuntimeException("CueAdd failed: i/o problem with code"); 
    } catch (IndexOutOfBoundsException e) {
      e.printStackTrace(System.err);
      throw new RuntimeException("CueAdd failed: index problem with code");
    }

    /* initialize corpus config file properties */
    Properties coProps = new Properties();

    coProps.put("name", corpusName);
    // The label defaults to the corpus name in upper case, e.g. "demo" gives "DEMO".
    coProps.put("label", corpusName.toUpperCase());
    coProps.put("description", "[description goes here]");
    coProps.put("language", DEFAULT_LANGUAGE);
    coProps.put("revision", "1");
    // The entry joins the stream name, 128 and the code name with "|", e.g. "text|128|demo-code".
    coProps.put("stream-1", "text" + "|" + 128 + "|" + codeName);

    /*************** encode the file ******************************/
    System.err.println("Encoding file");

    int corpus_size = 0;
    TextResource resource = null;
    try {
      resource = new TextResource(fileName);
    TextEncoder encoder =
    new TextEncoder(resource, codeName, "text", newCorpusDir + File.separatorChar + corpusName);

    // This word count is the only source of the config's "size" entry and is passed on to the
    // verifier and the indexer.
    corpus_size = encoder.getSize();
    coProps.put("size", String.valueOf(corpus_size));
    System.err.println("size=" + corpus_size);
    } catch (IOException e) {
      e.printStackTrace(System.err);
      throw new RuntimeException("CueAdd failed: encoding problem: " + e);
    }
    
    /*****************  write the config file ************************/
    try {
      Corpus.writeConfig(newCorpusDir, coProps);
    } catch (IOException e) {
      e.printStackTrace(System.err);
      throw new RuntimeException("CueAdd failed: config creation problem:" + e); 
    }

    /*****************  verify the newly-encoded file ****************/
    System.err.println("Verifying the encoding");
    try {
      resource = new TextResource(fileName);
      new TextVerifier(resource, corpusName, newCorpusDir, "text", codeName, corpus_size);
    } catch (IOException e) {
      e.printStackTrace(System.err);
      throw new RuntimeException("CueAdd failed: verifier error:" + e);
    }

    /**************** index the corpus **********************************/
    System.err.println("Indexing file");
    try {
        new TextIndexer(corpusName, newCorpusDir, "text", codeName, corpus_size);
      } catch (IOException e) {
        e.printStackTrace(System.err);
        throw new RuntimeException("CueAdd failed: indexing problem:" + e); 
      }
    
    try {
      // The config is written a second time with the same properties, after indexing has finished.
      Corpus.writeConfig(newCorpusDir, coProps);
    } catch (IOException e) {
      e.printStackTrace(System.err);
      throw new RuntimeException("CueAdd failed: config creation problem:" + e); 
    }

    System.err.println("Indexing tags");
    File td = new File(newCorpusDir + File.separatorChar + "tags");

    if (td.exists()) {
      System.err.println("Keeping existing tag files");
    } else { 
      td.mkdir();
    }
    // The error names the corpus directory even though it is the tags subdirectory that could not
    // be made.
    if (!td.exists()) {
      throw new RuntimeException("CueAdd failed: cannot create " + newCorpusDir);
    }
    // one LABEL.tag file a label, from the tags the encoder listed; a text without tags leaves
    // only the byte that closes an empty bit stream
    String tagList = admin.getTmpDir() + File.separatorChar + corpusName + ".tags";
    try {
      // A tag list that does not exist has length 0, so it also skips tag indexing.
      if (new File(tagList).length() > 1)
        new AnnotationIndexer(tagList, td.getPath());
    } catch (IOException e) {
      e.printStackTrace(System.err);
      throw new RuntimeException("CueAdd failed: tag indexing problem:" + e);
    }

  }

  public static void main (String argv[]) {

    // Two or three arguments only: input file, corpus name and an optional code name.
    if (!(argv.length == 2 || argv.length == 3)) {
      System.err.println("Usage: CueAdd inputFile corpusName (codename)");
      System.exit(1);
    }

    // A missing third argument leaves the code name null, which the constructor replaces with the
    // derived default.
    String codename = (argv.length == 3) ? argv[2] : null;

    new CueAdd(argv[0], argv[1], codename);

  }
}
