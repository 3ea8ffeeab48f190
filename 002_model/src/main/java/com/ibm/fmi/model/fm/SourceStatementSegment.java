package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;

/**
 * The source statements the template was compiled from. Kept as read and written back.
 */
public class SourceStatementSegment extends OpaqueSegment {

	SourceStatementSegment(ByteBuffer buf) throws FMIParseException {
		super(buf);
	}

	@Override
	public int getType() {
		return SegmentFactory.SOURCE_STATEMENT;
	}
}
