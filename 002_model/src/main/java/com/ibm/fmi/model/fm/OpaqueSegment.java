package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;

/**
 * A segment whose body this client does not read: it keeps the body as parsed and writes it
 * back unchanged.
 */
abstract class OpaqueSegment extends Segment {

	private byte[] body;

	OpaqueSegment(ByteBuffer buf) throws FMIParseException {
		super(buf);
	}

	@Override
	protected void parse(ByteBuffer buf) throws FMIParseException {
		body = new byte[buf.remaining()];
		buf.get(body);
	}

	byte[] getBody() {
		return body;
	}

	@Override
	public byte[] toBinary(String hostCp) throws FMIParseException {
		return startBinary().put(body).array();
	}

	@Override
	public short calculateBinaryLength() {
		return (short) (HEADER_LENGTH + body.length);
	}
}
