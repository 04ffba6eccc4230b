package uk.ac.obvotra.clg.cue.corpus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Administrative class for Cue
 */

public class CueAdmin {

  private static CueAdmin instance = null;

  /** Instance Variables */
  private String cueDir = null;
  private String libDir=null;
  private String corpusDir = null;
  private String codeDir = null;
  private String tmpDir = null;
  private String corpusList[] = null;

  /** System properties **/
  private Properties systemSettings = null;


  /** private Constructor, instantiates CueAdmin object for access
    from  getInstance(). Also checks for
    cue.home/{codes, lib, tmp, corpora}. */
  private CueAdmin() throws FileNotFoundException {
    Properties sprops = System.getProperties();
    File directory;

    // The cue.home system property, defaulting to the working directory.
    cueDir = sprops.getProperty("cue.home", ".");
// is it there?
    directory = new File(cueDir);
    if (directory.exists() || directory.isDirectory() || directory.canRead()) {
      try {
	// The canonical form resolves "." and relative parts. If that fails, the absolute path is used
	// instead.
	cueDir = directory.getCanonicalPath();
      }
      catch (IOException ioe) {
	System.err.println("CueAdmin: " + ioe);
	cueDir = directory.getAbsolutePath(); // best shot
      }
    }
    else
      throw new FileNotFoundException(cueDir);
    

    codeDir = cueDir + "/codes";

    directory = new File(codeDir);
    if (directory.exists() || directory.isDirectory() || directory.canRead()) {
    }
    else
      throw new FileNotFoundException(codeDir);

    libDir = cueDir + "/lib";

    directory = new File(libDir);
    if (directory.exists() || directory.isDirectory() || directory.canRead()) {
    }
    else
      throw new FileNotFoundException(libDir);

    // The temp directory can be moved with the "tmp" system property. All other directories sit
    // under cueDir.
    tmpDir = sprops.getProperty("tmp", cueDir + "/tmp");

    directory = new File(tmpDir);
    if (directory.exists() || directory.isDirectory() || directory.canRead()) {
    }
    else
      throw new FileNotFoundException(tmpDir);
    
    corpusDir = cueDir + "/corpora";

    directory = new File(corpusDir);
    if (directory.exists() || directory.isDirectory() || directory.canRead()) {}
    else
      throw new FileNotFoundException(corpusDir);

    // update internal list of corpora: each directory is one, other files are not
    corpusList = directory.list((dir, name) -> new File(dir, name).isDirectory());
    // A missing config leaves systemSettings null; both getProperty methods allow for that.
    systemSettings = readConfiguration(libDir + "/config");
    if (corpusList == null || corpusList.length == 0)
        System.err.println("Did not find any corpora in " + corpusDir);
  }

  /** Returns a String array containing the corpus names 
      (NB: these are not Corpus class objects!) **/
  public String [] getAvailableCorpora() {
    return corpusList;
  }

  /** Returns codes directory **/
  public String getCodeDir() {
    return codeDir;
  }

  /** Returns corpus directory **/
  public String getCorpusDir() {
    return corpusDir;
  }

  /** Getter for readonly Corpus properties. **/
  public Properties getCorpusProperties(String corpusName) {
    Properties ret = null;

    String currCorDir = corpusDir + "/" + corpusName;

    try {
      // Any CorpusException yields null for the caller.
      ret = Corpus.readConfig(currCorDir);
    }
    catch (CorpusException e) {}

    return ret;
  }

  /** Returns CUE home directory      */
  public String getHomeDir() {
    return cueDir;
  }

  /** getInstance: There can be only one CueAdmin at a time
      per JRE */ 
  public static CueAdmin getInstance() {
    try {
      if (instance == null) {
	instance = new CueAdmin();
      }
    }
    catch (FileNotFoundException fNFE) {
      System.err.println(fNFE);
      // Without its directories nothing can run, so the whole process exits.
      System.exit(1);
    }
    return instance;
  }

  /** getLibDir: Returns library directory **/
  public String getLibDir() {
    return libDir;
  }

  /** getProperty: Gets a system-wide property setting */
  public String getProperty(String key) {
    if (systemSettings == null) return null;
    return systemSettings.getProperty(key);
  }

  /** getProperty: Gets a system-wide property setting */
  public String getProperty(String key, String defalt) {
    if (systemSettings == null) return defalt;
    return systemSettings.getProperty(key, defalt);
  }

  /** getTmpDir: Returns temporary directory **/
  public String getTmpDir() {
    return tmpDir;
  }

  /** readConfiguration: reads Configuration **/
   private Properties readConfiguration(String filename ) {
    Properties ret = new Properties();

    FileInputStream fIS;

    try {
      fIS = new FileInputStream( filename );
      ret.load( new BufferedInputStream( fIS ) );
      fIS.close();
    }
    catch (FileNotFoundException fNFE) {
      // A missing config file is not reported. Other read errors are logged, and both cases give
      // null.
      ret = null;
    }
    catch (IOException ioE) {
      System.err.println("Cue.readConfiguration("+filename+"): " + ioE);
      ret = null;
    }

    return ret;
  }

}
