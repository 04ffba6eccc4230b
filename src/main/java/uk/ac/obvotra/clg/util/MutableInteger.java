package uk.ac.obvotra.clg.util;

import java.io.Serializable;

/**
 * An int that can be changed in place, so that a count kept in a table needs no new object for
 * each increment.
 */
public class MutableInteger implements Serializable {
  private int value;

  public MutableInteger(int value) {
    this.value = value;
  }

  public void inc() {
    value++;
  }

  public int intValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }

  public String toString() {
    return String.valueOf(value);
  }
}
