/*
 * An empty segment: parse reads nothing, and its binary form is a new, zero-filled four-byte
 * array. It reports type -2, and buildTemplate appends one after the copy member segments.
 */
package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;

public class NullSegment extends Segment {
	
	private static final byte LENGTH= 4;

	@Override
	protected void parse(ByteBuffer buf) throws FMIParseException {
		// do nothing
	}

	@Override
	public byte[] toBinary(String hostCp) throws FMIParseException {
		byte[] result = new byte[LENGTH];
		return result;
	}

	@Override
	public int getType() {
		return -2;
	}
	
	public short calculateBinaryLength() {
		return LENGTH;
	}

}
