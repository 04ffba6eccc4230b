package uk.ac.obvotra.clg.cue.corpus;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import uk.ac.obvotra.clg.cue.io.BitInputStream;

/**
 * A helper class to fetch positions for words in the input stream according
 * to the index file.
 */

public class StreamIndex
{
  // the index file
  BitInputStream        indexFile        = null;
  RandomAccessFile      pointerFile      = null;
  RandomAccessFile      freqFile         = null;

  // file names
  String                indexFileName    = null;
  String                pointerFileName  = null;
  String                freqFileName     = null;

  // the Stream we belong to
  private Stream        stream           = null;

  // number of types in the input stream
  int                   typeNumber       = 0;

  // keep track whether the files are open or not
  boolean               filesOpen        = false;

  private final boolean DEBUG            = false;

  /**
   * Create a StreamIndex for a Stream.
   * @param stream the Stream that this index belongs to.
   * @param corpusName the name of the corpus.
   * @param typeName the name of the tag set.
   * @param directory the directory where the index file is located.
   */
  public StreamIndex(Stream stream, String corpusName, String typeName, String directory)
      throws IOException
  {
    // Kept only so retrieve can hand the owning corpus to each WordRetriever.
    this.stream = stream;

    // build the file names
    indexFileName = directory + File.separator + corpusName + "-"
        + typeName + ".gamma";
    pointerFileName = directory + File.separator + corpusName + "-"
        + typeName + ".ptr";
    freqFileName = directory + File.separator + corpusName + "-"
        + typeName + ".freq";

    // check
    if (!(new File(indexFileName)).canRead())
    {
      throw new IOException("StreamIndex: cannot read " + indexFileName);
    }
    if (!(new File(pointerFileName)).canRead())
    {
      throw new IOException("StreamIndex: cannot read " + pointerFileName);
    }
    File ff = new File(freqFileName);
    if (!ff.canRead())
    {
      throw new IOException("StreamIndex: cannot read " + freqFileName);
    }

    // determine the number of types in the set
    typeNumber = (int) (ff.length() / 4);
  }

  /**
   * Close the StreamIndex. This 'detaches' the StreamIndex from the Stream.
   */
  public void close() throws IOException
  {
    try
    {
      indexFile.close();
      indexFile = null;
      pointerFile.close();
      pointerFile = null;
      freqFile.close();
      freqFile = null;

      filesOpen = false;
    }
    catch (IOException e)
    {
      throw new IOException("StreamIndex.close: " + e);
    }
  }

  /**
   * Open a StreamIndex. This 'attaches' the StreamIndex to the Stream.
   */
  public void open() throws IOException
  {
    try
    {
      // filesOpen is set only after all three files have opened.
      indexFile = new BitInputStream(
          new RandomAccessFile(indexFileName, "r"));
      pointerFile = new RandomAccessFile(pointerFileName, "r");
      freqFile = new RandomAccessFile(freqFileName, "r");
      filesOpen = true;
    }
    catch (IOException e)
    {
      throw new IOException("StreamIndex.open: " + e);
    }
  }

  /**
   * Retrieve positions that a word occurs in the input stream. Unless
   * limited by howMany, this will fetch ALL positions for the word. Since
   * this can be a very long array, use this method with care!
   * @param indexWord word ID.
   * @param howMany maximum number of positions, or -1 for all.
   */
  public int[] retrieve(int indexWord, int howMany)
      throws IllegalArgumentException, IOException
  {
    int[] result = null;
    int freq = 0;
    int pointer = 0;

    // Checked before any file is touched, so a bad ID fails without opening the files.
    if (indexWord < 0 || indexWord >= typeNumber)
    {
      throw new IllegalArgumentException("StreamIndex: cannot retrieve index word #"
          + indexWord);
    }

    // open the files if they are closed
    if (!filesOpen)
    {
      this.open();
    }

    try
    {

      // read frequency of index word
      freq = Cue.readInt(freqFile, indexWord);
      // howMany == -1 means no limit; a smaller howMany keeps only the first howMany positions of
      // the list.
      if (howMany != -1 && howMany < freq)
      {
        freq = howMany;
      }
      result = new int[freq];

      // read file pointer
      pointer = Cue.readInt(pointerFile, indexWord);

      // seek index word
      indexFile.seek(pointer);

      // the first position is stored 'absolut', all others are
      // relative
      result[0] = indexFile.readGamma() - 1;

      // Each further code is the gap to the previous position, so positions come out in ascending
      // order.
      for (int i = 1; i < freq; i++)
      {
        result[i] = result[i - 1] + indexFile.readGamma();
      }
    }
    finally
    {
      if (!filesOpen)
      {
        this.close();
      }
    }

    return result;
  }

  /**
   * Retrieve positions that a word occurs in the input stream. If the
   * word occurs less often than threshold, the positions are read at
   * once; otherwise the returned WordRetriever reads them from the
   * index file.
   * @param indexWord word ID.
   * @param howMany maximum number of positions, or -1 for all.
   * @param threshold frequency from which positions are read lazily.
   */
  public WordRetriever retrieve(int indexWord, int howMany, int threshold)
      throws IllegalArgumentException, IOException
  {
    int[] result = null;
    int freq = 0;
    int pointer = 0;

    if (indexWord < 0 || indexWord >= typeNumber)
    {
      throw new IllegalArgumentException("StreamIndex: cannot retrieve index word #"
          + indexWord);
    }

    if (!filesOpen)
    {
      this.open();
    }

    // close the files again if they are not marked open
    try
    {

      freq = Cue.readInt(freqFile, indexWord);
      if (howMany != -1 && howMany < freq)
      {
        freq = howMany;
      }

      pointer = Cue.readInt(pointerFile, indexWord);

      indexFile.seek(pointer);

      // Short lists are decoded at once; a longer list is left to the WordRetriever to read.
      if (freq < threshold)
      {

        result = new int[freq];
        // the first position is stored 'absolut', all others are
        // relative
        result[0] = indexFile.readGamma() - 1;
        for (int i = 1; i < freq; i++)
        {
          result[i] = result[i - 1] + indexFile.readGamma();
        }

        return new WordRetriever(stream.getCorpus(), result);
      }
      else
      {
        // The WordRetriever gets an index stream of its own, positioned at the start of this
        // word's list, so that several long lists can be read at once.
        BitInputStream ownFile = new BitInputStream(new RandomAccessFile(indexFileName, "r"));
        ownFile.seek(pointer);
        return new WordRetriever(stream.getCorpus(), this, freq, ownFile);
      }
    }
    finally
    {
      if (!filesOpen)
      {
        this.close();
      }
    }
  }

  /**
   * Retrieve positions for a list of words.
   */
  public int[] retrieve(int[] indexWord, int howMany)
      throws IllegalArgumentException, IOException, NullPointerException
  {
    int currentPointer = 0;
    int totalFreq = 0;
    int[] freq = null;
    int[] result = null;

    if (indexWord == null)
    {
      throw new NullPointerException("null array passed to retrieve");
    }

    // open the files if they are closed
    if (!filesOpen)
    {
      this.open();
    }

    // close the files again if they are not marked open
    try
    {

      freq = new int[indexWord.length];
      for (int i = 0; i < indexWord.length; i++)
      {
        // Every ID is checked while frequencies are summed, before any position is decoded.
        if (indexWord[i] < 0 || indexWord[i] >= typeNumber)
        {
          throw new IllegalArgumentException("cannot retrieve index word #"
              + indexWord[i]);
        }

        // read freqency of index word
        freq[i] = Cue.readInt(freqFile, indexWord[i]);
        totalFreq += freq[i];
      }
      // howMany caps the combined count, so later words in the array may get few or no positions.
      if (howMany != -1 && howMany < totalFreq)
      {
        totalFreq = howMany;
      }

      result = new int[totalFreq];

      int resultPointer = 0;

      // Lists are appended in array order, not merged, so the result is ascending only within each
      // word's block.
      for (int i = 0; i < indexWord.length; i++)
      {
        if (resultPointer >= totalFreq)
        {
          // we have found enough positions
          break;
        }

        currentPointer = Cue.readInt(pointerFile, indexWord[i]);
        indexFile.seek(currentPointer);

        // the first position is stored 'absolut', all others are
        // relative
        result[resultPointer++] = indexFile.readGamma() - 1;
        for (int j = 1; j < freq[i] && resultPointer < totalFreq; j++)
        {
          result[resultPointer] = result[resultPointer - 1]
              + indexFile.readGamma();
          resultPointer++;
        }
      }
    }
    finally
    {
      if (!filesOpen)
      {
        this.close();
      }
    }
    return result;
  }
}
