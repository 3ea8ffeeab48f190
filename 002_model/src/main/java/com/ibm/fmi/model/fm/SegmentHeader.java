package com.ibm.fmi.model.fm;

import java.nio.ByteBuffer;

/**
 * The 4 bytes in front of every segment: its total length and its type, 2 bytes each. Four zero
 * bytes are the null segment that ends a list of segments (type -2, length 4).
 */
public class SegmentHeader {

	public static final int NULL_TYPE = -2;

	private short length;
	private int type;

	/**
	 * Reads the header at the buffer's position and leaves the buffer just after it.
	 */
	public SegmentHeader(ByteBuffer buf) {
		length = buf.getShort();
		type = buf.getShort();
		if (length == 0 && type == 0) {
			length = Segment.HEADER_LENGTH;
			type = NULL_TYPE;
		}
	}

	public short getLength() {
		return length;
	}

	public int getType() {
		return type;
	}
}
