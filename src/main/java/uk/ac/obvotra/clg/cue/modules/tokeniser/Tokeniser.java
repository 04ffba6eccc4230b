package uk.ac.obvotra.clg.cue.modules.tokeniser;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits a text into tokens, one token an element: each markup tag (start, end, empty,
 * processing instruction) whole, with the white space inside it folded to single spaces; each
 * run of letters and digits, with any entity reference such as caf&amp;eacute; kept in it as
 * written; and each other character that is not white space on its own.
 */
public class Tokeniser implements Enumeration {
    private static final int MAXENTITY = 32;
    private PushbackReader in;
    private String next = null;

    public Tokeniser(Reader r) {
	// room for what readEntity puts back, a name one past MAXENTITY and the character after it,
	// and for the '&' that readWord puts back then
	in = new PushbackReader(r, MAXENTITY + 3);
	next = readToken();
    }

    public boolean hasMoreElements() {
	return next != null;
    }

    public Object nextElement() {
	if (next == null)
	    throw new NoSuchElementException("Tokeniser");
	String token = next;
	next = readToken();
	return token;
    }

    private String readToken() {
	try {
	    int c = in.read();
	    while (c >= 0 && Character.isWhitespace((char)c))
		c = in.read();
	    if (c < 0)
		return null;
	    StringBuffer token = new StringBuffer();
	    if (c == '<' && startsTag()) {
		readTag(token);
	    } else if (Character.isLetterOrDigit((char)c) || (c == '&' && readEntity(token))) {
		if (c != '&')
		    token.append((char)c);
		readWord(token);
	    } else {
		token.append((char)c);
	    }
	    return token.toString();
	} catch (IOException e) {
	    System.err.println("Tokeniser: " + e);
	    return null;
	}
    }

    /** a '<' starts a tag when a name, '/', '?' or '!' follows it */
    private boolean startsTag() throws IOException {
	int c = in.read();
	if (c < 0)
	    return false;
	in.unread(c);
	return Character.isLetter((char)c) || c == '/' || c == '?' || c == '!';
    }

    private void readTag(StringBuffer token) throws IOException {
	token.append('<');
	boolean space = false;
	int c;
	while ((c = in.read()) >= 0) {
	    if (Character.isWhitespace((char)c)) {
		space = true;
		continue;
	    }
	    if (space && c != '>')
		token.append(' ');
	    space = false;
	    token.append((char)c);
	    if (c == '>')
		break;
	}
    }

    private void readWord(StringBuffer token) throws IOException {
	int c;
	while ((c = in.read()) >= 0) {
	    if (Character.isLetterOrDigit((char)c))
		token.append((char)c);
	    else if (c != '&' || !readEntity(token)) {
		in.unread(c);
		break;
	    }
	}
    }

    /**
     * Having read '&', reads the rest of an entity reference into token; where none follows, puts
     * back what it read and returns false.
     */
    private boolean readEntity(StringBuffer token) throws IOException {
	char[] name = new char[MAXENTITY + 1];
	int length = 0;
	int c = in.read();
	while (c >= 0 && length <= MAXENTITY && (Character.isLetterOrDigit((char)c) || c == '#')) {
	    name[length++] = (char)c;
	    c = in.read();
	}
	if (c == ';' && length > 0) {
	    token.append('&').append(name, 0, length).append(';');
	    return true;
	}
	if (c >= 0)
	    in.unread(c);
	in.unread(name, 0, length);
	return false;
    }
}
