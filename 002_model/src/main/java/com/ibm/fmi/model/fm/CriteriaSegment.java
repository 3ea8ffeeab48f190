/*
 * Keeps a criteria expression as raw host-code-page bytes behind a 2-byte length, which parse
 * reads, toBinary writes after the segment header and calculateBinaryLength counts.
 */
package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * A criteria expression of a layout, in the host code page: its 2-byte length, then its text.
 */
public abstract class CriteriaSegment extends Segment {

	private byte[] expression;

	public CriteriaSegment(ByteBuffer buf) throws FMIParseException {
		super(buf);
	}

	@Override
	protected void parse(ByteBuffer buf) throws FMIParseException {
		// getShort is signed, so a stored length above 32767 reads as negative and the array
		// allocation throws NegativeArraySizeException.
		expression = new byte[buf.getShort()];
		buf.get(expression);
	}

	/**
	 * The bytes are decoded on each call, so an unknown charset name throws
	 * UnsupportedEncodingException.
	 */
	public String getExpression(String hostCp) throws UnsupportedEncodingException {
		return new String(expression, hostCp);
	}

	@Override
	public byte[] toBinary(String hostCp) throws FMIParseException {
		return startBinary().putShort((short) expression.length).put(expression).array();
	}

	@Override
	public short calculateBinaryLength() {
		// A 10-byte expression gives HEADER_LENGTH + 12.
		return (short) (HEADER_LENGTH + 2 + expression.length);
	}
}
