package uk.ac.obvotra.clg.cue.modules.tokeniser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Marks up a text in paragraphs and sentences. Paragraphs are separated by blank lines and become
 * &lt;p&gt; ... &lt;/p&gt;; a sentence ends after '.', '!' or '?' and becomes &lt;s&gt; ...
 * &lt;/s&gt;. Each tag and each sentence's text is one element.
 */
public class SPMark implements Enumeration {
    private Vector elements = new Vector();
    private Enumeration source;

    public SPMark(Reader r) throws IOException {
	BufferedReader in = new BufferedReader(r);
	StringBuffer paragraph = new StringBuffer();
	String line;
	while ((line = in.readLine()) != null) {
	    if (line.trim().length() == 0) {
		addParagraph(paragraph.toString());
		paragraph.setLength(0);
	    } else
		paragraph.append(line.trim()).append(' ');
	}
	addParagraph(paragraph.toString());
	source = elements.elements();
    }

    private void addParagraph(String text) {
	if (text.trim().length() == 0)
	    return;
	elements.addElement("<p>");
	int begin = 0;
	for (int i = 0; i < text.length(); i++) {
	    char c = text.charAt(i);
	    boolean end = (c == '.' || c == '!' || c == '?')
		&& (i + 1 == text.length() || Character.isWhitespace(text.charAt(i + 1)));
	    if (end) {
		addSentence(text.substring(begin, i + 1));
		begin = i + 1;
	    }
	}
	addSentence(text.substring(begin));
	elements.addElement("</p>");
    }

    private void addSentence(String text) {
	text = text.trim();
	if (text.length() == 0)
	    return;
	elements.addElement("<s>");
	elements.addElement(text);
	elements.addElement("</s>");
    }

    public boolean hasMoreElements() {
	return source.hasMoreElements();
    }

    public Object nextElement() {
	return source.nextElement();
    }
}
