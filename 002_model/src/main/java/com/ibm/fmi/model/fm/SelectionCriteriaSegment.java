package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;

/**
 * All parsing is done by CriteriaSegment. Only the type code 0x15 differs.
 */
public class SelectionCriteriaSegment extends CriteriaSegment {

	public SelectionCriteriaSegment(ByteBuffer buf) throws FMIParseException {
		super(buf);
	}

	public int getType() {
		return SegmentFactory.SELECTION_CRITERIA;
	}
}
