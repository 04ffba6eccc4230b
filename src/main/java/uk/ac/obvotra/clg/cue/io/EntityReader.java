/*
 * Wraps a BufferedReader so each line that readLine returns has first gone through the shared
 * ISO2UTF converter.
 */
package uk.ac.obvotra.clg.cue.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import uk.ac.obvotra.clg.util.ISO2UTF;

/**
 * A BufferedReader that passes every line it reads through an ISO2UTF converter.
 */

public class EntityReader extends BufferedReader {
    private ISO2UTF converter = null;

    public EntityReader(Reader theStream) throws IOException {
	super(theStream);
	converter = ISO2UTF.getInstance();
    }

    /**
     * This constructor leaves converter null, and readLine fetches the instance on its first call.
     */
    public EntityReader(Reader theStream, int bufferSize) {
	super(theStream, bufferSize);
    }

    public String readLine() throws IOException {
	if(converter == null)
	    converter = ISO2UTF.getInstance();
	// At end of stream line is null and is handed to convertString as it is.
	String line = super.readLine();
	return converter.convertString(line);
    }
}
