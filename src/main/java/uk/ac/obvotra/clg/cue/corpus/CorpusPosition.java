package uk.ac.obvotra.clg.cue.corpus;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Vector;

/**
 * CorpusPosition holds a list of offsets within a Corpus instance,
 * optionally with collation keys for sorting and tag information.
 */

public class CorpusPosition {

  private Corpus corpus;
  private int[] offset;
  private byte[] tag = null; // util info, not saved
  private CollationKey[] key = null;

  private final static boolean DEBUG = false;

  /**
   * constructs a CorpusPosition from a given item list; the items
   * belonging to the corpus of the first item are removed from the list. */

  public CorpusPosition(Vector itemList)
    throws NullPointerException {

    if ((itemList == null) || (itemList.size() < 1))
      throw new NullPointerException("CorpusPosition 2nd constructor");

    int    pos = 0;
    int    i = 0;

    corpus = ((Item)itemList.elementAt(0)).getCorpus();

    Vector tmpStorage = new Vector();

    for (i = itemList.size() - 1; i >= 0; i--) {
      if (((Item)itemList.elementAt(i)).getCorpus() == corpus) {
        tmpStorage.addElement(itemList.elementAt(i));
        itemList.removeElementAt(i);
      }
    }

    offset = new int[tmpStorage.size()];

    // items were collected in reverse order, so restore the original order
    for (i = tmpStorage.size() - 1; i >= 0; i--) {
      offset[pos++] = ((Item)tmpStorage.elementAt(i)).getOffset();
    }

    tmpStorage.removeAllElements();

  }

  /**
   * constructs a CorpusPosition from a given set of criteria.
   */

  public CorpusPosition(Corpus corpus, int[] offset)
    throws NullPointerException {

    if ((corpus == null) || (offset == null)) {
      throw new NullPointerException("CorpusPosition (constructor)");
    }

    this.corpus = corpus;
    this.offset = offset;

  } // end constructor

  /**
   * constructs a CorpusPosition from data written by save.
   */

  public CorpusPosition(Cue application, ObjectInput input)
    throws IOException {

    try {

      corpus = application.addCorpus(input.readUTF());
      offset = (int[])input.readObject();
    }
    catch (ClassNotFoundException classEx) {
      System.err.println(classEx);
    }

  } // end constructor with input

  /**
   * get Collation keys for sorting. */

  public void calcCollationKeys(int tokenOffset) {

    String[] context;
    Collator cl = this.getCollator();

    if (key == null)
      key = new CollationKey[offset.length];

    for (int i = 0; i < offset.length; i++) {
      try {
        context = corpus.getContext(offset[i] + tokenOffset, 1, "text");

        if ((context == null) || (context.length <= 0))
          context = new String[] {"[e]"};

        key[i] = cl.getCollationKey(context[0]);
      }
      catch (CorpusException ex) {
        key[i] = cl.getCollationKey("[e]");
      }
    }
  }

  /**
   * returns application instance for CorpusPosition.
   */

  public Cue getApp() {
    return corpus.getApp();
  }

  /**
   * returns corpus locale's collator.
   */

  public Collator getCollator() {

    return Collator.getInstance(corpus.getLocale());
  }

  /**
   * returns corpus instance for the method object.
   */

  public Corpus getCorpus() {

    return corpus;
  }

  /**
   * returns the item at the given position, or null if out of range.
   */

  public Item getItem(int noItem) {

    if ((noItem < 0) || (noItem >= offset.length))
      return null;

    return new Item(corpus, offset[noItem]);
  }

  /**
   * returns the collation key at the given position.
   */

  public CollationKey getKey(int noKey)
    throws ArrayIndexOutOfBoundsException {

    if (key == null)
      return null;

    return key[noKey];
  }

  /**
   * returns the offset stored in the method object.
   */

  public int getOffset(int noOffset)
    throws ArrayIndexOutOfBoundsException {

    return offset[noOffset];
  }

  /**
   * returns size of the offset object.
   */

  public int getSize() {
    return offset.length;
  }

  /**
   * returns a tag set by some method.
   */
  public byte getTag(int noTag)
    throws ArrayIndexOutOfBoundsException {

    if (tag == null)
      return 0;
    else
      return tag[noTag];
  }

  /**
   * stores CorpusPosition.
   */

  public void save(ObjectOutput output)
    throws IOException {

    output.writeUTF(corpus.getName());
    output.writeObject(offset);
  } // end save method

} // end class
