package uk.ac.obvotra.clg.cue.corpus;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import uk.ac.obvotra.clg.cue.io.BitOutputStream;

/**
 * Generate static word vectors for a corpus.
 */

public class TextIndexer
{
  static final boolean DEBUG = false;

  /**
   * Create a word vector file for a corpus. This function loads the input
   * stream and for any word positions the index of each word.
   * This index is stored in a .gamma file, containing the index in the following
   * format:
   * First, the position of the first occurrence of the word in the corpus
   * is stored absolutely, then the difference between the current position
   * and the position v(i-1) of the following occurrences is stored.
   *
   * A pointer file .ptr is created. This file can be used to randomly access
   * the .gamma file. The pointer file stores integers; the frequency of the
   * word types is read from the .freq file.
   *
   * @param corpus the corpus (corpus.data etc.).
   * @param dir the directory where the output files will be created.
   * @param tagSet the tag set to index.
   * @param code the name of the code.
   * @param size the size of the corpus in words.
   */
  public TextIndexer(String corpus, String dir, String tagSet, String code, int size) throws IOException
  {
    Stream s = null;

    // create the prefix
    String prefix = dir + File.separatorChar + corpus + "-" + tagSet;

    // create the Stream
    Properties p = new Properties();
    p.put("directory", dir);
    p.put("corpus", corpus);
    p.put("code", code);
    p.put("size", String.valueOf(size));

    try
    {
      s = new Stream(null, null, p);
    }
    catch (IOException e)
    {
      throw new IOException("TextIndexer (opening Stream): " + e);
    }

    // the start pointers
    int[]           currentPtr  = null;
    // the word frequencies
    int[]           frequencies = null;

    // storage for the previous position of a word in the corpus
    int[]           lastPos     = null;

    // type number in the inout stream
    int             typeNumber;

    // the filestream for the gamma encoded position lists
    BitOutputStream bigFile     = null;

    // the file with the pointers into bigfile
    DataOutputStream
                              pointerFile = null;

    // One 4-byte frequency per type in the .freq file written by TextEncoder.
    typeNumber = (int) ( (new File(prefix + ".freq")).length() / 4);

    // initialise variables
    currentPtr = new int[typeNumber];
    frequencies = new int[typeNumber];
    lastPos = new int[typeNumber];

    // load the frequencies
    try
    {
      DataInputStream dis = new DataInputStream(
          new BufferedInputStream(
              new FileInputStream(prefix + ".freq")));
      currentPtr[0] = 0;
      lastPos[0] = -1;

      frequencies[0] = dis.readInt();
      for (int i = 1; i < typeNumber; i++)
      {
        frequencies[i] = dis.readInt();
        // Running sum gives each type's first slot in the concatenated position lists, e.g.
        // frequencies 3, 2, 5 give starts 0, 3, 5.
        currentPtr[i] = currentPtr[i - 1] + frequencies[i - 1];
        // -1 is below every position, which starts at 1, so each type's first occurrence is
        // accepted.
        lastPos[i] = -1;
      }
      dis.close();
    }
    catch (IOException e)
    {
      throw new IOException("TextIndexer: "
          + "could not load frequencies: "
          + e);
    }

    // open files needed for index
    bigFile =
        new BitOutputStream(new DataOutputStream(
            new FileOutputStream(prefix + ".gamma")));
    pointerFile = new DataOutputStream(
        new FileOutputStream(prefix + ".ptr"));

    int codeSize = size; // buffer size
    int oldpos = 0;
    int nextWord = -1;
    int wordsLeft = 0;
    int[] buffer = null;

    // allocate a buffer; if we don't have enough memory,
    // half buffer size
    while (buffer == null)
    {
      try
      {
        buffer = new int[codeSize];
      }
      catch (OutOfMemoryError e)
      {
        // Halve and retry until an array fits; a smaller buffer only means more passes over the
        // stream.
        codeSize /= 2;
        buffer = null;
      }
    }

    // go!
    boolean isFlushed = true;

    int index = 0; // offset of the buffer in the position lists
    int type = 0; // index in currentPtr/lastPos arrays
    int max = 0; // index of deepest position in buffer
    int pass = 0; // pass index

    // Each pass fills slots index to index + buffer.length - 1, e.g. size 1000 with a 400-int
    // buffer gives 3 passes covering slots 0 to 1199.
    for (pass = 0; pass < (size / buffer.length) + 1; pass++)
    {
      max = -1;
      System.err.println("Indexing pass #" + pass + " (" + index + ")");

      try
      {
        s.open();
      }
      catch (IOException e)
      {
        throw new IOException("TextIndexer (open input stream): " + e);
      }
      // Positions are one-based here, so a gap from oldpos 0 is never 0; StreamIndex subtracts 1
      // from the first code to get zero-based positions.
      for (int word = 1; word <= size; word++)
      {
        try
        {
          nextWord = s.readWord();
        }
        catch (IOException e)
        {
          throw new IOException("TextIndexer (input stream read): " + e);
        }

        // check for bad input
        if (nextWord < 0 || nextWord >= typeNumber)
        {
          throw new IOException("TextIndexer (word check): "
              + "Illegal word value: " + nextWord + " (pos "
              + word + ")");
        }

        // in order to keep the word vectors ordered we must
        // make sure that we only insert one word per position.
        if (lastPos[nextWord] >= word)
        {
          continue;
        }

        // determine the slot to which this word belongs
        int ptr = currentPtr[nextWord];

        // store the word position if the slot lies within the
        // current buffer
        if (ptr >= index &&
            ptr < index + buffer.length)
        {
          currentPtr[nextWord]++;
          buffer[ptr - index] = word;
          if (ptr - index > max)
          {
            max = ptr - index;
          }
          lastPos[nextWord] = word;
        }
      } // read input file

      // write out buffer
      for (int i = 0; i <= max; i++)
      {
        // Moves to the next type each time a list is complete; types with frequency 0 get a
        // pointer and are passed over at once.
        while (wordsLeft < 1 && type < typeNumber)
        {
          // we may have finished a section; flush file
          if (!isFlushed)
          {
            bigFile.flush();
            isFlushed = true;
          }

          // count down frequencies
          wordsLeft = frequencies[type++];

          // write out pointer
          pointerFile.writeInt((int) bigFile.getStreamPosition());

          // `old' word position. This initial value is
          // appropriate because we cannot store position 0
          oldpos = 0;
        } // detect index words with 0 freq

        if (oldpos >= buffer[i])
        {
          System.err.println("delta >= cache[" + i + "] in entry "
              + (type - 1) + " ("
              + oldpos + " >= "
              + buffer[i] + ") "
              + s.string(type - 1) +
              " left:" + wordsLeft);
          // a nasty error, should never occur
          bigFile.write(0);
        }
        else
        {
          bigFile.writeGamma(buffer[i] - oldpos);

          // the position becomes the `old' position
          oldpos = buffer[i];
        }

        isFlushed = false;
        wordsLeft--;

      }
      // The next pass's window starts right after this one's slots.
      index += buffer.length;
      s.close();

    } // main loop
    bigFile.close();
    pointerFile.close();
  }

}
