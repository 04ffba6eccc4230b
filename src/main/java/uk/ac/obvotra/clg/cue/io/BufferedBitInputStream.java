package uk.ac.obvotra.clg.cue.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * readBit()    returns a Bit (= 0/1)
 * readGamma()  returns an integer value > 0
 * readDelta()  returns an integer value > 0
 * readInt(k)	returns an integer value >= 0, if k < 32
 */

public class BufferedBitInputStream extends BitInputStream {
	final static boolean DEBUG = false;

    /**
     * A file or input stream fills as much of it as it holds; other input must fill all 4000
     * bytes, or readFully throws EOFException.
     */
    byte[] theBuffer = new byte[ 4000 ];
    int bufferLength = theBuffer.length;
    /**
     * A negative position marks the buffer as empty, so the next fillByte refills it.
     */
    int bufferPosition = -1;

	/**
	 * Constructor
	 */
	public BufferedBitInputStream(DataInput dataInput) throws IOException {
        super( dataInput );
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
		if( randomAccess ) ((RandomAccessFile) inputStream).close();
	}

	/**
	 * Fuellt Eingabepuffer auf
	 */
	private void fillByte() throws IOException {
		inputByte = 0;
		// Bits are served from the most significant end, starting at mask 0x80.
		inputCounter = 0x80;
		if( inputStream == null )
			System.err.println( "BufferedBitInputStream: inputStream == null");
		else {
            if( bufferPosition < 0 || bufferPosition >= bufferLength ) {
                if( randomAccess )
                    bufferLength = ((RandomAccessFile) inputStream).read( theBuffer );
                else if( inputStream instanceof InputStream )
                    bufferLength = ((InputStream) inputStream).read( theBuffer );
                else
                    inputStream.readFully( theBuffer );
                if( bufferLength < 0 ) throw new EOFException();
                bufferPosition = 0;
            }
			// Masking with 0xFF turns the signed byte into 0..255.
			inputByte = theBuffer[ bufferPosition++ ]&0xFF;
        }
	}

	/**
	 * Just test the class. Argument is "gamma" or "delta".
	 * @param argumente
	 * @throws IOException
	 */
	public static void main( String argumente[] ) throws IOException {
		RandomAccessFile ra = new RandomAccessFile( argumente[0], "r" );
		BufferedBitInputStream bis = new BufferedBitInputStream( ra );
		if( "delta".equals(argumente[1])) System.out.println( " " + bis.readDelta() );
		if( "gamma".equals(argumente[1])) System.out.println( " " + bis.readGamma() );
	}

    /**
     * Does nothing; marking is not supported.
     * @param readlimit
     */
     public synchronized void mark(int readlimit) {
     }

    /**
     * Marking is not supported.
     * @return false
     */
    public boolean markSupported() {
        return false;
    }

    /**
     * Byte reading is not supported.
     * @return always -1
     */
    public int read() {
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

    public int readBit() throws IOException {
        // A mask of 0 means all 8 bits of inputByte have been used.
        if( this.inputCounter == 0 )  fillByte();
        int ret=0;
        if( (this.inputByte & this.inputCounter) == this.inputCounter)
            ret=1;
        this.inputCounter = this.inputCounter/2;		// shift right
        return ret;
    }

    /**
     * Same delta decoding as BitInputStream.readDelta; a value of 1 is a single 0 bit.
     */
    public int readDelta() throws IOException {
        int len = readGamma() - 1;
        int val = 0;
        if( len > 0 ) val = readInt(len);
        return (1 << len) + val;
    }

    /**
     * Same gamma decoding as BitInputStream.readGamma. For example, 1 1 0 0 1 gives 4 + 1 = 5.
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
    public synchronized void reset() {
        // not yet supported
    }

    /**
	 * Positioniert Eingabepuffer auf Position 'bitPos' im Eingabestrom
	 */
	public void seek( long bitPos ) throws IOException {
		if( randomAccess == false ) throw new IOException( "No random access possible" );
		long filePos = bitPos / 8;
		long removePos = bitPos % 8;
        // Drops the buffered bytes so that the next fillByte reads from the new file position.
        this.bufferPosition = -1;
		// A failed seek or refill throws before any bit is skipped.
		((RandomAccessFile) inputStream).seek(filePos);
		fillByte();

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
