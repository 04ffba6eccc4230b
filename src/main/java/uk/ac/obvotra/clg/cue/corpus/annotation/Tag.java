package uk.ac.obvotra.clg.cue.corpus.annotation;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <p>
 * <b>Tag</b> describes a basic general tag and its attributes and values.
 * There are very simple tag parsing functions here and little advanced error correction.
 * </p>
 */

public class Tag {
	/**
	 * debug, verbose flag
	 */
	private static final boolean DEBUG = false;
	/**
	 * The label for the tag. This is interned
	 */
	String label;

	/**
	 * The start of of the tag
	 */
	private int start;

	/**
	 * The end of the tag
	 */
	private int end;
	/**
	 * The property table, which is a hashtable which is 
	 * used by Properties.  May be null, if there are no attributes
	 */
	Properties attributes = null;
	
	/**
	 * constant START
	 */
	public final static int START = 1;
	/**
	 * constant END
	 */
	public final static int END = 2;
	/**
	 * constant RANGE
	 */
	public final static int RANGE = 3;
	
	/**
	 * which value to print out when output called
	 */
	private int toPrint = START;
	
	/**
	 * main Tag constructor
	 * @param text the text of the tag
	 * @param start the start of the tag, relative to its display parent
	 * @param end the end of the tag, relative to its display parent
	 * @param p the properties of the tag
	 */
	public Tag(String text, int start, int end, Properties p) {
		// a tag without a label keeps a null label
		this.label = text == null ? null : text.intern();
		this.start = start;
		this.end = end;
		this.attributes = p;
	}
	
	/** an inefficient tag analyser */
	public static Tag analyseTag(int point, String t) {
		return analyseTag(point, t, null);
	}
	
	/**
	 * Break up the tag string, and build a tag by recording
	 * all the features and values and creating a Tag element
	 * @param point the point at which the tag occurs
	 * @param t the String representation of the tag
	 * @param tag an optional tag object to recycle
	 * @return a Tag
	 */
	public static Tag analyseTag(int point, String t, Tag tag) {
		final int toSTART = 111, toSTOP = 99, toRANGE = 115;
		int x, type = toSTART;
		int strt = point, stop = point;
		String label = null, attributeName;
		Properties props = null;
		StringBuffer word;
		StringTokenizer tokens = new StringTokenizer(t, "<>/\"= \t", true);

		x = 0;
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			final int WAITING = 0, OPEN = 1, ALMOST_VALID = 2, ERROR = 3, EMPTY = 4;

			switch (x) {
				case WAITING :
					if (token.equals(" ") || token.equals("\t")) {
						break; /** DO NOTHING */
					} else if (token.equals("<")) {
						if (DEBUG) {
							System.err.print("[< " + token + "]");
						}
						x = OPEN;
						break;
					}
					break;
				case OPEN :
					if (token.equals(" ") || token.equals("\t")) {
						break; /** DO NOTHING */
					} else if (token.equals("/")) {
						type = toSTOP;
						if (DEBUG) {
							System.err.print("[/ " + token + "]");
						}
						break;
					}
					if (DEBUG) {
						System.err.print("[= " + token + "]");
					}
					label = token.toUpperCase();
						x = ALMOST_VALID;
					break;
				case ALMOST_VALID :
					if (token.equals(" ") || token.equals("\t")) {
						break; /** DO NOTHING */
					} else if (token.equals(">")) {
						if (DEBUG) {
							System.err.print("[> " + token + "]");
						}
							x = EMPTY;
						break;
					} else if (token.equals("/")) {
						if (DEBUG) {
							System.err.print("[/ " + token + "]");
						}
							type = toRANGE;
							x = ERROR;
						break;
					}
					/** what if we get an apostrophe? */
					while (token.equals(" ") || token.equals("\t")) {
						token = tokens.nextToken();
					}
					attributeName = token.intern();
					if (DEBUG) {
						System.err.print("[\"n " + token + "]");
					}
					token = tokens.nextToken();
					word = new StringBuffer();
					/** first word */
					while (token.equals(" ") || token.equals("\t")) {
						token = tokens.nextToken();
					}
					if (DEBUG) {
						System.err.print("[= " + token + "]");
					}
					token = tokens.nextToken();

					/** second word */
					while (token.equals(" ") || token.equals("\t")) {
						token = tokens.nextToken();
					}
					if (DEBUG) {
						System.err.print("[\"v " + token + "]");
					}
					// a value in double or single quotes runs to its closing quote; an unquoted
					// value is one token
					String quote = token.equals("\"") ? "\"" : token.startsWith("'") ? "'" : null;
					if (quote == null) {
						word.append(token);
					} else {
						token = quote.equals("\"") ? tokens.nextToken() : token.substring(1);
						while (!token.endsWith(quote)) {
							if (DEBUG) {
								System.err.print("[v " + token + "]");
							}
								word.append(token);
							token = tokens.nextToken();
						}
						word.append(token.substring(0, token.length() - 1));
					}
					/** last word */
					if (props == null) {
						if (DEBUG) {
							System.err.println("created new hashtable");
						}
						props = new Properties();
					} if (DEBUG) {
						System.err.println("putting |" + attributeName + "|" + word.toString() + "|");
					}
					props.put(attributeName, word.toString());
					break;
				case ERROR :
					if (token.equals(" ") || token.equals("\t")) {
						break; /** DO NOTHING */
					} else if (token.equals(">")) {
						if (DEBUG) {
							System.err.print("[k " + token + "]");
						}
							x = EMPTY;
						break;
					}
					x = ERROR;
			}
		}
		if (type == toSTART) {
			stop = -1;
		} else if (type == toSTOP) {
			strt = -1;
		}
		
		if (tag == null) {
			tag = new Tag(label, strt, stop, props);
		} else {
			tag.label = label;
			tag.start = strt;
			tag.end = stop;
			tag.attributes = props;
		}
		return tag;
	}
	/**
	 * get the attributes table
	 */
	protected Properties getAttrAsProp () {
		return attributes;
	}
	/**
	 * quickly return the requested attribute for this tag <p>
	 * @param name the search name
	 * @return the value associated with name
	 */
	public String getAttribute(String name) { 
		if (attributes == null) {
			return null;
		}

		/* try given name */
		String val = attributes.getProperty(name, null);

		/* if not, try lower and upper case */
		if (val == null) {
			val = attributes.getProperty(name.toLowerCase(), null);
		}
		if (val == null) {
			val = attributes.getProperty(name.toUpperCase(), null);
		}
		return val;
	}

	/**
	 * basic getAttribute method
	 * @param name the attribute to search for
	 * @param keepCase should we aim to keep the same case or not?
	 */
	public String getAttribute(String name, boolean keepCase) {
		String attrib = getAttribute(name);
		if (attrib != null && keepCase == false) {
			attrib = attrib.toLowerCase();
		}
		return attrib;
	}

	/**
	 * gets all attributes as an enumeration. Use this to prevent expensive
	 * search in using getAttribute.
	 * @return Enumeration of attributes
	 */
	public Enumeration getAttributes () {
		return ( (attributes == null) ? null : attributes.keys());
	}
	/**
	 * get the end of the tag
	 * @return the end of the tag, relative to display parent
	 */
	public int getEnd() {
		return end;
	}

	/**
	 * get the label of the tag
	 * @return the label of the tag
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * get the start position of the tag relative to display parent
	 * @return start of tag
	 */
	public int getStart() {
		return start;
	}

	/**
	 * returns boolean indicating whether position indicated by point is in (inclusive) the tag
	 * @param point int value of point
	 * @return boolean
	 */
	public boolean isInRange(int point) {
		if (start <= point && end >= point) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * return whether tag is valid for this tag
	 * @param start the start of the range to check against
	 * @param end the end of the range to check against
	 * @return whether tag falls within range
	 */
	public boolean isValidFor(int start, int end) {
		if (this.start >= start && this.start <= end) {
			return true;
		} else if (this.end >= start && this.end <= end) {
			return true;
		} else if (this.start <= start && this.end >= end) {
			return true;
		}
		return false;
	}
	
	/**
	 * checks if this tag lies within point, before point or after point
	 * @return -1 if the point is before the tag, 0 if inside, and 1 if after
	 */
	public int isWithin(int point) {
		if (point < start) {
			return -1;
		} else if (point > end) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * return the label of a string to see if it matches to tag.
	 * this different from getLabel as we analyse the String instead.
	 * @param t the String to check
	 * @return the matching label
	 */
	public static String label(String t) {
		StringTokenizer tokens = new StringTokenizer(t, "</ \t>");
		if (tokens.hasMoreTokens()) {
			return tokens.nextToken();
		} else {
			return null;
		}
	}
	
 	/**
	 * print out method, for debugging functions
	 * @return printed String
	 */

	public String print() {
		StringBuffer text = new StringBuffer();
		text.append(label + " (" + start + "-" + end + "):\n");

		if (attributes != null) {
			Enumeration names = attributes.keys();
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();  
				String val = attributes.getProperty(name);
				text.append("    " + name + " = " + val);
			}
		}
		return text.toString();
	}
	
	/**
	 * Set an attribute value pair.
	 * @param name the key
	 * @param value the value to store
	 */
	public void setAttribute(String name, String value) {
		if (attributes == null) {
			attributes = new Properties();
		}
		attributes.setProperty(name, value);
	}

	protected void setEnd(int end) {
		this.end = end;
	}
	
	protected void setStart(int start) {
		this.start = start;
	}
	
	public String toString() {
		String s = toString(toPrint);
		if (toPrint == START) {
			toPrint = END;
		} else {
			toPrint = START;
		}
		return s;
	}
	
	/**
	 * @param mode END to print out the tag in the form &lt;/label&gt;;
	 * otherwise the &lt;label&gt; form, with attributes only for START
	 */
	public String toString(int mode) {
		StringBuffer text = new StringBuffer();
		text.append( (mode == END) ? "</" : "<");
		text.append(label);
		
		if (attributes != null && mode == START) {
			Enumeration names = attributes.keys();
			while (names.hasMoreElements()) {
				String name = (String)names.nextElement();  
				String val = attributes.getProperty(name);
				text.append(" " + name + "=\"" + val + "\"");
			}
		}
		text.append(">");
		return text.toString();
	}
}
