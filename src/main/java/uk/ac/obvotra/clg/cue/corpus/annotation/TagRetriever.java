package uk.ac.obvotra.clg.cue.corpus.annotation;

import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * Enumerates the tags of a tag index in index order, keeping only those whose attributes match the
 * given ones (null: all) and, where a range is given, only those that overlap it. One tag is read
 * ahead; the stream is closed at its end.
 */
public class TagRetriever implements Enumeration {
	private TagInputStream input;
	private Properties attributes;
	private boolean ranged = false;
	private int min, max;
	private Tag next = null;

	public TagRetriever(TagInputStream input, Properties attributes) throws IOException {
		this.input = input;
		this.attributes = attributes;
		next = readNext();
	}

	public TagRetriever(TagInputStream input, Properties attributes, int min, int max) {
		this.input = input;
		this.attributes = attributes;
		this.ranged = true;
		this.min = min;
		this.max = max;
		try {
			next = readNext();
		} catch (IOException e) {
			System.err.println("TagRetriever: " + e);
			next = null;
		}
	}

	public boolean hasMoreElements() {
		return next != null;
	}

	public Object nextElement() {
		if (next == null) {
			throw new NoSuchElementException("TagRetriever");
		}
		Tag returnValue = next;
		try {
			next = readNext();
		} catch (IOException e) {
			System.err.println("TagRetriever: " + e);
			next = null;
		}
		return returnValue;
	}

	/** reads on to the next tag that passes, closing the stream when there is none */
	private Tag readNext() throws IOException {
		if (input == null) {
			return null;
		}
		Tag t;
		while ((t = input.read()) != null) {
			// tags come by ascending start, so none after one that starts past max can overlap
			if (ranged && t.getStart() > max) {
				break;
			}
			if ((!ranged || t.isValidFor(min, max)) && matches(t)) {
				return t;
			}
		}
		input.close();
		input = null;
		return null;
	}

	private boolean matches(Tag t) {
		if (attributes == null) {
			return true;
		}
		for (Enumeration e = attributes.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (!attributes.getProperty(name).equals(t.getAttribute(name))) {
				return false;
			}
		}
		return true;
	}
}
