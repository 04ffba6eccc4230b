/*
 * Returns the first AWT toolkit font name that begins with the given prefix, or "Dialog" when none
 * matches.
 */
package uk.ac.obvotra.clg.util;

import java.awt.Toolkit;

public final class Global {

  public final static String getBestFont(String prefix) {
    String[] lst = Toolkit.getDefaultToolkit().getFontList();
    String result = "Dialog";
    for (int i = 0; i < lst.length; ++i) {
      if (lst[i].startsWith(prefix)) {
        result = lst[i];
        break;
      }
    }
    return result;
  }
}
