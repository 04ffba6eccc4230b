/*
 * Reads a corpus file one line per word through ISO2UTF.readUTF, always holding one word read
 * ahead in nextLine so hasMoreWords can answer without touching the file. The constructor opens
 * the file and reads the first word, each getNextWord hands out the buffered word and reads the
 * next, and rewind reopens the file by its saved name. Words containing both '&' and ';' are
 * passed through ISO2UTF's convertString before buffering. The static readUTF is a separate line
 * decoder that the instance methods do not call.
 */
package uk.ac.obvotra.clg.cue.corpus;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.NoSuchElementException;

import uk.ac.obvotra.clg.cue.utils.WordListResource;
import uk.ac.obvotra.clg.util.ISO2UTF;

/**
 * Reads a corpus from a vertical text file (one word per line)
 * using a DataInputStream.
 */

public class VerticalText implements WordListResource
{
  private DataInputStream resource = null;
  private String resourceName = null;
  private boolean moreLines = false;
  private String nextLine = null;
  private ISO2UTF isoConverter = null;

  public VerticalText (String filename) throws IOException {
    isoConverter = ISO2UTF.getInstance();
    open (filename);
    resourceName = filename;
    fillBuffer();
  }

  /**
   * moreLines is cleared first, so a null read or an IOException both end the stream, and
   * getNextWord then throws NoSuchElementException.
   */
  private void fillBuffer()
  {
    moreLines = false;
    
    try {
      nextLine = ISO2UTF.readUTF (resource);
      if (nextLine != null) {
	moreLines = true;
	if (nextLine.indexOf('&') > -1 &&
	    nextLine.indexOf(';') > -1) {
	  nextLine = isoConverter.convertString (nextLine);
	}
      }
    } catch (IOException e) {
      nextLine = null;
    }
  }
  
  public char[] getAlphabet()
  {
    /* VerticalText does not know about the alphabet */
    return null;
  }

  public String getNextWord() throws NoSuchElementException
  {
    if (nextLine == null) throw new NoSuchElementException ("WordListResource");
    String line = nextLine;
    fillBuffer();
    return line;
  }

  /**
   * Same as getNextWord, but copies the word into the caller's buffer after clearing it.
   */
  public void getNextWord (StringBuffer sb)
  {
    if (nextLine == null) throw new NoSuchElementException ("WordListResource");
    sb.setLength (0);
    sb.append (nextLine);
    fillBuffer();
  }

  public boolean hasMoreWords()
  {
    return moreLines;
  }

  private void open (String filename) throws IOException
  {
    resource = new DataInputStream (new BufferedInputStream (new FileInputStream (filename)));
  }

  /**
   * Decodes bytes of one to three bytes per char into sb until a CR or LF follows some text; line
   * ends met while sb is still empty are skipped, so blank lines and CRLF pairs are ignored.
   * Running off the end of the input surfaces as the EOFException from readUnsignedByte.
   */
  public static void readUTF(DataInput in, StringBuffer sb)
	throws IOException
  {
    int c, char2, char3;

    if (sb == null) {
      sb = new StringBuffer (80);
    }

    // Read up to the next line end, skipping empty lines
    while (true) {
      c = in.readUnsignedByte();

      if (c == 10 || c == 13) {
	if (sb.length() != 0) {
	  break;
	}
      } else {
	switch (c >> 4) {
	  case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
		/* 0xxxxxxx*/
	    sb.append ((char)c);
	    break;
	  case 12: case 13:
		/* 110x xxxx   10xx xxxx*/
	    char2 = in.readUnsignedByte();
	    if ((char2 & 0xC0) != 0x80)
		throw new UTFDataFormatException();
	    // For example, bytes 0xC3 0xA9 give (0x03 << 6) | 0x29 = 0xE9.
	    sb.append ((char)(((c & 0x1F) << 6) | (char2 & 0x3F)));
	    break;
	  case 14:
		/* 1110 xxxx  10xx xxxx  10xx xxxx */
	    char2 = in.readUnsignedByte();
	    char3 = in.readUnsignedByte();
 	    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80))
		throw new UTFDataFormatException();
	    sb.append ((char)(((c  & 0x0F) << 12) | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0)));
	    break;
	  // A lone continuation byte (10xx) or a lead byte of four or more bytes (1111) is rejected.
	  default:
		/* 10xx xxxx,  1111 xxxx */
	    throw new UTFDataFormatException();
	  }
      }
    }
  }

  /**
   * Closes the current stream, reopens the file and reads the first word ahead again, so reading
   * restarts from the beginning.
   */
  public void rewind() throws IOException
  {
    if (resource != null)
      resource.close();
    open (resourceName);
    fillBuffer();
  }
}
