/*
 * A criteria segment that inherits all its parsing from CriteriaSegment and differs only by
 * reporting segment type 22.
 */
package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;

public class IdentificationCriteriaSegment extends CriteriaSegment {
	private static final int SEG_TYPE = 22;
	public IdentificationCriteriaSegment(ByteBuffer buf)
			throws FMIParseException {
		super(buf);
	}
	
	public int getType() {
		return SEG_TYPE;
	}

}
