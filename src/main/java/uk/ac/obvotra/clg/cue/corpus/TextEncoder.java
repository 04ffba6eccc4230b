package uk.ac.obvotra.clg.cue.corpus;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Hashtable;
import java.util.Stack;

import uk.ac.obvotra.clg.cue.corpus.annotation.Tag;
import uk.ac.obvotra.clg.cue.io.BitOutputStream;
import uk.ac.obvotra.clg.cue.utils.WordListResource;
import uk.ac.obvotra.clg.util.ISO2UTF;

/**
 * Convert a vertical text file to an encoded data file (binary, compressed).
 */

public class TextEncoder
{
  // the administrative instance
  private CueAdmin         admin        = null;

  // the code dictionary
  private Hashtable        codeWords    = null;

  // sync points
  private static final int granularity  = 128;

  // the size of the corpus as number of words
  private int              textSize     = 0;

  // a stack for keeping track of matching tags
  private Stack            tagStack     = null;

  // input files
  private BufferedInputStream
                           wordFile     = null;
  private DataInputStream  codeWordFile = null,
      codeLengthFile = null, freqFile = null;

  // output files
  private DataOutputStream syncFile     = null, freqOutFile = null;
  private BitOutputStream  dataOut      = null,  tagOut = null;

  // the 'encoder'
  private ISO2UTF          isoConv      = null;

  /**
   * Sync points are bit offsets: the k-th int in .sync is the offset of word k * 128, e.g. the
   * third int is where word 256 starts.
   */
  static final boolean     DEBUG        = true;

  /**
   * Create a text encoder for making a data file. A data file contains
   * encoded text, in a binary and compressed format. In addition, some
   * administrative files are created.
   *
   * @param resource a class defining the incoming corpus.
   * @param code the name of the code book.
   * @param corpusName the name of the corpus that will be encoded.
   * @param outputPath the path to the output files.
   */
  public TextEncoder(WordListResource resource, String code,
                     String corpusName, String outputPath) throws IOException
  {
    // the CueAdmin object
    admin = CueAdmin.getInstance();

    // open output files
    openOutputFiles(corpusName, outputPath, admin.getTmpDir());

    // the tag stack
    tagStack = new Stack();

    // copy the code book
    initCodeFiles(code);

    // create an UTF 'encoder'
    isoConv = ISO2UTF.getInstance();

    // read the input text and put it out encoded
    encodeData(resource);

    // close files
    closeFiles();

    // any non-matching tags left?
    if (!tagStack.empty())
    {
      String origTag = null;
      Integer origPosition = null;
      System.err.println("non-matching tags left over:");
      // The stack holds pairs pushed as position then tag, so they are popped tag first, then
      // position.
      while (!tagStack.empty())
      {
        origTag = (String) tagStack.pop();
        origPosition = (Integer) tagStack.pop();
        System.err.println("-> " + origTag + " (" + origPosition + ")");
      }
      return;
    }
  }

  private void closeFiles() throws IOException
  {
    wordFile = null;
    codeWordFile.close();
    codeLengthFile.close();
    freqFile.close();
    syncFile.close();
    freqOutFile.close();
    dataOut.close();
    tagOut.close();
  }

  private void encodeData(WordListResource resource) throws IOException
  {
    HashEntry he = null;
    StringBuffer sb = new StringBuffer();
    String    s = null;
    // Tags do not advance position, so without this flag the same count would be printed again for
    // every tag at that position.
    boolean   lastOK = false;
    int       position = 0,  bits = 0;

    resource.rewind();

    ISO2UTF iso = ISO2UTF.getInstance();

    while (resource.hasMoreWords())
    {
      // print something for the user so that he gets the impression
      // we're doing something
      if ((position % 100) == 0 && !lastOK)
      {
        System.err.print("done " + position + " words\r");
        lastOK = true;
      }
      if ((position % 10000) == 0)
      {
        System.gc();
      }

      resource.getNextWord(sb);
      // Tags go to the tag file and take no word position.
      if (sb.toString().startsWith("<"))
      {
        // we have found a tag
        this.writeTag(position, sb.toString());
        continue;
      }

      s = sb.toString();

      // Entity conversion is attempted only when both '&' and ';' appear; the converted form is
      // what is looked up in the code.
      if (s.indexOf("&") > -1 && s.indexOf(";") > -1)
      {
        sb.setLength(0);
        sb.append(iso.convertString(s));
      }

      he = (HashEntry) this.codeWords.get(sb.toString());

      if (he == null)
      {
        throw new IOException("TextEncoder: `" + sb + "' (" + position
            + ") not in code!");
      }

      // write a sync point every granularity words
      if ((position % granularity) == 0)
      {
        syncFile.writeInt(bits);
      }

      // Writes only the low he.length bits of the code word; bits keeps the running total used for
      // the sync points.
      dataOut.writeInt(he.word, he.length);

      // keep track of the number of written bits for the sync points
      bits += he.length;

      // increase word position
      position++;

      lastOK = false;
    }
    // Counts words only; tags and skipped processing instructions are not included.
    textSize = position;
  }

  /**
   * Number of words in the text encoded.
   */
  public int getSize()
  {
    return textSize;
  }

  /**
   * Init the code hashtable.
   */
  private void initCodeFiles(String code)
      throws IOException, UTFDataFormatException
  {
    System.err.println("initCodeFiles(" + code + ")");
    int codeLength = 0;
    int step = 0;

    try
    {
      String s = admin.getCodeDir() + File.separatorChar
          + code;
      step = 1;
      wordFile = new BufferedInputStream(
          new FileInputStream(s + ".wrd"));
      step = 2;
      codeWordFile = new DataInputStream(new BufferedInputStream(
          new FileInputStream(s + ".cdw")));
      step = 3;
      codeLengthFile = new DataInputStream(new BufferedInputStream(
          new FileInputStream(s + ".clg")));
      step = 4;
      // One byte per code length, so the .clg size in bytes is the number of code words.
      codeLength = (int) (new File(s + ".clg")).length();
      step = 5;
      freqFile = new DataInputStream(new BufferedInputStream(
          new FileInputStream(s + ".frq")));
      step = 6;
    }
    catch (FileNotFoundException e)
    {
      throw new IOException("TextEncoder (open code files): "
          + e);
    }
    catch (NullPointerException e)
    {
      throw new IOException("TextEncoder (open code files, "
          + step + "): "
          + e);
    }

    if (wordFile == null)
    {
      throw new IOException("TextEncoder (open code files): Cannot open wrd file");
    }

    if (codeLength == 0)
    {
      System.err.println("TextEncoder: cannot determine # of code words");
      codeWords = new Hashtable(100000);
    }
    else
    {
      // Twice the word count as capacity keeps the table's load factor low.
      codeWords = new Hashtable(2 * codeLength);
    }

    String read = null;

    System.err.println("loading codewords");
    // put all codewords into the hash
    int codeWord, count = 0;
    byte codeLen;
    HashEntry he = null;

    read = ISO2UTF.readUTF(wordFile);
    // The four code files are read in step: the i-th word pairs with the i-th length byte, code
    // int and frequency int.
    while (read != null)
    {
      step = 0;
      try
      {
        codeLen = codeLengthFile.readByte();
        step++;
        codeWord = codeWordFile.readInt();
        step++;
        int f = freqFile.readInt();
        step++;
        he = new HashEntry(codeWord, codeLen);
        step++;
        codeWords.put(read, he);
        step++;
        count++;
        step++;
        // The corpus .freq file gets the frequencies in code-book order, so its i-th int belongs
        // to type i.
        freqOutFile.writeInt(f);
      }
      catch (java.io.IOException e)
      {
        // A read error ends loading; entries read so far stay in the table.
        System.err.println("Loading code words: " + e + ", error = "
            + step);
        break;
      }
      catch (NullPointerException e)
      {
        System.err.println("Loading code words: " + e + ", error = "
            + step);
        break;
      }
      read = ISO2UTF.readUTF(wordFile);
    }
    System.err.println("done loading " + count + " codewords");
  }

  /**
   * Open the output files.
   *
   * @param corpusName the name of the corpus.
   * @param prefix the path to the output files.
   * @param tmpDir the directory for the tag file.
   */
  public void openOutputFiles(String corpusName, String prefix, String tmpDir)
      throws IOException
  {
    try
    {
      // open output files
      String fullPrefix = prefix + "-" + corpusName;
      syncFile = new DataOutputStream(new FileOutputStream(fullPrefix
          + ".sync"));
      freqOutFile = new DataOutputStream(new FileOutputStream(fullPrefix
          + ".freq"));
      dataOut = new BitOutputStream(new DataOutputStream(new FileOutputStream(
          fullPrefix + ".data")));
      // The tag file goes to tmpDir, named after the last path component of prefix, e.g. prefix
      // "a/b" gives tmpDir/b.tags.
      tagOut = new BitOutputStream(new DataOutputStream(new FileOutputStream(
          tmpDir + File.separatorChar +
          prefix.substring(prefix.lastIndexOf(File.separatorChar) + 1) + ".tags")));
    }
    catch (java.io.IOException e)
    {
      throw new IOException("TextEncoder (open output files): " + e);
    }
  }

  /**
   * An entry of the code dictionary: code word and its bit length.
   */
  private class HashEntry
  {
    /**
     * Code bits, right-aligned; only the low length bits are written.
     */
    int  word;
    byte length;
    public HashEntry(int w, byte l)
    {
      this.word = w;
      this.length = l; // length is bit length
    }
  }

  /**
   * Write a tag to the output file.
   *
   * For each tag, a four-element sequence is stored in the tag
   * file. The first element is the position of the opening tag;
   * the second element is the length of the element that the tag
   * spans.
   * The third element is the length of the tag itself, from the starting
   * `<' to the closing `>'. The fourth element is the tag itself.
   *
   * @param position position of the tag.
   * @param s the tag itself.
   */
  private void writeTag(int position, String s) throws IOException
  {
    // Stored positions are one-based, because a gamma code cannot hold 0.
    position++;

    // skip processing instructions
    if (s.startsWith("<?"))
    {
      System.err.println("skipping " + s);
      return;
    }

    if (!s.startsWith("</") && !s.endsWith("/>"))
    {
      // push opening tag on our stack
      tagStack.push(new Integer(position));
      tagStack.push(s);
      return;
    }

    if (s.endsWith("/>"))
    {
      // we have an empty tag, stored as the element branch stores its start
      tagOut.writeGamma(position + 1);
      tagOut.writeGamma(1);
      // Plus one so that an empty string still gives a code of at least 1.
      tagOut.writeGamma(s.length() + 1);
      for (int i = 0; i < s.length(); i++)
      {
        char c = s.charAt(i);
        // Control characters become spaces so that c - 30 stays at least 2 and remains
        // gamma-encodable.
        if (c < 32)
        {
          c = ' ';
        }
        tagOut.writeGamma(c - 30);
      }
      return;
    }

    // get the last tag from the stack
    if (tagStack.empty())
    {
      System.err.println("Tag Stack empty; did not expect " + s + " at " + position);
      return;
    }

    String   last = (String) tagStack.pop();
    Integer lastPos = (Integer) tagStack.pop();

    // have a closing tag. The top of the tag stack holds the related
    // opening tag
    if (Tag.label(last).equals(Tag.label(s)))
    {

      // tag position, absolute
      tagOut.writeGamma(lastPos.intValue() + 1);

      // tag length, in words
      tagOut.writeGamma(position - lastPos.intValue() + 1);

      // total tag length, as string
      tagOut.writeGamma(last.length() + 1);

      // the tag. Use gamma codes to encode some
      // basic characters with short codes
      for (int i = 0; i < last.length(); i++)
      {
        char c = last.charAt(i);
        // Control characters become spaces, as in an empty tag.
        if (c < 32)
        {
          c = ' ';
        }
        tagOut.writeGamma(c - 30);
      }
      return;
    }
    else
    {
      System.err.println("Position " + position + ": " + Tag.label(s) + " encountered\n"
          + "expected: " + Tag.label(last) + " (" + lastPos + ")");
    }

    // no match, push them back onto the stack
    tagStack.push(lastPos);
    tagStack.push(last);
  }

}
