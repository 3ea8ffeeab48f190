package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.model.util.SegmentHexDumper;

import java.nio.ByteBuffer;

/**
 * An expression of a dynamic template. This client only shows it.
 */
public class DynamicTemplateExpressionSegment extends OpaqueSegment {

	DynamicTemplateExpressionSegment(ByteBuffer buf) throws FMIParseException {
		super(buf);
	}

	@Override
	public int getType() {
		return SegmentFactory.DYNAMIC_TEMPLATE_EXPRESSION;
	}

	@Override
	public String toString() {
		return SegmentHexDumper.dumpSegment(getType(), getBody());
	}
}
