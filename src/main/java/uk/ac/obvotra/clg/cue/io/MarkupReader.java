/*
 * Reads through an SPMark built on the same Reader and returns each element it yields as one
 * readLine result. main echoes standard input one element per line.
 */
package uk.ac.obvotra.clg.cue.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import uk.ac.obvotra.clg.cue.modules.tokeniser.SPMark;

public class MarkupReader extends BufferedReader {
    SPMark   theSPMark   = null;
    private String buffer = null;
    private int bufPos = 0;

    public MarkupReader(Reader r) {
	super(r);
	// If SPMark cannot be built, the error is printed and theSPMark stays null, so readLine and
	// read report end of input straight away.
	try { theSPMark = new SPMark(r); } catch(IOException e) { System.err.println(e);}
    }

    public static void main(String args[]) throws IOException {
	MarkupReader rfs = new MarkupReader(new InputStreamReader(System.in));
	String line = null;
	while(true) {
	    line = rfs.readLine();
	    if(line == null)
		break;
	    else
		System.out.println(line);
	}
    }

    // read() serves characters from the current element, fetching the next one when exhausted.
    public int read() throws IOException {
	if(buffer == null || bufPos >= buffer.length()) {
	    buffer = readLine();
	    bufPos = 0;
	}
	// A null buffer here means readLine found no more elements, so -1 signals end of stream.
	if(buffer == null) {
	    return -1;
	} else {
	    return (int)buffer.charAt(bufPos++);
	}
    }

    public String readLine() throws IOException {
	if(theSPMark != null) {
	    if(theSPMark.hasMoreElements())
		return (String)theSPMark.nextElement();
	    else
		return null;
	} else
	    return null;
    }
}
