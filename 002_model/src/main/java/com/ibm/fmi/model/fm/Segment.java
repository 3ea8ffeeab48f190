package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;

/**
 * One segment of a binary template. A segment starts with a header of two 2-byte fields, its
 * total length (header included) and its type (see SegmentHeader); the body follows.
 */
public abstract class Segment {

	/** Bytes of the segment header: length and type. */
	public static final int HEADER_LENGTH = 4;

	public Segment() {
	}

	/**
	 * Parses the body; the buffer stands just after the segment header.
	 */
	public Segment(ByteBuffer buf) throws FMIParseException {
		parse(buf);
	}

	protected abstract void parse(ByteBuffer buf) throws FMIParseException;

	/**
	 * The whole segment, header included, as it is stored in the template.
	 */
	public abstract byte[] toBinary(String hostCp) throws FMIParseException;

	public abstract int getType();

	/**
	 * Length of toBinary's result.
	 */
	public abstract short calculateBinaryLength();

	/**
	 * A buffer of the segment's length with its header written.
	 */
	protected ByteBuffer startBinary() {
		short length = calculateBinaryLength();
		ByteBuffer result = ByteBuffer.allocate(length);
		result.putShort(length);
		result.putShort((short) getType());
		return result;
	}
}
