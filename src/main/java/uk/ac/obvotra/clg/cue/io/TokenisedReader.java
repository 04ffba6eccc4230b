/*
 * Hands out the elements of a Tokeniser, one per readLine call, and returns null once it has none
 * left. main prints standard input one element per line.
 */
package uk.ac.obvotra.clg.cue.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import uk.ac.obvotra.clg.cue.modules.tokeniser.Tokeniser;

public class TokenisedReader extends BufferedReader {
    private Tokeniser   theTokeniser = null;

    public TokenisedReader(Reader r) { super(r); theTokeniser = new Tokeniser(r); }
    /**
     * r is only passed to BufferedReader; readLine draws from t alone.
     */
    public TokenisedReader(Reader r, Tokeniser t) { super(r); theTokeniser = t; }

    public static void main(String args[]) throws IOException {
	TokenisedReader trs = new TokenisedReader(new InputStreamReader(System.in));
	String line = null;
	while(true) {
	    line = trs.readLine();
	    if(line == null)
		break;
	    else
		System.out.println(line);
	}
    }

    public String readLine() throws IOException {
	// A null tokeniser, only reachable through the second constructor, ends the stream at once.
	if(theTokeniser == null) {
	    return null;
	} else {
	    if(theTokeniser.hasMoreElements())
		return (String)theTokeniser.nextElement();
	    else
		return null;
	}
    }
}
