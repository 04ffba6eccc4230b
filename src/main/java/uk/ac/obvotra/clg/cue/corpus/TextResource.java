package uk.ac.obvotra.clg.cue.corpus;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;

import uk.ac.obvotra.clg.cue.io.TokenisedReader;
import uk.ac.obvotra.clg.cue.utils.WordListResource;
import uk.ac.obvotra.clg.util.ISO2UTF;

/**
 * A <tt>WordListResource</tt> that reads a plain text file.
 * The text file has to be one word per line, with no other
 * delimiters. Whitespace is <b>not</b> allowed.
 */
public class TextResource implements WordListResource
{
  // the data. We read only one line at a time
  private TokenisedReader resource = null;
  private String          resourceName = null;

  // flags
  private boolean         moreLines = false;

  // the next line
  private String          nextLine = null;

  // the 'encoder'
  private ISO2UTF isoConverter = null;


  /**
   * Create a text resource.
   * @param rs the resource name.
   */
  public TextResource(String rs)
      throws IOException
  {
    open(rs);
    resourceName = rs;
    fillBuffer();
    isoConverter = ISO2UTF.getInstance();
  }

  private void fillBuffer()
  {
    // One line of look-ahead: moreLines is false at end of file, and a read error is treated the
    // same way.
    moreLines = false;
    try
    {
      nextLine = resource.readLine();
      if (nextLine != null)
      {
        moreLines = true;
      }
    }
    catch (IOException e)
    {
      nextLine = null;
    }
  }

  public char[] getAlphabet()
  {
    return null;
  }

  public String getNextWord() throws NoSuchElementException
  {
    if (nextLine == null)
    {
      throw new NoSuchElementException("WordListResource");
    }
    // The buffered line is returned and the next one is read ahead.
    String result = nextLine;
    fillBuffer();
    return result;
  }

  public void getNextWord(StringBuffer b)
  {
    if (nextLine == null)
    {
      throw new NoSuchElementException("WordListResource");
    }

    // The caller's buffer is cleared first, so the same buffer can be reused for every word.
    b.setLength(0);
    b.append(nextLine);

    fillBuffer();
  }

  /**
   * Check whether the resource has more words to return.
   */
  public boolean hasMoreWords()
  {
    return moreLines;
  }

  /**
   * For debugging reasons.
   */
  public static void main(String[] args) throws IOException
  {
    TextResource w1 = new TextResource(args[0]);

    String s;
    int i = 0;
    while (w1.hasMoreWords())
    {
      s = w1.getNextWord();
      // print tags with their word position
      if (s.startsWith("<"))
      {
        System.out.println(i + ": " + s);
      }
      // Positions count only non-tag lines, the same way TextEncoder numbers words.
      if (!s.startsWith("<"))
      {
        i++;
      }
    }
  }

  // open for reading, open `read-only'
  private void open(String file) throws IOException
  {
    // Any previous reader is closed before the file is opened again.
    if (resource != null)
    {
      resource.close();
    }
    resource = new TokenisedReader(new BufferedReader(new FileReader(file)));
  }

  /**
   * Start reading from the beginning.
   */
  public void rewind() throws IOException
  {
    // Reopening the file and refilling the look-ahead line starts the word sequence again from the
    // first line.
    open(resourceName);
    fillBuffer();
  }
}
