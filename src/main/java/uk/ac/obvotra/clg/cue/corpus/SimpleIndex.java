package uk.ac.obvotra.clg.cue.corpus;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import uk.ac.obvotra.clg.cue.utils.WordIndex;

/**
 * For reading information from word dictionaries.
 */
public class SimpleIndex implements WordIndex{
  private int size = -1;
  private String name = null;
  RandomAccessFile wordCharsFile=null;
  RandomAccessFile wordIndexFile=null;

  // For debugging
  private final boolean DEBUG=false;

  /**
   * Construct a list.
   */
  public SimpleIndex(String name) throws IOException {
    this.name = name;

    // open the wrd file for reading as a random-access file
    wordCharsFile = new RandomAccessFile( name + ".wrd", "r");
    wordIndexFile = new RandomAccessFile( name + ".wdi", "r");
    // The .wdi file holds one 4-byte int per word, giving its offset in .wrd, and then the end
    // offset, so 4004 bytes mean 1000 words.
    size = (int)(new File( name + ".wdi").length()/4) - 1;
  }

  public void finalize(){
    try {
      wordCharsFile.close();
      wordIndexFile.close();
    } catch (IOException e){ }
  }

  /**
   * Prefix lookup is not supported; always returns null.
   */
  public String []getPrefix(String pref) { return null; }

  /**
   * How big the list is.
   */
  public int getSize(){ return size; }

  /**
   * Use the WordList as an enumeration.
   *
   */
  public Enumeration getWords(){
    // anonymous inner class for an enumeration of the words in the index
    return new Enumeration() {
		private int count = 0;
		// Walks positions 0 to size-1 in order; each element costs two seeks and is null if a read
		// fails.
		public boolean hasMoreElements() {
		  return count < size;
		}
		
		public Object nextElement() throws NoSuchElementException {
		  if (hasMoreElements()){
			return indexLookup( count++ );
			} else
			throw new NoSuchElementException();
		  }
	  };
  }

  /**
   * Retrieves the word associated with the parameter.
   */
  public String indexLookup(int pos){
	// Returns "[e]" for a position outside 0..size-1 or closed files, but null when a read fails,
	// so callers must tell the two apart.
	String word=null;

	if(wordCharsFile != null && wordIndexFile != null && pos>=0 && pos<size){

      int charpos=0;
  	  try{
	    try{	  
		  // Every lookup moves the shared file pointers, so lookups must not overlap, including
		  // those made through getWords.
		  wordIndexFile.seek(pos*4);  // pos times size of int in bytes
		  charpos=wordIndexFile.readInt();
	    } catch(IOException e){
		  System.err.println("wordIndexFile access(" + (4*pos) + ") failed.");
		  return null;
	    }	
	    try{
	        wordCharsFile.seek(charpos);
	    } catch(IOException e){
		  System.err.println("wordCharsFile.seek(" + charpos + ") failed.");
	  	  return null;
	    }	
		StringBuffer buf = new StringBuffer();
		VerticalText.readUTF(wordCharsFile, buf);
		word = buf.toString();
      } catch (IOException e){
		System.err.println("wordCharsFile lookup " + pos + " failed: " + e);
      }
   	} else{
	  word = "[e]";
	  if(DEBUG) System.out.println("Out of range index lookup ("+pos+")");
    }
	return word;
  }

  /**
   * Binary search over positions, so the words must be stored in ascending String.compareTo order.
   * Returns the position, or -1 for null, absence or a failed read.
   */
  public int wordLookup(String word){
    int low=0;
	int high=size-1;
	int mid=0;

	if(word==null)
	  return -1;

	int ans=-1;
	String sword;

	while(low<=high){
	  mid=(low+high)/2;
	  sword=indexLookup(mid);
	  if(sword==null)
		break;
	  int eval = word.compareTo(sword);
	  if(eval==0){
	    ans=mid;
		break;
      }
	  if(eval<0) 
		high=mid-1;
	  else if(eval>0) 
		low=mid+1;
	} // endwhile

	  return ans;
  }
}
