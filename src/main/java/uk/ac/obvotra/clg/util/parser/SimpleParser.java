package uk.ac.obvotra.clg.util.parser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PushbackReader;
import java.util.Stack;

/**
 * a simple parser for HTML like structured text e.g. SGML, XML
 * provide debugging information etc.
 */

public abstract class SimpleParser {

  // a PushBackReader doing all the reading of tags/words etc.
  private PushbackReader input = null;

  // needed to provide errornous line numbers
  private LineNumberReader lineNo = null;

  // a stack storing the sequence of opening tags. Needed for
  // consistency checks on opening/closing tags
  private Stack braceStack = null;


  /**
   * create a new SimpleParser which reads from the given
   * InputStream.
   */
  public SimpleParser(InputStreamReader stream) {
    // Line numbers are read from the inner reader. PushbackReader holds one character, so only one
    // unread can happen before the next read.
    lineNo = new LineNumberReader(stream);
    input = new PushbackReader(lineNo);
    braceStack = new Stack();
  }

  /**
   * here more information about a ParseNode should be inserted
   * e.g. whether it has to appear in pairs or not etc.
   */
  public abstract ParseNode fillTag(ParseNode n);
    
  /**
   * read the next tag from the input stream and return it or NULL
   * if no more tags are available
  */ 
  private ParseNode getTag() throws IOException {
    ParseNode newNode = null; // the tag currently
    StringBuffer sBuff = new StringBuffer();
    // Leading whitespace is skipped; a negative value means end of input.
    int in = readNoSpace(); // from stream
    // return if we have reached the end
    if (in < 0) {
      return null;
    }
    // else go on ...
    String a = null, b = null, c = null; // saving tags
    if ((char) in == '<') { // we are getting a tag
      // The name stops before '>', '=' or whitespace. "/" is not special, so a closing tag arrives
      // as "/name".
      String tagname = readWordNoSpace();
      newNode = new ParseNode(tagname); // give the tag name
      // now we get the attributes
      String next = null; // a word read after a single keyword: the next attribute
    outter:
      while (true) {
        if (next == null) {
          // read separate words (except attr=value)
          in = readNoSpace();
          if (in < 0 || (char) in == '>') {
            break outter; // we ran out of input or it was just '>'
          }
          // we got a word
          input.unread(in); // push back character
        }
	
        // Words come as key, "=", value; for example, x="1 2"> gives x, =, 1 2. A keyword not
        // followed by "=" is stored as "true".
        a = next != null ? next : readWordNoSpace(); // read attribute (keyword) 
        next = null;
        b = readWordNoSpace(); // equal or close
        if (b.equals("=")) { // get value 
          c = readWordNoSpace();
          newNode.addAttribute(a, c);
        } else {
          // just single keyword - take as 'true'
          newNode.addAttribute(a, "true");
          if (b.equals(">")) {
            break outter;
          }
          next = b;
        }
        // get rambeldy in while
        if (!input.ready()) {
	  break outter;
	}
      }
    } else {
      // character Data
      boolean whitespace = false;
      while(true) {
	// Line breaks become spaces inside character data.
	if((char) in=='\n'||(char) in=='\r') {
	  in=' ';
	}
	sBuff.append((char)in);
	if(Character.isWhitespace((char)in)) {
	  whitespace=true;
	} else {
	  whitespace=false;
	}
	in=input.read();
	if(in<0||((char)in)=='<') {
	  break;
	}
      }
      // Pushed back so the next getTag starts at the tag.
      if((char)in=='<') input.unread(in);
      newNode = new ParseNode("#PCDATA");
      newNode.setData(sBuff.toString());
    }
    // now fill in information about this tag    
    return fillTag(newNode);
  }
  

  /**
   * return the top node so far
   */
  public String getTopNode() { return (String)braceStack.peek(); }

  /**
   * parse the input stream and return the root-level or NULL
   */
  public ParseNode parse() throws IOException, ParseError {
      ParseNode n = getTag();
      if (n == null)
	  return null;
      // We have a real tag
      if (n.isOpening()) {
	  // Pushed whatever its brace flag, so the top-level tag always needs a matching close.
	  braceStack.push(n.getName()); 
	  parseSubTree(n);
      } else {
	  // Invalid node -> ignore
	  System.err.println("toplevel tag is not opening");
	  return null;
      }
      // A non-empty stack means the input ended inside an element; for example, "<a><b>" with
      // brace tags reports missing </B>.
      if (!braceStack.isEmpty()) {
	  throw new ParseError("missing </" + braceStack.pop()+ ">");
      }
      return n;
  }


  /**
   * Parses the rest of this node's subtree
   */
  private void parseSubTree(ParseNode n) throws ParseError {
    ParseNode subNode = null;
    try {
      while (true) {
	subNode = getTag();
	if (subNode == null) {
	  break; // we are finished
	}
	// Check if we need to do braces
	if (subNode.isBrace() && subNode.isOpening()) {
	  braceStack.push(subNode.getName());
	  parseSubTree(subNode);
	}
	// Check 'crossing' equals this is not allowed
	if (subNode.isClosing()) {
	  if (braceStack.isEmpty()) {
	    // LineNumberReader counts from zero, hence the +1.
	    throw new ParseError("</" + subNode.getName() + 
				 "> not expected in "
				 + (lineNo.getLineNumber() + 1));
	  }
	  String brc = (String) braceStack.peek();
	  if (subNode.getName().equals(brc) || 
	      subNode.getName().equals("")) {
	    braceStack.pop();
	    return;
	  } else {
	    throw new ParseError("</" + brc + 
				 "> expected in "
				 + (lineNo.getLineNumber() + 1));
	  }
	}
	// Add node as sub-node of 'n'
	n.addSubNode(subNode);
	// The loop also stops when no more input is immediately available.
	if (!input.ready()) { break; // we're finished
	}
      }
    } catch(IOException e) { System.err.println(e); }
  }

  /**
   * @return the next character from the InputStream that is not whitespace
   */
  private int readNoSpace() {
    int in = -1;
    try {
      while (true) {
        in = input.read();
        if (!Character.isWhitespace((char) in)) {
          break;
        }
      }
    } catch (IOException e) {
      System.err.println(e);
      in = -1;
    }
    return in;
  }

  /**
   * @return a sequence of characters without whitespace
   */
  private String readWordNoSpace() throws IOException {
    boolean quote = false; // are we inside a quoted word?
    boolean escape = false; // is this character escaped?
    StringBuffer sBuff = new StringBuffer();
    int in = -1;
    while (input.ready()) { // read the sequence of characters
      in = input.read(); // from the underlying stream
      if (in < 0) { // we ran into the end - get out of here
	break;
      }
      // 'eat up' leading whitespace
      if (Character.isWhitespace((char) in) && sBuff.length() == 0) {
        continue;
      }
      // Dont't process escaped characters
      if (escape) {
        sBuff.append((char) in);
        escape = false; // end of escaped character
        continue;
      }
      // are we in an "?
      if (((char) in) == '"') {
        if (!quote) {
          if (sBuff.length() == 0) { // be sure we are at a quoting string
            quote = true;
            continue; // don't append '"' -> add in the next iteration
          } else {
            input.unread(in); // push character back
          }
        }
        break; // end of word (in any case)
      }
      // are we going to escape the next character?
      if (((char) in) == '\\') {
        escape = true;
        continue;
      }
      // are we 'inside' a quoted word or still reading?
      if (quote) {
        sBuff.append((char) in);
      } else {
        // if we find whitespace it terminates out word too
        if (Character.isWhitespace((char) in)) {
          break;
        }
        // give special characters '>' and '<' and '=' as one word
        if (((char) in) == '>' ||
            ((char) in) == '<' ||
            ((char) in) == '=') {
          // if no preceeding word -> take this to the word
          // else put back into line and return
          if (sBuff.length() == 0) {
            sBuff.append((char) in);
          } else {
            input.unread(in);
          }
          break;
        }
        sBuff.append((char) in);
      }
    }
    return sBuff.toString();
  }
}
