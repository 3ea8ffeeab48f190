package com.ibm.fmi.model;

import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.exception.FMIConversionException;

import java.nio.ByteBuffer;

/**
 * Static helpers for reading big-endian and byte-reversed integers, bit tests and EBCDIC sign
 * nibbles from byte arrays and ByteBuffers.
 */
public class ByteUtilities {
    
    public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Example Corp, 5724-T07,"//$NON-NLS-1$
        + " Copyright Example Corp. 2007, 2010 All rights reserved.  "//$NON-NLS-1$
        + "US Government Users Restricted Rights - Use, duplication or disclosure "//$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    
    /**
     * Reads the given number of bytes from a ByteBuffer.
     * @param buf The ByteBuffer to read from.
     * @param length The length of the data.
     * @return The bytes read from the ByteBuffer 
     */
    public static byte[] getBytes(ByteBuffer buf, int length){
        
        // The position advances by length. Fewer than length remaining bytes throws
        // BufferUnderflowException, and a negative length throws NegativeArraySizeException.
        byte[] bytes = new byte[length];
        buf.get(bytes, 0, length);
        
        return bytes;
    }

    /**
     * Reads the given number of EBCDIC bytes from a ByteBuffer and converts them 
     * to a String using the alphanumeric data type converter.
     * @param buf The ByteBuffer to read from.
     * @param length The length of the data.
     * @return The String (ASCII encoded) that was converted from the ByteBuffer 
     * @throws FMIConversionException
     */
    public static String getString(ByteBuffer buf, int length) throws FMIConversionException {
                
        // This consumes length bytes from buf, so consecutive calls read consecutive fields.
        byte[] charBytes = getBytes(buf,length);
        
        FMIAlphaNumericDataTypeConverter converter = FMIAlphaNumericDataTypeConverter.getInstance();
        
        return converter.EBCDICtoASCIIstr(charBytes,length,null);
    }

    /**
     * Check if the specified bit is set in the provided byte
     * @param b - the byte
     * @param bit - an int from 1 to 8 - 1 being the rightmost bit
     * @return true if the bit was set. False otherwise
     */
    public static boolean testBit(byte b,int bit){
        
        byte testByte = getByteForBitTest(bit);
        
        // Both operands widen to int with sign extension. For bit 8 the mask becomes 0xFFFFFF80,
        // and the test holds exactly when b is negative, i.e. its top bit is set.
        if((b & testByte) == testByte){
            return true;
        } 
        
        return false;
    }
    
    /**
     * Four bytes are reversed before the big-endian assembly in byteArrayToInt, so the buffer is
     * read least significant byte first whatever its byte order: 01 00 00 00 gives 1. The position
     * advances by 4.
     */
    public static int getBigEndianInt(ByteBuffer byteBuf){
        
        byte[] intBytes = new byte[4];
        byteBuf.get(intBytes, 0, 4);
        
        byte tempByte = intBytes[0];
        intBytes[0] = intBytes[3];
        intBytes[3] = tempByte;
        
        tempByte = intBytes[1];
        intBytes[1] = intBytes[2];
        intBytes[2] = tempByte;
        
        
        return ByteUtilities.byteArrayToInt(intBytes);
    }
    
    /**
     * -128 is 0x80, the top bit, since 128 does not fit in a signed byte.
     */
    private static final byte EIGHT_TEST = -128;
    private static final byte SEVEN_TEST = 64;
    private static final byte SIX_TEST   = 32;
    private static final byte FIVE_TEST  = 16;
    private static final byte FOUR_TEST  = 8;
    private static final byte THREE_TEST = 4;
    private static final byte TWO_TEST   = 2;
    private static final byte ONE_TEST   = 1;
    
    /**
     * Maps bit 1..8 (1 being the rightmost) to its one-bit mask. Any other value returns 0.
     */
    private static byte getByteForBitTest(int bit){
       
        switch(bit){
            
            
            case 1:
                
                return ONE_TEST;
                
            case 2:
                
                return TWO_TEST;
                
            case 3:
                
                return THREE_TEST;
                
            case 4:
                
                return FOUR_TEST;
                
            case 5:
                
                return FIVE_TEST;
                
            case 6:
                
                return SIX_TEST;
                
            case 7:
                
                return SEVEN_TEST;
                
            case 8:
                
                return EIGHT_TEST;
                
         }
        
        return 0;      
    }
    
    
    public static long byteArrayToUnsignedInt(byte[] intArr)
    {
        return byteArrayToUnsignedInt(intArr,0);
    }

    /**
     * Big-endian, four bytes from startIndex. Masking and widening to long keep the result in
     * 0..4294967295, so FF FF FF FF gives 4294967295. Needs startIndex + 4 <= length.
     */
    public static long byteArrayToUnsignedInt(byte[] intArr,int startIndex)

    {
       
        long longVal = 0;

        for (int i = 0; i < 4; i++)
        {
            int shift = (4 - 1 - i) * 8;
            longVal += ((long) (intArr[i+startIndex] & 0xFF)) << shift;
        }
        
        return longVal;
    }
    
        
    public static long byteArrayToUnsignedShort(byte[] shortArr)
    {
        return byteArrayToUnsignedShort(shortArr,0);
        
    }
    
    /**
     * Big-endian, two bytes from startIndex, result 0..65535: 12 34 gives 4660.
     */
    public static int byteArrayToUnsignedShort(byte[] shortArr,int startIndex)
    {
        int unsignedShort = shortArr[startIndex] & 0xFF;
        
        for(int i = startIndex+1;i<startIndex+2;++i) {
            unsignedShort <<=8;
            unsignedShort |= shortArr[i] & 0xFF;
        }
        
        return unsignedShort;
    }
        
    public static int byteArrayToInt(byte[] intArr)
    {
        return byteArrayToInt(intArr,0);
    }
    
    /**
     * Big-endian, four bytes from startIndex. The shifted bytes never overlap, so += acts as OR,
     * and FF FF FF FF wraps to -1.
     */
    public static int byteArrayToInt(byte[] intArr, int startIndex){
        
        int intVal = 0;

        for (int i = 0; i < 4; i++)
        {
            int shift = (4 - 1 - i) * 8;
            intVal += (intArr[i+startIndex] & 0xFF) << shift;
        }

        return intVal;
        
    }
    
    public static short byteArrayToShort(byte[] shortArr)
    
    {
        return byteArrayToShort(shortArr,0);
    }
    
    /**
     * Byte startIndex is shifted by 8 and the next by 0. The compound += narrows to short, so FF
     * FE gives -2.
     */
    public static short byteArrayToShort(byte[] shortArr, int startIndex)
    
    {
       short shortVal = 0;
       for (int i = startIndex; i < startIndex + 2; i++)
       {
           shortVal += (shortArr[i] & 0xFF) << ((startIndex + 1 - i) * 8);
       };
       return shortVal;
    }
    
    public static long byteArrayToLong(byte[] longArr){
        return byteArrayToLong(longArr,0);
    }
    
    /**
     * The first byte is left unmasked so its sign extends. The seven 8-bit shifts push that
     * extension out, leaving a signed big-endian value: 80 followed by seven 00 bytes gives
     * Long.MIN_VALUE.
     */
    public static long byteArrayToLong(byte[] longArr, int startIndex){
        
        long longVal = longArr[startIndex];
        
        for(int i=startIndex+1;i<startIndex+8;i++){
            
            longVal <<=8;
            
            longVal |= longArr[i] & 0xFF;
            
        }
        
        return longVal;
    }
    
    /**
     * Checks the sign nibble of a packed or zoned byte.
     * @param b the byte holding the sign
     * @param highNibble if true, the sign is taken from the high nibble, otherwise from the low nibble
     * @param exception the message of the exception thrown if the nibble is not a valid sign
     * @return true if the sign is negative, false if it is positive
     * @throws FMIConversionException if the nibble is not a valid sign
     */
    public static boolean isNegative(byte b,boolean highNibble, String exception) throws FMIConversionException
    {
        if(highNibble){
            
            // will be negative if (b & F0) == D0 || (b & F0) == B0
            if(((b & 0xF0) == 0xD0)||((b & 0xF0) == 0xB0))
            {
                return true;
            } if(testBit(b,8) && (testBit(b,7) || testBit(b,6))){

                return false;
                
            }else{
                throw new FMIConversionException(exception);
            }           
        }else{
            // if (b & 0xf) == 13 || (b & 0xf) == 11, negative
            if(((b & 0xf) == 13)||((b & 0xf) == 11)){
                return true;
            }else if(testBit(b,4) && (testBit(b,3) || testBit(b,2))){           
                return false;               
            }else{
                throw new FMIConversionException(exception); 
            }           
        }
    }
    
    public static byte[] intToByteArray(int theInt)
    
    {
        
        ByteBuffer buf = ByteBuffer.allocate(4);
        buf.putInt(theInt);
        // putInt left the position at 4, so rewinding lets get read the bytes back. ByteBuffer
        // defaults to big-endian, so 1 gives 00 00 00 01.
        buf.position(0);
        byte[] intBytes = new byte[4];
        buf.get(intBytes);
        return intBytes;

    }
    
    public static byte[] shortToByteArray(short theShort)
    
    {
        
        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.putShort(theShort);
        // Rewind after putShort. Big-endian, so 1 gives 00 01.
        buf.position(0);
        byte[] shortBytes = new byte[2];
        buf.get(shortBytes);
        return shortBytes;

    }
    
    /**
     * A bit outside 1..8 gives mask 0 and returns b unchanged.
     */
    public static byte setBit(byte b,int bit){
        
        byte theMagicByte = getByteForBitTest(bit);
        return (byte)(b | theMagicByte);
        
    }
    
}
