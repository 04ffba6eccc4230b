/*
 * Turns text into a word-tag stream: readLine splits input lines into whitespace tokens, feeds
 * them to a QTag tagger and joins each returned word and its tag into one output line. If the
 * tagger cannot be built, lines pass through untagged. main prints the tagged form of standard
 * input for the tagset named in args[0].
 */
package uk.ac.obvotra.clg.cue.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.StringTokenizer;

import uk.ac.obvotra.clg.cue.modules.tagger.QTag;
import uk.ac.obvotra.clg.cue.modules.tagger.TaggerException;
import uk.ac.obvotra.clg.cue.modules.tagger.Word;

public class TaggedReader extends BufferedReader {
    QTag        theTagger    = null;
    StringTokenizer theTokeniser = null;

    public TaggedReader(String tag, Reader r) {
	super(r);
	try { theTagger = new QTag(tag); } catch (TaggerException e) {
	    System.err.println("TaggedReader: "+e);
	    theTagger = null;
	}

	// An empty tokenizer rather than null makes the first readLine fetch an input line instead of
	// reporting end of input.
	theTokeniser = new StringTokenizer(""); // to fool readLine
    }

    public static void main(String args[]) throws IOException {
	// print out tagged version of standard input.

	if(args.length == 0) {
	    System.err.println("usage: TaggedReader tagset-name");
	    System.exit(1);
	}

	TaggedReader trs = new TaggedReader(args[0], new InputStreamReader(System.in));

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
	if(theTagger == null) {
	    return super.readLine();
	}
	// A null tokenizer means input was drained and the tagger flushed on an earlier call, so null
	// ends the stream.
	if(theTokeniser == null)
	    return null;

	StringBuffer tags = new StringBuffer(100);
	// Collects pairs until at least 60 characters have gathered or input ends; a line can run past
	// 60 because whole word-tag pairs are appended.
	while(theTokeniser != null && tags.length() < 60) {
	    if(!theTokeniser.hasMoreTokens()) {
		String line = super.readLine();
		if(line == null) {
		    theTokeniser = null;
		    continue;
		} else {
		    theTokeniser = new StringTokenizer(line);
		    continue;
		}
	    }

	    String token = theTokeniser.nextToken(); 
	    // The tagger may return null for a token, so output can lag behind input until the
	    // end-of-input flush.
	    Word res = theTagger.tag(token, null);

	    if(res != null)
		tags.append(res.getString()+" "+res.getTag()+" ");
	}

	// at end of input, flush the words still held by the tagger
	if(theTokeniser == null) {
	    Word res;
	    res = theTagger.tag(null, null);
	    if(res != null)
		tags.append(res.getString()+" "+res.getTag()+" ");
	    res = theTagger.tag(null, null);
	    if(res != null)
		tags.append(res.getString()+" "+res.getTag()+" ");
	}
	// At end of input this can be an empty string; the next call then returns null.
	return tags.toString();
    }
}
