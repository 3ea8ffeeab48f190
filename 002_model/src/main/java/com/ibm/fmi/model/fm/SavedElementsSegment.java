package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;

/**
 * Elements the host saved with the field. Kept as read and written back.
 */
public class SavedElementsSegment extends OpaqueSegment {

	SavedElementsSegment(ByteBuffer buf) throws FMIParseException {
		super(buf);
	}

	@Override
	public int getType() {
		return SegmentFactory.SAVED_ELEMENTS;
	}
}
