package uk.ac.obvotra.clg.cue.io;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * This class implements several outputs for bit sets.
 * Valid methods are
 * writeBit( int value ); // "value" should contain the value 0 or 1
 * writeInt( int value, int bitLength ); // this method writes "value" using a
 *      binary representation with "bitLength" bits only. It shouldn't be
 *      bigger or smaller to reduce some calculation steps in some more
 *      advanced code.
 * writeGamma( int value ); // This is the Elias gamma code. It needs a
 *      minimum value of "1" inside this encoding scheme
 * writeDelta( int value ); // This is the Elias delta code, which is built
 *      on the gamma code. The same minimum value restriction as for
 *      writeGamma()
 * As a basis I have added the flush() and close() methods and the constructor
 * with an argument we need for the DataOutput instance
 */
public class BitOutputStream extends OutputStream {
	final static boolean DEBUG   = false;

// Data
    /** Output data destination (stream) to save the data bit wise. */
    DataOutput outputStream    = null;
    /** Output byte that keeps all data bits and set them before byte is written
     * to outputStream. */
    int outputByte      = 0;
    /** Output bitCounter for the bit position in outputStream (0x80..0x01) */
    int outputCounter   = 0x80;
	/** Save the bit offset on the data stream */
	long streamPosition = 0;

    /** bitMask array */
    int []  bitMask;
    
    // Methods
    /**
     * This constructor saves the stream pointer, and initialize the state
     * of the bit counter for the following bit writing.
     */
    public BitOutputStream( DataOutput outputStream )
    {
        this.outputStream = outputStream;
        outputCounter   = 0x80;
        outputByte      = 0;
        streamPosition	= 0;
        // bitMask[i] holds 2^i for i below 31; writeInt takes its top mask from bitMask[len-1].
        bitMask			= new int[32];

        bitMask[0] = 1;
        for( int i = 1; i < 32; i++ )
        {
            bitMask[i] = 2 * bitMask[ i - 1 ];
        }
    }

    public void close() throws IOException
    {
        // Writes the pending byte padded with zero bits, even if no bit is pending.
        this.flush();
        // Any later write or flush throws an Error from writeByte.
        outputStream = null;
    }

    public void flush() throws IOException
    {
        this.writeByte();
    }
    

    public long getStreamPosition() {
        return streamPosition;
    }


    /**
     * Just test the class. Argument is "gamma" or "delta".
     * @param argumente
     * @throws IOException
     */
    public static void main( String argumente[] ) throws IOException 
	{
		int length = -1;
		BitOutputStream bos = new BitOutputStream(
									new RandomAccessFile( argumente[0], "rw" ));
		if( "delta".equals(argumente[1])) length = bos.writeDelta(
								Integer.parseInt( argumente[2] ));
		if( "gamma".equals(argumente[1])) length = bos.writeGamma(
								Integer.parseInt( argumente[2] ));
		bos.close();
		System.err.println("length = "+length);
	}

    public void write( int b )
    {
        // The byte is printed as an error and then dropped.
        System.err.println( "BitOutputStream.write() should not be called!" );
    }
    
    public void writeBit( int value ) throws IOException, IllegalArgumentException {
        // A full byte is written only when the next bit arrives, so it stays pending until then or
        // until flush.
        if( this.outputCounter == 0 )  // Buffer voll?
        {
            this.writeByte();
        }
        switch ( value )
        {
        	case 0 : break;
        	// outputCounter is the mask of the next free bit, running from 0x80 down to 0x01.
        	case 1 : this.outputByte += outputCounter; break;
        	default: throw new IllegalArgumentException(
        	            "writeBit: " + value + " is neither 0 nor 1" );
        }
        outputCounter /= 2;
        // streamPosition counts bits, not bytes.
        streamPosition += 1;
    }

    /**
     * This method writes the current output byte (outputByte) to the
     * DataOutput device (outputStream) and advances streamPosition to the
     * next byte boundary.
     */
    private void writeByte() throws IOException
    {
        if( outputStream == null )
            throw new Error( "write failed: BitOutputStream == null" );

        // A failed write throws, so no encoded data is lost unnoticed.
        this.outputStream.writeByte( this.outputByte );
        
        // Adds the unused bits of the byte to streamPosition, which is 0 if all 8 were written, so
        // the position ends on a byte boundary.
        while( this.outputCounter > 0 ) {
            this.streamPosition += 1;
            this.outputCounter /= 2;
        }
        outputByte      = 0;
        outputCounter   = 0x80;
    }
  
    /**
     * Write a value with the delta encoding out, returns the length of the
     * coded value. The parameter value v must be >= 1
     */
    public int writeDelta( int value ) throws IOException,
            IllegalArgumentException
    {
    	if( value < 1 )
    		throw new IllegalArgumentException(
			            "writeDelta: " + value );
    	else if( value == 1 )
    	{
    		// A value of 1 is a single 0 bit, the same as its gamma code.
    		this.writeBit( 0 );
    		return 1;
    	}
    	
    	int len = 0;
    	// len is the bit length of value; for example, 5 (binary 101) gives 3.
    	for( int insteps = value; insteps > 0; insteps /= 2 ) len++;
    	
    	int codeLength = this.writeGamma( len );
    	// The leading 1 is implied by len, so only the len-1 lower bits are written.
    	this.writeInt( value, len - 1);
    	
        // For example, 5 takes 3 gamma bits plus 2 bits, which is 5 bits.
        return codeLength + len - 1;
    }
  
    /**
     * Write a value with the gamma encoding out, returns the length of the
     * coded value. The parameter value v must be >= 1
     */
    public int writeGamma( int value ) throws IOException, IllegalArgumentException
    {
    	if( value < 1 )
    		throw new IllegalArgumentException(
            "writeGamma: " + value );
    	else if( value == 1 )
    	{
    		this.writeBit( 0 );
    		return 1;
    	}
    	
    	int codeLength = 0;
    	// Writes one 1 for each bit below the leading 1; for 5, the values 2 and 1 give two ones.
    	for( int insteps = value / 2; insteps > 0; insteps /= 2 ) {
    		this.writeBit( 1 );
    		codeLength++;
    	}

        this.writeBit( 0 );
        
        // Writes the codeLength lowest bits and drops the leading 1.
        this.writeInt( value, codeLength);
        
        // For example, 5 is written as 1 1 0 0 1, which is 2 + 2 + 1 = 5 bits.
        return codeLength + codeLength + 1;
    }

    /**
     * Write a positive Integer value v with length of len bits. So you must
     * specify that the top-most bits aren't zero. v must be >= 0
     * @param v Integer value, must be positive.
     * @param len How much bits should I force to print out.
     * @exception IOException Thrown from writeBit().
     */
    public void writeInt(int v, int len) throws IOException {
    	// Callers in this class always pass a len of at least 1; a len of 0 would index
    	// bitMask[-1].
    	int mask = bitMask[len-1];

    	while(len-- > 0) {
    		// Bits of v above len are ignored.
    		if((v&mask) > 0) {
    			this.writeBit(1);
    		}
    		else {
    			this.writeBit(0);
    		}
    		mask /= 2;
    	}
    }
}
