package uk.ac.obvotra.clg.extawt;

public class Unicode {

  public Unicode() {
  }

  /**
   * Maps typographic punctuation to plain ASCII sequences. Each pass replaces only the first
   * match, so the loop repeats once per occurrence.
   */
  public static String replace(String s) {
    while (s.indexOf(0x2018) >= 0)
      s = replaceSubstring(s, ("" + (char) 0x2018), "``", 0);  /* smart quotes */
    while (s.indexOf(0x2019) >= 0)
      s = replaceSubstring(s, ("" + (char) 0x2019), "''", 0);
    while (s.indexOf(0x2026) >= 0)
      s = replaceSubstring(s, ("" + (char) 0x2026), "...", 0); /* ellipsis */
    while (s.indexOf(0x2013) >= 0)
      s = replaceSubstring(s, ("" + (char) 0x2013), "--", 0);  /* rulers */
    while (s.indexOf(0x2122) >= 0)
      s = replaceSubstring(s, ("" + (char) 0x2122), "(TM)", 0);
    while (s.indexOf(0x2014) >= 0)
      s = replaceSubstring(s, ("" + (char) 0x2014), "---", 0);
    while (s.indexOf(0x2013) >= 0)
      s = replaceSubstring(s, ("" + (char) 0x2013), "--", 0);
    return s;
  } // end-replace

  /**
   replaceSubstring - method for replacing substrings. Replaces the first
   occurrence of substr in str with newstr. startposition is where to
   start searching from within str.
   */
  public static String replaceSubstring(String str,
                                        String substr, String newstr, int startposition) {
    // Null input gives null, and an absent substr returns str unchanged; e.g. ("a-b", "-", "--",
    // 0) gives "a--b".
    if (str == null) return null;
    int i = str.indexOf(substr, startposition);
    if (i < 0) return str;
    return str.substring(0, i) + newstr + str.substring(i + substr.length());
  }

} // Unicode
