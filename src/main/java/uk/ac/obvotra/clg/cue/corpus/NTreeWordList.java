package uk.ac.obvotra.clg.cue.corpus;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.NoSuchElementException;
import java.util.Vector;

import uk.ac.obvotra.clg.cue.utils.WordListResource;
import uk.ac.obvotra.clg.util.ISO2UTF;

/**
 * A class to accumulate a list of words from an input stream. It stores
 * them in a tree held in parallel character and link arrays.
 */

public class NTreeWordList extends WordList{

  /**
   * The array of character pointers.
   */
  private char[] ctab = null;

  /**
   * The array of value pointers.
   */
  private int[] vtab = null;

  /**
   * The current size of the trees.
   */
  private int currentMax = 0;

  /**
   * The default size of the trees.
   */
  private int initialCapacity = 500000;

  /**
   * The default size increment.
   */
  private int capacityIncrement = 20000;

  /**
   * The number of distinct words counted.
   */
  private int wordCount = 0;

  /**
   * Constructor - create the tree structure.
   */
  public NTreeWordList(){
	// Layout: node p keeps its character in ctab[p] and the position of its next sibling in
	// vtab[p], where 0 means none. Its first child sits at p+1. A '\0' node ends a word, and
	// vtab[p+1] holds that word's count.
	super();
	ctab = new char[initialCapacity];
	vtab = new int[initialCapacity];
	currentMax = 0;
  }

  /**
   * Used in insertWord to extend a branch. Returns the current position.
   */
  private int addLetter(char c){
	if(ctab.length <= currentMax + 1)
	  expandArrays();

	ctab[currentMax] = c;
	vtab[currentMax] = 0;
	return currentMax++;
  }

  public void doProcessing(WordListResource f, String outfile) throws IOException{
	String word = null;
	int count = 0;
	// a character conversion object
	ISO2UTF conv = ISO2UTF.getInstance();

	wordCount = 0;

	while(f.hasMoreWords()){
	  try {
		word=f.getNextWord();

		if(!word.startsWith("<")){
		  count++;
		  // Progress goes to stderr every 1000 tokens, and the '\r' rewrites the same line each
		  // time.
		  if((count%1000)==0){
			System.err.print("count " + count + " types " + wordCount + "\r");
		  }

		  // unescape Escaped Characters
		  if(word.indexOf("&")>(-1) && word.indexOf(";")>(-1)){
			word = conv.convertString(word);
		  }

		  if(word!=null){
			// The appended '\0' gives "ab" an end node apart from "abc". insertWord returns true
			// only for a word not seen before.
			if(insertWord(0, word + '\0', 0)){
			  wordCount++;
			}
		  }
		}
	  } catch(NoSuchElementException e){//fast way out if file is misread.
		System.err.println(e);
	  }
	}

	// dump the dictionary
	wordCount=0;
	dump(outfile);
	// The arrays are released, so a second doProcessing on this instance fails. dump has already
	// recounted wordCount from the words it wrote.
	ctab = null;
	vtab = null;
	System.err.println("NTreeWordList final array size: " + currentMax);
  }

  private void dump(String outFile) throws IOException{
	FileOutputStream outStream=null;
	DataOutputStream freqStream=null;

	// dump the dictionary
	outStream = new FileOutputStream(outFile + ".wrd");
	freqStream = new DataOutputStream(new FileOutputStream(outFile + ".frq"));

	try {
	  dumpDict( outStream, freqStream, 0, "" );
	} finally {
	  outStream.close();
	  freqStream.close();
	}

	System.err.println("\nwrote " + wordCount + " items");
  }

  /**
   * Writes the words below current in ascending char order, one per line to outStream and each
   * count as a 4-byte int to freqStream, so entry i in both files is the same word. '\0' sorts
   * lowest, so "ab" comes before "abc".
   */
  private void dumpDict( OutputStream outStream, DataOutputStream freqStream, int current, String tword ) throws IOException{
	// build up a vector of children depth first
	BranchPointer bp;
	int insertPos;
	Vector pvect = new Vector();
	bp = new BranchPointer(ctab[current], current+1);
	pvect.addElement( bp );

	int nextPtr = vtab[current];
	int lastPtr;

	while( nextPtr != 0 ){
	  // insert in the right place in the sequence
	  bp = new BranchPointer(ctab[nextPtr], nextPtr+1);

	  // Insertion sort: bp goes before the first entry that is not smaller than it.
	  for(insertPos=0; insertPos<pvect.size();){
		if(bp.greaterThan((BranchPointer)pvect.elementAt(insertPos))) // is bp>pvect[i]
		  insertPos++;
		else
		  break;
	  }

	  pvect.insertElementAt(bp,insertPos);

	  lastPtr = nextPtr;
	  nextPtr = vtab[nextPtr];
	}

	// now recurse
	while(pvect.size()>0){
	  // take the first from the vector
	  bp = (BranchPointer)pvect.elementAt(0);
	  pvect.removeElementAt(0);

	  // For a '\0' entry, pointer is the count slot; otherwise it is the first child.
	  if(bp.character=='\0'){
		ISO2UTF.writelnUTF( outStream, tword );
		freqStream.writeInt(vtab[bp.pointer]);
		wordCount++;
	  } else
		dumpDict( outStream, freqStream, bp.pointer, tword + bp.character);
	}
  }

  /**
   * Make sure there is room for the given number of further entries.
   */
  private void ensureCapacity(int reserve){
	if(ctab.length <= currentMax + reserve)
	  expandArrays();
  }

  private void expandArrays(){
	//increase size by capacityIncrement
	System.err.println("expand array from " + ctab.length + " by " + capacityIncrement);
	int newSize = ctab.length + capacityIncrement;

	int[] ntemp = vtab;
	vtab = new int[newSize];
	System.arraycopy(ntemp, 0, vtab, 0, currentMax); 	 
	
	char[] atemp = ctab;
	ctab = new char[newSize];
	System.arraycopy(atemp, 0, ctab, 0, currentMax); 	 	  
  }

  public int getWordCount(){
	return wordCount;
  }

  /**
   * Example on an empty list: "ab\0" fills slots 0-2, and slot 3 gets count 1. "ac\0" then matches
   * 'a', finds 'b' at slot 1 with no sibling, sets vtab[1]=4 and puts 'c', '\0' and the count in
   * slots 4-6. Adding "ab\0" again raises vtab[3] to 2 and returns false. Recursion depth grows
   * with word length and with each sibling chain walked.
   */
  private boolean insertWord(int current, String word, int index){
	// word[index] is what we are inserting
	boolean retVal = true;

	if(ctab[current]==word.charAt(index)){
	  index++;
	  if(index==word.length()) {
		vtab[current+1]++;
		retVal=false;
	  } else
		retVal = insertWord(current+1, word, index);//recursive call

	} else if(vtab[current]==0){ //word goes beyond list. if empty, make new list

	  // The new branch is appended at currentMax and becomes this node's sibling.
	  vtab[current]=currentMax;

	  ensureCapacity(word.length()-index);

	  for(int i=index; i<word.length(); i++){
		ctab[currentMax] = word.charAt(i);
		vtab[currentMax] = 0;
		currentMax++;
	  }

	  ensureCapacity(1);

	  // Extra slot after the word's '\0' node; its vtab is the occurrence count, starting at 1.
	  ctab[currentMax]='\0';
	  vtab[currentMax]=1;
	  currentMax++;

	} else // try next loop
	  retVal = insertWord(vtab[current], word, index);//recursive call

	return retVal;
  }

  /**
   * args[0] is read by VerticalText; args[1] is the base name of the .wrd and .frq files written.
   */
  public static void main(String[] args) throws IOException{
	VerticalText f = new VerticalText(args[0]);
	NTreeWordList ntree = new NTreeWordList();
	ntree.doProcessing(f, args[1]);
  }

  /**
   * word must end with '\0', or a full match runs past its end. Returns the word's count, or 0
   * when absent.
   */
  private int retrieveWord(int current, String word, int index) {
	// word[index] is what we are looking for
	while(word.charAt(index)==ctab[current]){
	  if(ctab[current] =='\0')
		return vtab[current+1];
	  index++;
	  current++;
	}

	if(vtab[current]==0) // word goes beyond list
	  return 0;   // not found
	
	return retrieveWord(vtab[current], word, index); // try next loop	 
  }
  
  private class BranchPointer {
	
	// pairs of pointers and their characters for use in a depth-first
	// search; used in dump()
	
	char character;	
	int pointer;	
	
	BranchPointer(char c, int p) 	{
	  character = c;
	  pointer = p;
	}
	
	boolean greaterThan(BranchPointer other){
	  return character > other.character; 
	}
	
	boolean lessThan(BranchPointer other)	{
	  return character < other.character; 
	}
  } // endclass BranchPointer
}
