package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * The first segment of a template (symbol 1): the copy member the template was built from. The
 * template-wide segments that follow it belong to it.
 */
public class CopyMemberSegment extends OpaqueSegment {

	private ArrayList<Segment> associatedSegments = new ArrayList<Segment>();

	CopyMemberSegment(ByteBuffer buf) throws FMIParseException {
		super(buf);
	}

	@Override
	public int getType() {
		return SegmentFactory.COPY_MEMBER;
	}

	public ArrayList<Segment> getAssociatedSegments() {
		return associatedSegments;
	}

	void setAssociatedSegments(ArrayList<Segment> segments) {
		associatedSegments = segments;
	}
}
