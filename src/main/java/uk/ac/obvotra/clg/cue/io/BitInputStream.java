package uk.ac.obvotra.clg.cue.io;

import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/*
 * readBit()    returns a Bit (= 0/1)
 * readGamma()  returns an integer value > 0
 * readDelta()  returns an integer value > 0
 * readInt(k)	returns an integer value >= 0, if k < 32
 */

public class BitInputStream extends InputStream {
	final static boolean DEBUG = false;

	DataInput	inputStream	= null;
	boolean		randomAccess 	= false;
	int			inputByte	= 0;	// Eingabebyte, das gerade entschluesselt wird
	/**
	 * After the last bit of inputByte has been read, this mask reaches 0, and the next readBit
	 * loads a new byte.
	 */
	int			inputCounter= 0;	// Maske des naechsten zu lesenden Bits in inputByte

	/**
	 * Constructor
	 */
	public BitInputStream(DataInput dataInput) throws IOException {
		try {
			inputStream = dataInput;
			if( dataInput instanceof RandomAccessFile )
				randomAccess = true;
			// Loads the first byte so that readBit can start at its top bit.
			fillByte();		// Lese erstes Eingabebyte
		} catch (SecurityException se)  {
			throw new IOException( "BitInputStream (constructor): " + se );
		}
	}

    /**
     * Always returns 0.
     * @return 0
     */
	public int available() {
		return 0;
	}

    /**
     * Closes the underlying file if it is a RandomAccessFile.
     * @throws IOException
     */
	public void close() throws IOException {
		// Other DataInput sources are left open.
		if( randomAccess ) ((RandomAccessFile) inputStream).close();
	}

	/**
	 * Fuellt Eingabepuffer auf
	 */
	private void fillByte() throws IOException {
		inputByte = 0;
		// Bits are read from the most significant end, with the mask running from 0x80 down to
		// 0x01.
		inputCounter = 0x80;
		if( inputStream == null )
			System.err.println( "BitInputStream: inputStream == null");
		else
			inputByte = inputStream.readUnsignedByte();
	}

	/**
	 * Just test the class. Argument is "gamma" or "delta".
	 * @param argumente
	 * @throws IOException
	 */
	public static void main( String argumente[] ) throws IOException
	{
		RandomAccessFile ra = new RandomAccessFile( argumente[0], "r" );
		BitInputStream bis = new BitInputStream( ra );
		if( "delta".equals(argumente[1])) System.out.println( " " + bis.readDelta() );
		if( "gamma".equals(argumente[1])) System.out.println( " " + bis.readGamma() );
	}

    /**
     * Does nothing; marking is not supported.
     * @param readlimit
     */
     public synchronized void mark(int readlimit)
     { }

    /**
     * Marking is not supported.
     * @return false
     */
    public boolean markSupported()
    { return false; }

    /**
     * Byte reading is not supported.
     * @return always -1
     */
    public int read()
    {
        return -1;
    }

    /**
     * Byte reading is not supported.
     * @param b ignored
     * @return always -1
     */
    public int read( byte[] b) { return -1; }

    /**
     * Byte reading is not supported.
     * @param b ignored
     * @param off ignored
     * @param len ignored
     * @return always -1
     */
    public int read( byte[] b, int off, int len) { return -1; }
    
    public int readBit() throws IOException
    {
        // A mask of 0 means all 8 bits of inputByte have been used.
        if( inputCounter == 0 )  
            fillByte();
        int ret=0;
        if( (inputByte & inputCounter) == inputCounter)
            ret=1;
        inputCounter /= 2;		// shift right
        return ret;
    }

    /**
     * Reads the bit length L as a gamma code, then the L-1 bits below the leading 1, which is not
     * stored. For example, bits 1 0 1 0 1 decode as gamma 3, then 01, giving 4 + 1 = 5.
     */
    public int readDelta() throws IOException {
        int len = readGamma() - 1;
        int val = 0;
        if( len > 0 ) val = readInt(len);
        return (1 << len) + val;
    }

    /**
     * Reads n one-bits and a zero, then n low bits, giving 2^n plus those bits. For example, 1 1 0
     * 0 1 gives 4 + 1 = 5, and a single 0 gives 1.
     */
    public int readGamma() throws IOException {
        int cnt = 0;
        int val = 1;

        while( readBit() == 1 ) cnt++;
        if( cnt > 0 ) {
            val = (1 << cnt) + readInt(cnt);
        }
        return val;
    }

    /**
     * Read an integer out of the input value.
     * @param len is a value between 0 and 31, the maximum number of bits of the
     * parameter. This limitation is because the Java int uses a doubleword mode
     * and the sign bit is already set, we can only use 31 bits for the rest.
     * @return read integer value.
     * @throws IOException
     */
    public int readInt(int len) throws IOException {
        // Bits come most significant first; a len of 0 or less returns 0.
        int val = 0;
        while( len > 0 ) {
            val = val*2 + readBit();
            len--;
        }
        return val;
    }

    /**
     * Does nothing; resetting is not supported.
     */
    public synchronized void reset()
    { }

    /**
	 * Positioniert Eingabepuffer auf Position 'bitPos' im Eingabestrom
	 */
	public void seek( long bitPos ) throws IOException {
		if( randomAccess == false ) throw new IOException( "No random access possible" );
		// For example, bitPos 21 seeks to byte 2 and then skips 5 bits.
		long filePos = bitPos / 8;
		long removePos = bitPos % 8;

		// A failed seek is only printed, and the skip below still runs.
		try {
			((RandomAccessFile) inputStream).seek(filePos);
			fillByte();
		} catch (IOException e) {
			System.err.println( "seek: " + e );
		}

		skip(removePos);
	}
    
    /**
     * Skips over and discards n bits of data from this input stream.
     * If n is negative, no bits are skipped.
     * @param n the number of bits to be skipped.
     * @return the number of bits skipped.
     * @exception IOException
     */
    public long skip(long n) throws IOException
    {
        long cnt = 0;
        // Runs exactly n times, and not at all when n is 0 or less.
        while( --n >= 0 ) {
            readBit();
            cnt++;
        }
        return cnt;
    }
}
