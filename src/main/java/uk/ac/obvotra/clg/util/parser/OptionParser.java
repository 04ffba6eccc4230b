/*
 * Checks each tag that the SimpleParser base class reads against a fixed list of option and
 * HTML-like tag names, and marks whether the tag must be closed, so the base class knows which
 * tags open nested subtrees. main parses the file named on the command line and prints the tree.
 */
package uk.ac.obvotra.clg.util.parser;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * derived from SimpleParser.java
 */

public class OptionParser extends SimpleParser {

  /**
   * The empty entry lets a bare "</>" pass, which parseSubTree accepts as closing whatever tag is
   * open.
   */
  private static final String[] tags = { "HTML", "B", "P", "DL", "OL",
                                         "UL", "DT", "DD", "LI", "HR",
                                         "I", "", "OPTION",
                                         "LABEL","VALUE","DESCRIPTION",
                                         "#PCDATA" };

  /**
   * This array runs parallel to tags by index: brace[i] says whether tags[i] needs a matching
   * closing tag, so "LI" at index 8 maps to false.
   */
  private static final boolean[] brace = { true, true, true, true, true,
                                           true, false, false, false, false,
                                           true, true, true, true, true,
                                           true, false };

                                         
  /**
   * construct a parser associated with an input streamreader e.g. IO etc
   */

  public OptionParser(InputStreamReader input) {
    super(input);
  }


  public ParseNode fillTag(ParseNode node) {
    boolean add = false;    
    String name = node.getName();
    for (int i=0;i<tags.length;i++) {
      if (name.equals(tags[i])) {
	add=true;
	node.setBrace(brace[i]);
      }
    }
    if (add==false) {
      node=null;
      System.err.println("Illegal tag <" + name + "> found!");
    }
    return node;
  }  


  public static void main(String[] args) throws IOException {
    FileReader in = new FileReader(args[0]);
    SimpleParser p = new OptionParser(in);
    try {  
      ParseNode n = p.parse();
      System.out.println(n.toString());
    } catch(ParseError e) {
      System.err.println(e);
    }
  }

}
