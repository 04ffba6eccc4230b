package uk.ac.obvotra.clg.util.parser;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class BNCParser extends SimpleParser {
 
  private Properties tags = null;

  
  /** 
   * constructor 
   */
  public BNCParser(InputStreamReader input) throws IOException {
    super(input);
    tags = new Properties();
    // The tag table is read from a file named bnctags in the working directory. Keys must be lower
    // case, and values "true" or "false" give the brace flag.
    tags.load(new FileInputStream("bnctags"));
    // This is set after load so data nodes, looked up as "#pcdata", always pass fillTag as
    // non-brace.
    tags.put("#pcdata","false");
  }

  
  /**
   *
   * fill in tag information e.g. type etc.
   * here : distinguish between valid tags and their brace attribute
   */
  public ParseNode fillTag(ParseNode node) {
    String val = null;
    String name = node.getName();
    // Unlisted tags, and any value other than true or false, fall to "error".
    val = tags.getProperty(name.toLowerCase(),"error");
    if (val.equals("true")) node.setBrace(true);
    else if (val.equals("false")) node.setBrace(false);
    else {
      // A null result ends the caller's tag loop, just as end of input does.
      node=null;
      System.err.println("Illegal tag <" + name + "> found!");
    }
    return node;
  }


  /**
   * test this class loading a file and printing the resulting
   * parse tree
   */
  public static void main(String[] args) throws IOException {
    FileReader in = new FileReader(args[0]);
    SimpleParser p = new BNCParser(in);
    try {  
      ParseNode n = p.parse();
      System.out.println(n.toString());
    } catch(ParseError e) {
      System.err.println(e);
    }
  }

}
