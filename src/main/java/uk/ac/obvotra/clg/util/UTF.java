/*
 * Converts between Java strings and char arrays that hold one encoded byte per char, in a UTF-8
 * form where U+0000 takes two bytes, so a zero char only appears as the terminator toArray
 * appends. toString reverses this over a slice and returns null for a malformed or cut-off
 * sequence.
 */
package uk.ac.obvotra.clg.util;

import java.io.UTFDataFormatException;

/**
 * <p>UTF turns strings into char arrays using UTF8 encoding.</p>
 * <p>toString returns null for bad UTF sequences.</p>
 */
public class UTF{
	public static final char[] toArray( String str){
		int c, count = 0;
		int len = str.length();

		// A first pass counts the encoded length so the array can be sized exactly, plus one slot
		// for the terminator; for example, "é" counts 2 and gives length 3.
		for( int i = 0; i < len; i++){
			c = str.charAt( i);
			if((c >= 0x0001) && (c <= 0x007F)){
				count++;
			} else if( c > 0x07FF){
				count += 3;
			} else{
				count += 2;
			}
		}
		
		char[] chars = new char[count + 1];
		chars[count] = (char) 0;

		for( int i = 0, j = 0; i < len; i++){
			c = str.charAt( i);
			if((c >= 0x0001) && (c <= 0x007F)){
				chars[j++] = (char) c;
			} else if( c > 0x07FF){
				chars[j++] = (char) (0xE0 | ((c >> 12) & 0x0F));
				chars[j++] = (char) (0x80 | ((c >> 6) & 0x3F));
				chars[j++] = (char) (0x80 | (c & 0x3F));
			} else{
				// The two-byte form, also used for U+0000: 'é' (0xE9) becomes 0xC3, 0xA9.
				chars[j++] = (char) (0xC0 | ((c >> 6) & 0x1F));
				chars[j++] = (char) (0x80 | (c &0x3F));
			}
		}

		return chars;
	}

	public static String toString( char[] c, int s, int l){
		char[] cs = new char[l];
		int count = 0, i = 0;
		int limit = l;
		int utflen = 0;
		char ch, c2, c3;

		try{
			// Decodes at most l chars starting at s; any bad or cut-off sequence returns null.
			for( i = s; (i < s + l) && (count < limit);){
				ch = c[ i++];
				// The top four bits of the lead byte choose the sequence length; 8 to 11 mark
				// continuation bytes and 15 is never produced by toArray, so both fail.
				switch( ch >> 4){
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					count++;
					cs[utflen++] = (char) ch;
					break;
				case 12:
				case 13:
					count += 2;
					// count tracks encoded bytes used, so a sequence ending beyond l fails here.
					if( count > limit) throw new UTFDataFormatException();
					c2 = c[ i++];
					if(( c2 & 0xC0) != 0x80) throw new UTFDataFormatException();
					cs[ utflen++] = (char) (((ch & 0x1F) << 6) | (c2 & 0x3F));
					break;
				case 14:
					count += 3;
					if( count > limit) throw new UTFDataFormatException();
					c2 = c[i++];
					c3 = c[i++];
					if((( c2 & 0xC0) != 0x80) || (( c3 & 0xC0) != 0x80)){
						throw new UTFDataFormatException();
					}
					cs[utflen++] = (char) ((( ch & 0x0F) << 12) | ((c2 & 0x3F) << 6) | ((c3 & 0x3F) << 0));
					break;
				default:
					throw new UTFDataFormatException();
				}
			}
		} catch( UTFDataFormatException e){
			return null;
		}
		return new String( cs, 0, utflen);
	}

	public static String toString( char[] c, int s) { return toString( c, s, (c.length - s)); }
	public static String toString( char[] c) { return toString( c, 0, c.length); }
}
