package uk.ac.obvotra.clg.cue.corpus;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import uk.ac.obvotra.clg.cue.corpus.query.ParseError;
import uk.ac.obvotra.clg.cue.corpus.query.QueryNode;
import uk.ac.obvotra.clg.cue.corpus.query.QueryNodeEnumerator;
import uk.ac.obvotra.clg.cue.corpus.query.QueryParser;
import uk.ac.obvotra.clg.util.EnumerationSequence;
import uk.ac.obvotra.clg.util.ISO2UTF;
import uk.ac.obvotra.clg.util.options.ValueModel;
import uk.ac.obvotra.clg.util.parser.OptionParser;

/**
 * Combinatory Utility Engine.
 **/

public class Cue {

  // Public Constants
  public static final boolean DEBUG = false;

  // Private Variables
  private CueAdmin admin = null;
  private String [] corpusList = null;
  private int corpusSize;
  private int leftSpan, rightSpan;	// left and right span for context window
  private Properties corpusLocations = null;
  private Hashtable corpusTable = null;
  private Hashtable codeTable = null;
  private Hashtable optionTable = new Hashtable();
  private Properties systemSettings = null;

  /** Constructor **/
  public Cue() throws FileNotFoundException {

    // CueAdmin.getInstance() ends the process when the home directories are missing, so
    // construction only continues with a usable admin.
    admin = CueAdmin.getInstance();

    // Snapshot of the corpus directory listing; addCorpus only loads names that appear in it.
    corpusList = admin.getAvailableCorpora();

    try {
      // A missing or unreadable options file is only logged, and construction still succeeds.
      readOptions(new FileReader(admin.getLibDir() + "/cue-options.sgml"));
    }
    catch (IOException e) {
      System.err.println(e);
    }

  }

  /** addCode: Load a HuffmanCode table into memory, returns reference to it **/
  private HuffmanCode addCode(String name) {

    HuffmanCode hCode = null;

    // Codes are cached by name, so each HuffmanCode is built at most once per Cue.
    if (codeTable != null && codeTable.containsKey(name))
      hCode = (HuffmanCode) codeTable.get(name);
	
    else {
      if (codeTable == null)
	codeTable = new Hashtable();

      // A failed load is not cached, so the next call for the same name tries again.
      try {
	hCode = new HuffmanCode(this, name);
	codeTable.put(name, hCode);
      }
      catch (IOException e) {
	System.err.println("Cue.addCode " + e.toString());
	hCode = null;
      }
    }

    return(hCode);

  }

  /** addCorpora: Load a set of Corpus Objects into memory **/
  public int addCorpora(String[] names) {

    if (names == null)
      return 0;

    // Returns the number of names that could not be loaded, so 0 means all loaded. A null array
    // also returns 0.
    int failed = names.length;

    for (int count = 0; count < names.length; count++)
      if (addCorpus(names[count]) != null)
	failed -= 1;

    return failed;

  }

  /** addCorpus: Load a Corpus Object into memory, or reactivate it
      if it is already loaded. **/
  public Corpus addCorpus(String name) {

    Corpus myC = null;

    // First request for a name: only names in corpusList are loaded. An unknown name returns null
    // and leaves no table entry.
    if (corpusTable == null || ! corpusTable.containsKey(name)) {
      if (corpusTable == null)
	corpusTable = new Hashtable();

      if (inArray(corpusList, name)) {

        try {
          myC = new Corpus(this, name);
          corpusTable.put(name, myC);
        }
        catch (CorpusException e) {
          System.err.println("addCorpus() " + e.toString());
          myC = null;
        }

      }
    }
    else {

      // Already loaded, so it is reactivated rather than read again.
      myC = (Corpus) corpusTable.get(name);
      myC.activate();

    }

    return(myC);
  }

  /** getActive: Takes a String which must be the name of a corpus,
      returns true if the corpus is active, false otherwise. 
      An active corpus has all its structures loaded into memory. **/
  public boolean getActive(String corpus) {

    Corpus myC = null;

    if (corpusTable != null)
      myC = (Corpus)corpusTable.get(corpus);

    if (myC != null)
      return myC.isActive();

    return false;
  }

  /** getActiveCorpora: Returns a Vector of the active Corpus objects **/
  public Vector getActiveCorpora() {

    // Returns null when no corpus has ever been loaded, and an empty Vector when corpora are
    // loaded but none are active.
    if (corpusTable == null)
      return null;

    Vector v = new Vector();
    Enumeration e = corpusTable.elements();
    Corpus c = null;

    if(e!=null) {
      while(e.hasMoreElements()) {
        c = (Corpus)e.nextElement();

        if (c != null)
          if (c.isActive())
            v.addElement(c);
      }
    }

    return v;
  }

  /** getActiveCorporaNames: Returns a String array of the currently active corpora **/
  public String [] getActiveCorporaNames() {

    String [] corporaList = null;

    Vector c = getActiveCorpora();

    // Returns null rather than an empty array when nothing is active.
    if (c != null && c.size() > 0) {

      corporaList = new String[c.size()];

      for (int i = 0; i < corporaList.length; i++)
	corporaList[i] = ((Corpus)c.elementAt(i)).getName();

    }

    return corporaList;

  }

  /** getAvailableCorpora: Returns a String array containing the corpus names **/
  public String [] getAvailableCorpora() {

    return admin.getAvailableCorpora();

  }

  /** getCodeDir: Returns codes directory **/
  public String getCodeDir() {

    return admin.getCodeDir();

  }
	
  /** getCorpus: Returns Corpus object with the name "name" **/
  public Corpus getCorpus(String name) {

    Corpus myC = null;

    if (corpusTable != null)
      myC = (Corpus)corpusTable.get(name);

    return(myC);

  }

  /** getCorpusDir: Returns corpus directory **/
  public String getCorpusDir() {
    
    return admin.getCorpusDir();
    
  }
    
  /** getCorpusProperties: Returns properties list for corpus [name].
      If unable to read properties file, returns null */
  public Properties getCorpusProperties(String name) {

    return admin.getCorpusProperties(name);

  }

  /** getFreq: Returns the frequency of a word in the active corpora **/
  public int getFreq(String word) {

    int freq = 0;
    Vector c = getActiveCorpora();

    for (int i = 0; c != null && i < c.size(); i++) {
      try {
	// A corpus that fails is logged and adds nothing to the total.
	freq += ((Corpus)c.elementAt(i)).getFreq(word);
      }
      catch (CorpusException e) {
	System.err.println("Cue.getFreq() " + e.toString());
      }
    }

    return freq;

  }

  /** getHomeDir: Returns cue home directory **/
  public String getHomeDir() {

    return admin.getHomeDir();

  }

  /** getLibDir: Returns library directory **/
  public String getLibDir() {

    return admin.getLibDir();

  }

  /** getSize: Returns the size of the active corpora in words **/
  public int getSize() {

    int size = 0;

    Vector c = getActiveCorpora();

    if (c != null) {
      for (int i = 0; i < c.size(); i++)
	size += ((Corpus)c.elementAt(i)).getSize();
    }

    return size;

  }

  /** getSpan: Returns the left and right context window size (in words) as int array **/
  public int [] getSpan() {

    // A new array on each call, so callers cannot change the spans through it.
    int cw[] = new int[2];

    cw[0] = leftSpan;
    cw[1] = rightSpan;

    return cw;

  }

  /** getValue: Returns value of the named option or preference */
  public Object getValue(String name) throws NullPointerException {

    if (name == null)
      throw new NullPointerException("empty request");

    ValueModel vm = (ValueModel) optionTable.get(name);

    if(vm == null)
      return null;

    return vm.getValue();

  }

  /** getValueModel: Gets the named ValueModel (null if no such model) */
  public ValueModel getValueModel(String name) {

    if (name == null)
      throw new NullPointerException("empty request");

    ValueModel vm = (ValueModel) optionTable.get(name);
    // Unlike getValue, a missing name is reported on stderr.
    if (vm == null)
      System.err.println("Unable to get ValueModel " + name);

    return vm;

  }


  /** inArray: Returns true if a string is in the array.
      Case sensitive. **/
  public boolean inArray(String[] a, String b) {

    if (a == null || b == null)
      return false;

    for (int i = 0; i < a.length; i++)
      if (b.equals(a[i])) 
	return true;

    return false;

  }

  public static void main (String [] args) throws FileNotFoundException {

    Cue c = new Cue();

    String [] avail = c.getAvailableCorpora();

    for (int i = 0; i < avail.length; i++)
      System.out.println(avail[i]);

  }

  /** query: Evaluates the String query and returns a Enumeration
      over the resulting list. Periodically checks the passed
      progress counter for cancellation when a non-null reference is
      provided; if null then it's ignored.
      **/
  public Enumeration query(String cqpQuery) throws ParseError {
    // Runs with no progress reporting and no cancellation.
    return query(cqpQuery,null);
  }

  public Enumeration query(String cqpQuery, ProgressCounter progress) throws ParseError {
    // Get the active corpora
    Vector v = getActiveCorpora();
    if (v == null)
      return null;
 
    QueryNode query = null;
    Vector cqpEnumeration = new Vector(v.size());

    // Convert character references introduced by ampersands
    if (cqpQuery.indexOf('&') > -1 && cqpQuery.indexOf(';') > -1) {
      try {
	cqpQuery = ISO2UTF.getInstance().convertString(cqpQuery);
      } catch (IOException e) {System.err.println(e);}
    }
    
    if (progress != null) {
      progress.setMinimum(0);
      // Range 0 to size-1, with one inc() per corpus.
      progress.setMaximum(v.size()-1);
      progress.start("Executing Query");
    }

    // instantiate the query on all Corpus objects
    for (int i = 0; i < v.size(); i++) {
      if (progress != null) {
	// Cancelling stops before the remaining corpora, but enumerations already built are still
	// returned.
	if (progress.isCanceled()) break;
	progress.inc();
      }
      Corpus c = (Corpus) v.elementAt(i);

      // Add the text-window specifiers
      String textTags = c.getTextTags();
      // Parsed per corpus because each corpus has its own text tags. For example, "dog" with tags
      // "s" becomes "(dog) within(s)". A query that already says "within" is used as given.
      if (textTags != null && cqpQuery.indexOf("within") < 0)
	query = QueryParser.parseQuery("(" + cqpQuery + ") within(" + textTags + ")");
      else 
	query = QueryParser.parseQuery(cqpQuery);

      query = query.instantiate(c);
      QueryNodeEnumerator hits = new QueryNodeEnumerator(query);

      cqpEnumeration.addElement(hits);
      
    }
    
    // Hits come corpus by corpus, in the order of getActiveCorpora().
    return new EnumerationSequence(cqpEnumeration);
    
  }

  /** readInt: Returns the n-th int of the file (at byte position n*4) */
  public static int readInt(RandomAccessFile fp, int n) throws IOException {

    if (fp == null)
      throw new IOException("Cue.readInt: invalid file pointer");

    try {
      // Ints are 4 bytes, so n=3 seeks to byte 12. n*4 is int arithmetic and only fits while n
      // stays below 536870912.
      fp.seek(n*4);
    }
    catch (IOException e) {
      throw new IOException("Cue.readInt (seek): " + e);
    }

    try {
      return fp.readInt();
    }
    catch (IOException e) {
      throw new IOException("Cue.readInt (read): " + e);
    }

  }

  /** readOptions: Reads / creates options **/
  private void readOptions(InputStreamReader r) throws IOException {

    ValueModel vm = null;
    OptionParser op = new OptionParser(r);

    try {

      // The loop ends only through one of the exceptions below. An IOException, such as end of
      // input, ends it silently.
      while(true) {

	vm = new ValueModel(op);

	// A later option with the same name replaces the earlier one.
	optionTable.put(vm.getName(),vm); 

      }

    }
    catch(uk.ac.obvotra.clg.util.parser.ParseError e) {
      System.err.println(e);
    }
    catch(ClassNotFoundException cnfe) {
      System.err.println(cnfe);
    }
    catch(IOException ioe) {}
  }

  /** retrieve: Retrieves up to n instances of a word from the active corpora
      -1 fetches all instances. Returns a CueResult object **/
  public CueResult retrieve(String word, int n) {

    CorpusPosition hits = null;

    // search for any ampersands
    if (word.indexOf('&') > -1 && word.indexOf(';') > -1) {
      try {
	word = ISO2UTF.getInstance().convertString(word);
      } catch (IOException e) {System.err.println(e);}
    }


    Vector c = getActiveCorpora();
    if (c == null)
      c = new Vector();
    
    // results to fill
    Vector pns = new Vector(c.size());

    // n is the remaining budget; -1 means unlimited and 0 stops the loop. With n=10, if the first
    // corpus returns 4, the next is asked for 6.
    for (int i = 0; i < c.size() && n != 0; i++) {
      Corpus cp = (Corpus)c.elementAt(i);

      try {

	hits = cp.retrieveWord(word, "text", n);
	if (hits != null) {
	  pns.addElement(hits);
	  // Reduce the available number of instances to retrieve while preserving -1
	  if (n != -1)
	    n -= hits.getSize();
	}

      }
      catch (CorpusException e) {
	System.err.println("Cue.retrieve("+word+"): " + e);
      }
    }

    // One CorpusPosition per corpus that returned hits.
    CorpusPosition[] poss = new CorpusPosition[pns.size()];
    pns.copyInto(poss);
    CueResult results = new CueResult(poss);
    
    return results;
  }

  /** setActive: Takes a String which must be the name of a corpus,
      sets whether corpus is active. An active corpus has all its structures 
      loaded into memory. If the corpus is not in memory, attempts
      to load it as an active corpus **/
  public boolean setActive(String cN, boolean active) {

    Corpus c = null;
    // Deactivating a corpus that is not loaded does nothing and still returns true. false comes
    // only from a failed load.
    if (corpusTable == null)
      c = null;
    else
      c = (Corpus)corpusTable.get(cN);
    
    if (c != null) {
      if (active)
        c.activate();
      else
        c.deactivate();
    }
    // else if not in memory, attempt to load corpus
    else if (active)
      return addCorpus(cN) != null;
    
    return true;
  }
  
  /** setSpan: Sets the context window size to left and right of keyword **/
  public void setSpan(int l, int r) {

    // Stored as given, with no range check.
    leftSpan = l;

    rightSpan = r;

  }

  /** setValue: Sets the value of the specified option or preference */
  public boolean setValue(String name, Object val) {

    if (name == null)
      throw new NullPointerException("empty request");

    ValueModel vm = (ValueModel) optionTable.get(name);

    if (vm == null)
      return false;

    // Unknown options give false. Otherwise the result is whatever the ValueModel reports.
    return vm.setValue(val);

  }

}
