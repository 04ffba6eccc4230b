/*
 * Joins several enumerations into one that yields every element of the first source, then the
 * second, and so on. One element is always read ahead into cache, so hasMoreElements can answer
 * without consuming anything.
 */
package uk.ac.obvotra.clg.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class EnumerationSequence implements Enumeration {
  private int index = 0;
  private Enumeration[] source = null;
  private Object cache = null;

  public EnumerationSequence(Vector srcs) {
    source = new Enumeration[srcs.size()];

    for (int i = 0; i < srcs.size(); ++i) {
      source[i] = (Enumeration) srcs.elementAt(i);
    }

    cache = getElement();
  }


  private Object getElement() {
    Object ret = null;
    // Exhausted sources are passed over by advancing index. Once all of them are spent the result
    // stays null, and that null ends the sequence.
    while(index < source.length) {
      if (source[index].hasMoreElements()) {
        ret = source[index].nextElement();
        break;
      } else {
        index++;
      }
    }
    
    return ret;
  }


  public boolean hasMoreElements() {
    if (cache == null) {
      return false;
    } else {
      return true;
    }
  }


  public Object nextElement() throws NoSuchElementException {
    if (cache == null) {
      throw new NoSuchElementException("EnumerationSequence");
    }

    Object res = cache;
    // Reads ahead the next element before handing back the current one.
    cache = getElement();

    return res;
  }
}
