package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.ByteUtilities;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;

public class PrintHeadingSegment extends Segment {
	public static final String COPY_RIGHT = ("  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.");

	private static final short SEG_TYPE=0x001E;

	/** Length of the string in this segment */
	private short headingLen;

	/** Bytes in the string */
	private byte[] heading;

	public PrintHeadingSegment(){
		headingLen = 0;
		heading = null;
	}

	PrintHeadingSegment(ByteBuffer buf)
			throws FMIParseException {
		super(buf);
	}

	protected void parse(ByteBuffer buf)
			throws FMIParseException {
		//get length and initialize buffer accordingly
		headingLen = buf.getShort();
		// The length is a signed short. A negative value throws NegativeArraySizeException, so a
		// heading holds at most 32767 bytes.
		heading = new byte[headingLen];
		buf.get(heading);
	}

	/**
	 * @return the heading
	 */
	public byte[] getHeadingBytes() {
		return heading;
	}

	/**
	 * @param headingBytes the heading to set
	 */
	public void setHeading(byte[] headingBytes) {
		// The length is cast to short, so arrays over 32767 bytes wrap. A null array throws here.
		headingLen = (short)headingBytes.length;
		heading = headingBytes;
	}
	
	/**
	 * Get the heading as a string, or null if it is empty or cannot be
	 * converted
	 * @return
	 */
	public String getHeading() {
		// Throws on a segment built with the default constructor and never given a heading.
		ByteBuffer buf = ByteBuffer.allocate(heading.length);
		buf.put(heading);
		buf.position(0);

		String fieldName = null;
		try {
			// A zero length gives null. The conversion uses heading.length, which equals
			// headingLen after parse or setHeading.
			if (headingLen > 0) {
				fieldName = ByteUtilities.getString(buf, heading.length);
			}
		} catch (FMIConversionException e) {	
			return null;
		}
		return fieldName;
	}
	

	@Override
	public byte[] toBinary(String hostCp) throws FMIParseException {
		// Output layout: total length, type 0x001E and heading length as 2-byte fields, then the
		// heading bytes. The total includes its own field. Example: a 10-byte heading gives 16.
		short length = calculateBinaryLength();
		ByteBuffer result = ByteBuffer.allocate(length);
		result.putShort(length);
		result.putShort(SEG_TYPE);
		result.putShort(headingLen);
		result.put(heading);
		return result.array();
	}

	@Override
	public int getType() {
		return SEG_TYPE;
	}

	@Override
	public short calculateBinaryLength() {
		// length, type and heading length, two bytes each
		return (short)(6 + heading.length);
	}
}
