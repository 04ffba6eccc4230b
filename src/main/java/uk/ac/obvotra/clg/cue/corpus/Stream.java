package uk.ac.obvotra.clg.cue.corpus;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import uk.ac.obvotra.clg.cue.io.BitInputStream;

/**
 * A structure for holding a word stream. Within a corpus, there may
 * be several streams (words, lemmas, POS-tags).
 */

public class Stream {
  
  private final static boolean DEBUG=false;
  private final static boolean THREADED=false;
  private int threshold=50000;
    
  private Corpus theCorpus=null;
  
  private String streamName=null;
  private String corpusName=null;
  private String streamDirectory=null;
  
  private int streamGranularity = 0;
  private int streamSize=0;

  private StreamIndex streamIndex=null;

  private HuffmanCode streamCode=null;

  private String dataFileName=null;
  private String syncFileName=null;
  private String freqFileName=null;
  
  private BitInputStream dataFile;
  private RandomAccessFile syncFile;
  private RandomAccessFile freqFile;

  // general
  private boolean filesOpen=false;
  private boolean isIndexed=false;

  // to make access to the huffman code threadsafe.
  private Object codeLock = new Object();
  
  /**
   * Set up a stream from its properties.
   */
  public Stream(Cue app, Corpus corpus, Properties props) 
	throws IllegalArgumentException, IOException{

	// Properties: name (default "text"), corpus (used only without a Corpus), directory (default
	// "."), code (required), granularity (default 128) and size (default -1). With size -1, read
	// returns 0 for every position.
	theCorpus = corpus;
	streamName=props.getProperty("name", "text");

	if(theCorpus!=null)
	  corpusName=theCorpus.getName();
	else
	  corpusName=props.getProperty("corpus", "text");
	
	streamDirectory=props.getProperty("directory", ".");
	String huffmanCodeName=props.getProperty("code");

	streamGranularity = Integer.parseInt(props.getProperty("granularity", "128"));
	streamSize = Integer.parseInt(props.getProperty("size", "-1"));
	
	// A missing index is not fatal: isIndexed stays false and every retrieve returns null.
	try{
	  streamIndex = new StreamIndex(this, corpusName, streamName, streamDirectory);
	  isIndexed=true;
	} catch(IOException e){
	  isIndexed=false;
	}

	if(huffmanCodeName!=null){
	  // With THREADED false the code is loaded here and a failure aborts construction. The loader
	  // thread would leave streamCode null until it finishes.
	  if(THREADED){
	    Thread codeLoader = new CodeLoader(this, this, app, huffmanCodeName);
	    codeLoader.start();  
	  } else{
		try{
		  streamCode = new HuffmanCode(app, huffmanCodeName);
		} catch(IOException e){
		  throw new IOException("Stream (code initialisation): "+e);
		}
	  }
	} else {
	  throw new IllegalArgumentException("Stream: no code specified");
	}

	// Files are <directory>/<corpus>-<name>.data, .sync and .freq. They are only checked here and
	// are opened later by open().
	dataFileName=streamDirectory + File.separator + corpusName + "-" + streamName + ".data";
	syncFileName=streamDirectory + File.separator + corpusName + "-" + streamName + ".sync";
	freqFileName=streamDirectory + File.separator + corpusName + "-" + streamName + ".freq";

	// Test that the files are there
	if (!new File(dataFileName).canRead()) {
	  throw new IOException("Stream: cannot read " + dataFileName);
	}
	if (!new File(syncFileName).canRead()) {
	  throw new IOException("Stream: cannot read " + syncFileName);
	}
	if (!new File(freqFileName).canRead()) {
	  throw new IOException("Stream: cannot read " + freqFileName);
	}
  }
  
  /**
   * Close down the Stream
   */
  public void close(){
	try{
	  dataFile.close();
	  syncFile.close();
	  freqFile.close();
	  filesOpen = false;
	} catch (IOException e) { System.err.println(e.toString()); }
  }

  /**
   * Return the Huffman code used by this stream.
   */
  protected HuffmanCode getCode(){
    synchronized(codeLock){
      return streamCode;
    }
  }

  /**
   * return a segment of the stream as an array of strings
   *
   */
  public String[] getContext(int pos, int size) throws IOException{
	int translation[] = new int[size];
	String context[] = new String[size];

	read(pos, translation);

	for(int i=0; i<translation.length; i++)
	  context[i]=streamCode.string(translation[i]);

	return context;
  }

  /**
   * Return the corpus this stream belongs to.
   */
  protected Corpus getCorpus(){ return theCorpus; }

  /**
   * Get the frequency of the a word from the thesaurus in the stream.
   */
  public int getFreq(String word){

	// An unknown word gives 0 and a read failure gives -1.
	int res=0;
	
	int ptr = streamCode.translate(word);

	if(ptr>-1){
	  try{
		boolean opened=false;
		// Files opened only for this lookup are closed again, so the open state is left as found.
		if(!filesOpen){
		  opened = true;
		  open();
		}
		res= Cue.readInt(freqFile, ptr);
		if(opened)
		  close();
      } catch(IOException e){
		res=-1;
      } 
	} else
	  res=0;

	return res;
  }

  /**
   * Return the name of the stream.
   */
   public String getName() { return streamName; }

  /**
   * Whether the stream has an index.
   */
  public boolean isIndexed() { return isIndexed; }

  /**
   * Key word in context.
   */
  public void kwic(int tokenPos, char pad[]) throws IOException{
	// insert strings into a character array c

	int tlength=pad.length;

	// calculate kwiclength
	int kwiclength=tlength/4;
	// kwiclength tokens are read before tokenPos; everything[0] is the keyword and the rest follow
	// it.
	int translation[] = new int [kwiclength];
	int everything[] = new int [kwiclength+1];

	// read the relevant data
	read(tokenPos-kwiclength, translation);
	read(tokenPos, everything);

	// put the central word in <angle brackets>
	String term = "<"+streamCode.string(everything[0])+">";
	// Example: an 80-char pad gives kwiclength 20; for "<cat>", padding is (80-5)/2-1 = 36, so the
	// keyword starts at column 36.
	int padding=(tlength-term.length())/2 - 1;

	// temporary String buffer
	StringBuffer res= new StringBuffer(tlength+20);
	
	// add the preceding strings to result
	for(int i=0; i<kwiclength; i++)
	  res.append(streamCode.string(translation[i])+" ");

	// fill to left with spaces
	while(res.length()<padding)
	  res.insert(0, "  ");

	// Padding adds two spaces at a time and may overshoot. Reversing, cutting to padding and
	// reversing back keeps the last padding characters, so the left context is right-aligned and
	// cut from its start.
	StringBuffer reversed = res.reverse();
	reversed.setLength(padding);
	res=reversed.reverse();
	res.append(term);	  

	// add the succeeding to result
	for(int i=1; i<kwiclength+1 && res.length()<tlength; i++){
	  res.append(" "+ streamCode.string(everything[i]));
	}

	// truncate to length of array
	for(int j=0; j<pad.length; j++)
      pad[j]=res.charAt(j);
  }

  /**
   * Open the streams
   */
  public void open ()throws IOException{
    dataFile = new BitInputStream(new RandomAccessFile(dataFileName, "r"));
    syncFile = new RandomAccessFile(syncFileName, "r");
    freqFile = new RandomAccessFile(freqFileName, "r");
  	filesOpen = true;
  }

  /**
   *  Read some ints from the stream starting at a location. The
   *  array passed in is filled (so must be set to a valid size).
   *  The array contains the integer ptrs to the word represented.
   *  Partial fills occur if complete filling took it past the
   *  end of the stream.
   *
   *  @param pos The point in the encoded stream where values are to be read.
   *  @param ints The array to be filled.
   */
  public int read(int pos, int[] ints) throws IOException{
	if(!filesOpen)
	  open();
	
	// Slots that are not decoded stay -1, including positions before 0 and past the end.
	for(int i=0; i<ints.length; i++)
	  ints[i]=-1;

	int readCount=0;
	int readLimit = ints.length;

	// make sure we don't overshoot
	if(pos+readLimit>streamSize)
	  readLimit=streamSize-pos;

	if(pos>=streamSize){
	  if(DEBUG) System.err.println("Stream (read): start pos not less than stream size");
	  return 0;
	}

	// positions before the start of the stream are left as -1
	while(pos<0 && readCount<readLimit){
	  pos++;
	  readCount++;
	}

	// Example: pos -3 with 10 slots leaves slots 0-2 at -1 and decodes token 0 into slot 3. The
	// return value of 10 counts the skipped slots too.
	if(readCount==readLimit){
	  if(DEBUG) System.err.println("Stream (read): start and end points to left of start");
	  return 0;
	}
	
	// The sync file has one entry per block of streamGranularity tokens. After the loop, sptr is
	// the block and pos the token within it; pos 300 at granularity 128 gives block 2 with 44
	// tokens to skip.
	int sptr=0;
	
	while(pos>=streamGranularity){
	  pos-=streamGranularity;
	  sptr++;
	}

	int offset=Cue.readInt(syncFile, sptr);

	try{
	  dataFile.seek(offset);
	} catch(EOFException e){
	  System.err.println("Stream (read): EOFException occurred");
	}
	
	// advance to the word in stream within segment
	int decodedWord=0;
	  
	// Codewords vary in length, so the tokens before pos in the block must be decoded to find
	// where the wanted one starts.
	while(pos>0) {
	  decodedWord=readWord();
	  pos--;
	}
	
	while(readCount<readLimit){
	  decodedWord=readWord();
      ints[readCount]=decodedWord;
	  readCount++;
	}

	if(!filesOpen){
	  close();
	}

	return readCount;
  }

  /**
   * read an individual word from the stream. specifically, it returns
   * an index into the huffman dictionary, which will require further
   * conversion.
   */
  public int readWord() throws IOException{
	int word=0;
    int inputBit=0;
	int bitsRead=0;
	int decodedWord=(-1);
	boolean opened=false;
	
	if (dataFile== null){
	  open();
	  opened=true;
	}

	// the actual reading
	try {
	    while(decodedWord<0){
		  // Throws once 33 bits have been read without a match, so data that matches no codeword
		  // cannot loop forever.
		  if(bitsRead++ > HuffmanCode.MAXCODEWLEN) {
		    throw new IOException("codeword length overflow");
		  }		
		  inputBit = dataFile.readBit();

		  // Bits enter from the right, so bits 1,0,1 give word 1, 2, 5 at lengths 1, 2, 3. decode
		  // needs the length because codes 1 and 01 have the same value.
		  word = 2*word + inputBit;

		  decodedWord=streamCode.decode(word, bitsRead);
		} // endwhile
	  } catch(EOFException e){
		if(DEBUG) System.err.println("EOFException!!");
		// End of data gives -1, the same value read uses for unfilled slots.
		return -1;
	  } 
	if(opened)
	  close();
	
	return decodedWord;
  }

  /**
   * Return the entries for a word index.
   */
  public int[] retrieve(int index, int maximum){
	// Returns null with no index, for a negative index, or when the index read fails.
	if(!isIndexed || index<0)
	  return null;
	
	int positions[]=null;

	try{
	  positions = streamIndex.retrieve(index, maximum);
	} catch(IllegalArgumentException e){
	  System.err.println("Stream.retrieve: "+e);
	} catch(IOException e){
	  System.err.println("Stream.retrieve: "+e);
	}
	
	return positions;
  }
  
  /**
   * Return the entries for all words matching a wildcard pattern
   */
  public int[] retrieve(String item, int maximum){
	// Without a star the item is one exact word, and an unknown word gives null.
	if(item.indexOf('*')<0){
	  int match = streamCode.translate(item);
	  
	  if(match<0)
		return null;
	  
	  return retrieve(match, maximum);
	}

	String left=null;
	String right=null;
	String middle=null;
	int type=0;
	// Types: 1 for *x, 2 for x*, 3 for *x*, 4 for a star inside only. "ab*" gives left "ab",
	// "*ing" gives right "ing", and "un*ly" gives left "un" and right "ly". For "*ab*" middle is
	// the whole item, stars included.
	final int lstar=1;
	final int rstar=2;
	final int lrstar=3;
	final int mstar=4;

	// find a left star
	if(item.startsWith("*"))
	  type+=lstar;
	
	// find a right star
	if(item.endsWith("*"))
	  type+=rstar;
	
	// no star at either end: the star is in the middle
	if(type==0)
	  type=mstar;


	if((type&lstar)==lstar){
	  // word starting * justifies taking all, type=lstar
	  left=null;
	} else{
	  // restrict the left part
	  int sp = item.indexOf('*');
	  if(sp>(-1)){
		left=item.substring(0, sp);
		item=item.substring(sp);
	  }
	}

	if((type&rstar)==rstar){
	  // word ending * justifies taking all right
	  right=null;
	} else{
	  // With more stars, only the text before the first and after the last is kept: "a*b*c" passes
	  // left "a" and right "c".
	  int sp= item.lastIndexOf('*');
	  if(sp>(-1)){
		right=item.substring(sp+1);
		item=item.substring(0, sp);
	  }
	}

	if(type==lrstar)
	  middle=item.substring(1, Math.max(1, item.length()-1));

	int [] mlist = streamCode.starMatch(type, left, middle, right);
	if(mlist == null || mlist.length==0){
	  if(DEBUG) System.err.println("no entries matching "+item);
	  return null;
	} else{
	  if(DEBUG) System.err.println("thesaurus matched " + mlist.length + "item: " + item);
	  return retrieve(mlist, maximum);
	}
	
  }

  /**
   * Return the entries for a number of words.
   */
  public int[] retrieve(int indexes[], int maximum){
	if(!isIndexed)
	  return null;
	
	int positions[]=null;

	try{
	  positions = streamIndex.retrieve(indexes, maximum);
	} catch(IllegalArgumentException e){
	  System.err.println("Stream.retrieve: "+e);
	} catch(IOException e){
	  System.err.println("Stream.retrieve: "+e);
	}
	  
	return positions;
  }

  /**
   * Return the entries for a single word or wildcard pattern.
   */
  public Enumeration retrieveItem(String item, int maximum){
	if(! isIndexed)
	  return null;
	
	// A lone "*" is not treated as a wildcard; it is looked up as a literal word.
	if((item.indexOf("*")>=0) && !(item.equals("*"))){
	  // wild card is in there somewhere
	  int mlist[] = transWild(item);
	  if(mlist == null)
		return null;
	  Vector items = new Vector();
	  
	  // A word whose index read fails is left out, and the others are still added. The items of
	  // all the words are put in one ascending order, as the query nodes expect.
	  for(int index=0; index<mlist.length; index++){
		try{
		  for(Enumeration e = streamIndex.retrieve(mlist[index], maximum, threshold); e.hasMoreElements();)
			items.addElement(e.nextElement());
		} catch(IOException e){
		  System.err.println(e);
		}		
	  }
	  Collections.sort(items, new Comparator(){
		  public int compare(Object a, Object b){
			return ((Item) a).getOffset() - ((Item) b).getOffset();
		  }
		});
	  return items.elements();
	} else{
	  int match = streamCode.translate(item);
	  
	  if(match<0)
		return null;
	
	  try{
		return streamIndex.retrieve(match, maximum, threshold);
	  } catch(IllegalArgumentException e){
		System.err.println("Stream.retrieve: "+e);
	  } catch(IOException e){
		System.err.println("Stream.retrieve: "+e);
	  }
	}
	return null;
  }

  /**
   * Replace the Huffman code, ignoring null.
   */
  protected void setCode(HuffmanCode h){
	if(h != null)
	  streamCode = h;
  }

  /**
   * Decode the ptr stored in the index to retreive a word string.
   */
  protected String string(int ptr){
	return streamCode.string(ptr);
  }

  /**
   * Return an array of integer word pointers from a pattern match.
   *
   * @param item A string representing the pattern to be looked for.
   * @return An array of integers representing the pattern matches.
   */
  private int[] transWild(String item){
	// Parses patterns as retrieve(String, int) does; the two must stay in step for retrieve and
	// retrieveItem to match the same words. Returns null without a star or when nothing matches.
	if(item.indexOf("*")<0)
	  return null;
	  
	String left=null;
	String right=null;
	String middle=null;
	int type=0;
	final int lstar=1;
	final int rstar=2;
	final int lrstar=3;
	final int mstar=4;

	// find a left star
	if(item.startsWith("*"))
	  type+=lstar;
	
	// find a right star
	if(item.endsWith("*"))
	  type+=rstar;
	
	// no star at either end: the star is in the middle
	if(type==0)
	  type=mstar;

	if((type&lstar)==lstar){
	  // word starting * justifies taking all, type=lstar
	  left=null;
	} else{
	  // restrict the left part
	  int sp = item.indexOf('*');
	  if(sp>(-1)){
		left=item.substring(0, sp);
		item=item.substring(sp);
	  }
	}

	if((type&rstar)==rstar){
	  // word ending * justifies taking all right
	  right=null;
	} else{
	  int sp= item.lastIndexOf('*');
	  if(sp>(-1)){
		right=item.substring(sp+1);
		item=item.substring(0, sp);
	  }
	}
	
	if(type==lrstar)
	  middle=item.substring(1, Math.max(1, item.length()-1));

	int [] mlist = streamCode.starMatch(type, left, middle, right);
	if(mlist == null || mlist.length==0){
	  return null;
	} else{
	  return mlist;
	}
  }

  /**
   * Loads the Huffman code off the constructing thread and hands it to parent through setCode.
   */
  private static class CodeLoader extends Thread {

	private final Stream owner;
	private Stream parent;
	private String codeName;
	private Cue application;
	
	public CodeLoader(Stream s, Stream p, Cue app, String n){
	  
	  owner=s;
	  
	  application=app;
	  parent=p;
	  codeName=n;
	}

	public void run(){
	  try{
		parent.setCode(new HuffmanCode(application, codeName));
	  } catch(IOException e){
		// setCode ignores null, so after a failed load streamCode keeps its previous value.
		parent.setCode(null);	
	  }
	}
  }
}
