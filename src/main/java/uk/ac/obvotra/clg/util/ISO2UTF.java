package uk.ac.obvotra.clg.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UTFDataFormatException;
import java.util.Properties;

/**
 * Converts entities in a UTF file to Unicode.
 */

public class ISO2UTF {

  private Properties conversionTable = null;
  private static ISO2UTF instance = null;

  /**
   * Reads the entity table from cue.home/lib/entities.iso, with cue.home defaulting to ".". A read
   * error is only printed and leaves the table empty, so every lookup then gives '?'.
   */
  private ISO2UTF() throws IOException {
    conversionTable = new Properties();

    // load isoentities
    try {
      Properties prop = System.getProperties();
      String env = prop.getProperty("cue.home", ".");
      String filename = env + File.separator + "lib" + File.separator + "entities.iso";
      File file      = new File (filename);

      // Throws only when all three checks fail. Otherwise FileInputStream reports any problem.
      if (!file.exists() && !file.isFile() && !file.canRead()) {
        throw new FileNotFoundException(filename);
      }

      InputStream is = new FileInputStream(filename);
      conversionTable.load(is);
      is.close();
    } catch (IOException e) {
      System.err.println(e);
    }
    System.err.println("ISO2UTF: loaded " + conversionTable.size() + " entities");
  }



  /**
   * Reads with the platform default charset and writes each line with its line break.
   */
  public final void convertStreams(InputStream input, OutputStream output) {
    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
    String line = null;

    try {
      do {
        line = reader.readLine();
        if (line != null) {
          line = convertString(line);
          writelnUTF(output, line);
        }
      } while (line != null);
    } catch (IOException e) {
      System.err.println(e);
    }
  }



  /**
   * Replaces each "&name;" with the single character from lookup. The name ends at ';', at
   * whitespace or at the end of input. For example, "a&amp;b" becomes "a" + lookup("amp") + "b".
   */
  public final String convertString(String input) {
    int i = 0;

    if (input == null) {
      return null;
    }

    StringBuffer result = new StringBuffer();

    while (i < input.length()) {
      char c = input.charAt(i++);

      if (c == '&') {
        StringBuffer temp = new StringBuffer();

        if (i < input.length()) {
          c = input.charAt(i++);

          // The loop exits with c holding the terminator. A ';' is dropped here, and whitespace is
          // appended again below.
          while( !Character.isWhitespace(c) && c != ';' && i < input.length()) {
            temp.append(c);
            c = input.charAt(i++);
          }
          // at the end of the input the last character still belongs to the name
          if (!Character.isWhitespace(c) && c != ';') {
            temp.append(c);
          }
        } else {
          System.err.println("premature EOL: " + input);
        }
        char res = lookup(temp.toString());
        result.append(res);
        // keep the whitespace that ended the entity name
        if (Character.isWhitespace(c)) {
          result.append(c);
        }
      } else {
        result.append(c);
      }
    }

    return result.toString();
  }



  public static ISO2UTF getInstance() throws IOException {
    if (instance == null) {
      instance = new ISO2UTF();
    }

    return instance;
  }



  /**
   * A table value is either a quoted character such as 'x', where the second char is used, or a
   * hex code such as 00E9, giving U+00E9. "0000" doubles as the not-found marker, so a name mapped
   * to 0000 counts as unknown. An unknown name is stored as "'?'", so it is reported only once.
   */
  public char lookup(String key) {
    char result  = '?';
    String match = conversionTable.getProperty(key, "0000");

    if (match.equals("0000")) {
      System.err.println("unknown entity '" + key + "'");
      conversionTable.put(key, "'?'");
    } else if (match.startsWith("'") && match.length() > 1) {
      result = match.charAt(1);
    } else {
      // A value in neither form makes parseInt throw NumberFormatException.
      int code = Integer.parseInt(match, 16);
      // The cast keeps the low 16 bits, so a code above FFFF does not fit in one char.
      result = (char) code;
    }
    
    return result;
  }



  public static void main(String[] args) {
    if (args.length != 2) {
      System.err.println("usage: ISO2UTF <inputfile> <outputfile>");
      System.exit(1);
    }

    String infile  = args[0];
    String outfile = args[1];

    if (!(new File(infile)).exists()) {
      System.err.println("Cannot find file `" + infile + "'");
      System.exit(1);
    }

    try {
      InputStream in = new FileInputStream(infile);
      OutputStream out = new FileOutputStream(outfile);

      (new ISO2UTF()).convertStreams(in, out);

      out.close();
    } catch (IOException e) {
      System.err.println(e);
      System.exit(1);
    }
  }



    /**
     * Read bytes from a stream until a `\n' or `\r' or the end of
     * the stream is reached and return the result as a string.
     * Line terminators met before any data are skipped. If the end
     * of the stream is reached before any data, null is returned.
     *
     * @param   in  the stream of bytes to be read.
     * @return the next line of text from the stream
     * @exception IOException if the line cannot be correctly read.
     * @exception UTFDataFormatException if the line cannot correctly be converted to String
     */
    public static String readUTF(InputStream in) throws IOException, UTFDataFormatException {
	// Decodes 1-, 2- and 3-byte UTF-8 only. A 1111xxxx lead byte or a stray 10xxxxxx byte throws.
	// For example, C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
	StringBuffer buffer = new StringBuffer(80);
	int c, c2, c3;

	while (true) {
	    c = in.read();
	    if (c < 0)
		break;
	    // Terminators met before any data are skipped, so "\r\n" and blank lines never produce "".
	    if (c == '\n'  ||  c == '\r') {
		if (buffer.length() != 0)
		    break;
		continue;
	    }
	    // The top four bits of the lead byte select the sequence length.
	    switch (c >> 4) {
	    case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
		/* 0xxxxxxx*/
		buffer.append((char)c);
		break;
	    case 12: case 13:
		/* 110x xxxx   10xx xxxx*/
		c2 = in.read();
		if ((c2 < 0)  ||  ((c2 & 0xC0) != 0x80)) {
		    throw new UTFDataFormatException("premature end of data");
		}
		buffer.append((char)(((c & 0x1F) << 6) | (c2 & 0x3F)));
		break;
	    case 14:
		/* 1110 xxxx  10xx xxxx  10xx xxxx */
		c2 = in.read();
		c3 = in.read();
		if ((c2 < 0)  ||  (c3 < 0)  ||
		    ((c2 & 0xC0) != 0x80)  ||  ((c3 & 0xC0) != 0x80)) {
		    throw new UTFDataFormatException("premature end of data");
		}
		buffer.append((char)(((c & 0x0F) << 12) |
				     ((c2 & 0x3F) << 6) | ((c3 & 0x3F) << 0)));
		break;
	    default:
		// 10xx xxxx
		// 1111 xxxx
		throw new UTFDataFormatException ("Unexpected "+c);
	    }
	}

	if (buffer.length() == 0)
	    return null;

	return buffer.toString();
    }

    /**
     * Write a string as a UTF8 byte sequence to the stream.
     *
     * @param   out     the output stream.
     * @param   str     a string to be written to the stream.
     * @exception IOException if the line cannot be correctly written.
     */
    public static final void writeUTF(OutputStream out, String str)
        throws IOException
    {
        // Works per char. U+0000 takes the two-byte branch and becomes C0 80. Each surrogate char
        // becomes three bytes on its own. For example, 0xE9 is written as C3 A9.
        int length = str.length ();
        for (int i=0; i<length; i++) {
            char c = str.charAt (i);
            if (c >= 0x0001 && c <= 0x007F) {
                out.write(c);
            } else if (c > 0x07FF) {
                out.write (0xE0 | ((c >> 12) & 0x0F));
                out.write (0x80 | ((c >>  6) & 0x3F));
                out.write (0x80 | ((c >>  0) & 0x3F));
            } else {
                out.write (0xC0 | ((c >>  6) & 0x1F));
                out.write (0x80 | ((c >>  0) & 0x3F));
            }
        }
    }

    /**
     * Write a string and a line termination to the stream as
     * UTF8 byte sequence.
     *
     * @param   out     the output stream.
     * @param   str     a string to be written to the stream.
     * @exception IOException if the line cannot be correctly written.
     */
    public static final void writelnUTF (OutputStream out, String str)
        throws IOException
    {
        writeUTF (out, str);
        out.write ('\n');
    }

}
