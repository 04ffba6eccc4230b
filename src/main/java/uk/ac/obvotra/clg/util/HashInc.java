/*
 * Counts how often each object is seen. A Hashtable maps each key to a MutableInteger counter that
 * put changes in place, and get reads it back. A key that was never added counts as zero. The main
 * method counts identical lines from standard input and prints each with its count.
 */
package uk.ac.obvotra.clg.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Hashtable that supports incremenetal creation.
 */

public class HashInc implements Serializable {
  private Hashtable storage = null;

  public HashInc() {
    this(10);
  }

  public HashInc(int size) {
    storage = new Hashtable(size);
  }

  public int get(Object ref) {
    MutableInteger i = (MutableInteger) storage.get(ref);
    if (i == null) {
      return 0;
    } else {
      return i.intValue();
    }
  }

  public Enumeration keys() {
    return storage.keys();
  }


  public static void main(String[] args) throws IOException {
    BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));

    HashInc h = new HashInc();

    String line;
    while((line = stdin.readLine()) != null) {
      h.put(line);
    }

    Enumeration e = h.keys();
    while(e.hasMoreElements()) {
      String s = (String) e.nextElement();
      System.out.println(s + " " + h.get(s));
    }
  }


  public void put(Object ref) {
    MutableInteger i = (MutableInteger) storage.get(ref);
    if (i == null) {
      // The first sighting stores a new counter at 1. Later sightings only increment that stored
      // counter.
      storage.put(ref, new MutableInteger(1));
    } else {
      i.inc();
    }
  }

  /**
   * Adds frq to an existing count, or starts a new key at frq. For example, put(k) then put(k, 3)
   * leaves get(k) at 4.
   */
  public void put(Object ref, int frq) {
    MutableInteger i = (MutableInteger) storage.get(ref);
    if (i == null) {
      storage.put(ref, new MutableInteger(frq));
    } else {
      i.setValue(i.intValue() + frq);
    }
  }


  public int size() {
    return storage.size();
  }
}
