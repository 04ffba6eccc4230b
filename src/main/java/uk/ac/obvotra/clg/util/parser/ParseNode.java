package uk.ac.obvotra.clg.util.parser;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A node is either character data, named "#PCDATA", or a tag whose name is upper-cased with any
 * leading '/' removed.
 */
public class ParseNode {

  private String name = null;    // tag name
  private Vector subNodes = null; // nested ParseNode-tags
  private Properties attributes = null; // key/value attributes
  private String pcdata = null; // 'normal' character data
  private boolean opening = false; // is this node opening?
  private boolean closing = false; // is this node closing?
  // do we have to get all the descendents?
  private boolean brace = false;

  /**
   * constructor for a tree node with the given name
   */
  public ParseNode(String n) {
    // Data nodes are neither opening nor closing, so parse() rejects one at top level.
    if ("#PCDATA".equals(n)) {
      name = n;
    } else {
      int start = 0;
      // Sometimes it might happen that NULL-strings arrive
      if (n == null) {
        // This becomes an opening tag named "NULL".
        n = "null";
      }
      // An empty name would fail at charAt(0), so n must be non-empty here.
      if (n.charAt(0) == '/') {
        closing = true;
        start = 1;
      } else {
        opening = true;
      }
      // For example, "/title" gives a closing node "TITLE", and "/" gives a closing node with an
      // empty name.
      name = n.substring(start).toUpperCase();
    }
  }

  /**
   * set an attribute for this node
   */
  public void addAttribute(String key, String value) {
    // Attributes are created lazily; the map stays null until the first addAttribute.
    if (attributes == null) {
      attributes = new Properties();
    }
    attributes.put(key, value);
  }

  /**
   * add a sub node for this node
   */
  public void addSubNode(ParseNode s) {
    if (subNodes == null) {
      subNodes = new Vector();
    }
    subNodes.addElement(s);
  }

  /**
   * find an attribute of this node
   */
  public String getAttribute(String key) {
    // This requires at least one attribute to have been added. The default "false" is the
    // counterpart of the "true" stored for bare keywords.
    return attributes.getProperty(key, "false");
  }

  /**
   * find an attribute of this node with default value
   */
  public String getAttribute(String key, String def) {
    return attributes.getProperty(key, def);
  }

  /**
   * return attributes of this node
   */
  public Properties getAttributes() {
    // Null when the node has no attributes.
    return attributes;
  }

  /**
   * get associated character data. Note if a node has more than
   * one pcdata node as a sub-node it returns only
   * the character data of the first sub-node.
   * If the node is a character data type
   * then it returns its own data.
   */
  public String getData() {
    if (isData()) {
      return pcdata;
    } else {
      Enumeration nodes = getSubNodes();
      if ((nodes != null) && nodes.hasMoreElements()) {
        // Follows first children down to a data node, so a TITLE holding text returns that text. A
        // first child that is a tag without children gives null.
        return ((ParseNode) nodes.nextElement()).getData();
      }
      return null;
    }
  }

  /**
   * get name of this ParseTree node
   */
  public String getName() {
    return name;
  }

  /**
   * get a particular sub-node of a node via its name
   */
  public ParseNode getSubNode(String name) {
    // Searches direct children only and returns the first whose name matches exactly; names are
    // upper case.
    Enumeration nodes = getSubNodes();
    if (nodes == null) {
      return null;
    }
    ParseNode n;
    do {
      if (!nodes.hasMoreElements()) {
        return null;
      }
      n = (ParseNode) nodes.nextElement();
    } while (!n.getName().equals(name));
    return n;

  }

  /**
   * get all the sub-nodes of the node
   */
  public Enumeration getSubNodes() {
    // Returns null, not an empty enumeration, when there are no children, so callers must check.
    if (subNodes == null) {
      return null;
    }
    return subNodes.elements();
  }

  /**
   * get brace-status
   */
  public boolean isBrace() {
    return brace;
  }

  /**
   * closing-status
   */
  public boolean isClosing() {
    return closing;
  }

  /**
   * data-type node
   */
  public boolean isData() {
    return name.equals("#PCDATA");
  }

  /**
   * opening-status
   */
  public boolean isOpening() {
    return opening;
  }

  /**
   * set brace status of this node
   */
  public void setBrace(boolean newBraceStatus) {
    brace = newBraceStatus;
  }

  /**
   * set the data of a #PCDATA node
   */
  public void setData(String s) {
    pcdata = s;
  }

  /**
   * return name together with all tags in string form
   */
  public String toString() {
    return toString("");
  }

  /**
   * return name together with all tags in string form
   * this method is passed a sequence of blanks leading the text
   * in order to provide more readable text output
   */
  public String toString(String blanks) {
    if (isData()) {
      return "DATA: " + pcdata;
    }
    // give name of node itself
    StringBuffer s = new StringBuffer(name);
    // give all tags and their values for this node
    Enumeration en = null;
    if (attributes != null) {
      en = attributes.propertyNames();
    }
    if (en != null) {
      while (en.hasMoreElements()) {
        String key = (String) en.nextElement();
        String val = attributes.getProperty(key, "false");
        s.append(" " + key + "=" + val);
      }
    }
    // Now check for nested nodes and give their
    // dump as well (recursively)
    if (subNodes != null) {
      for (int i = 0; i < subNodes.size(); i++) {
        // Each level adds one blank, so a grandchild line starts with one space before "SUB-0: ".
        s.append("\n" + blanks + "SUB-" + i + ": " +
                 ((ParseNode) subNodes.elementAt(i))
                 .toString(blanks + " "));
      }
    }
    // ALL OK give the resulting string
    return s.toString();
  }
}
