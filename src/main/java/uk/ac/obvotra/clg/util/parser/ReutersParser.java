/*
 * Checks tags from Reuters corpus files against a fixed tag list, drops the DOCTYPE declaration,
 * and marks which tags must be closed. main reads the input one REUTERS document at a time through
 * repeated parse() calls and prints each document's title, dateline and body text after a "<doc>"
 * marker.
 */
package uk.ac.obvotra.clg.util.parser;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;

/**
 * derived from SimpleParser.java
 *
 * Just for the Reuters Corpus  
 */

public class ReutersParser extends SimpleParser {

  private static final String[] tags = { "!DOCTYPE", "REUTERS", "DATE", 
					 "MKNOTE", "TOPICS", "PLACES", "PEOPLE", "ORGS", 
					 "EXCHANGES", "COMPANIES", "UNKNOWN", "D", "TEXT",
					 "AUTHOR", "DATELINE", "TITLE", "BODY", "#PCDATA" };

  private static final boolean[] brace = { false, true, true,
                                           true, true, true, true,
                                           true, true, true, true,
                                           true, true, true, true,
                                           true, true, false };
                                         
  /**
   * construct a parser associated with an input streamreader e.g. IO etc
   */

  public ReutersParser(InputStreamReader input) {
    super(input);
  }


  public ParseNode fillTag(ParseNode node) {
    boolean add = false;    
    String name = node.getName();
    // Returning null here makes getTag yield null, so parse() returns null for the leading
    // declaration.
    if(name.equals("!DOCTYPE")) { return null; }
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
    SimpleParser p = null;
    FileReader in = new FileReader(args[0]);
	
    if (in != null)
      p = new ReutersParser(in);

    if (p != null) {
      try {  
	// This first call consumes the DOCTYPE declaration, which yields null.
	p.parse();			// throw away the first ParseNode
	ParseNode n;
	do {
	  n = p.parse();
	  if (n != null) {
	    // Only the first child named TEXT is used, and getData on each of its children returns the
	    // data of that child's first sub-node.
	    ParseNode text = n.getSubNode("TEXT");
	    if (text != null) {
	      Enumeration els = text.getSubNodes();
	      System.out.println("<doc>");
	      while (els != null && els.hasMoreElements()) {
		// n is reused for the children here, but the loop still ends only when parse() returns
		// null.
		n = (ParseNode)els.nextElement();
		if (n.getName().equals("TITLE")) {	
		  System.out.println("<title>"+n.getData());
		}
		if (n.getName().equals("DATELINE")) {	
		  System.out.println("<date>"+n.getData());
		}
		if (n.getName().equals("BODY")) {	
		  System.out.println(n.getData());
		}
	      }
	    } else {System.err.println("TEXT not found");}
	  } else {System.err.println(("ParseNode null"));}
	} while (n != null);
      } catch(ParseError e) {
        System.err.println(e);
      }
    }
  }
}
