package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Builds segments from a binary template by their type. Types 0x10 to 0x1F are the template's
 * own segments: 0x10 the copy member and 0x11 the main field descriptor, each followed by the
 * segments that belong to it up to a null segment.
 */
public class SegmentFactory {

	static final int COPY_MEMBER = 0x10;
	static final int MAIN_FIELD_DESCRIPTOR = 0x11;
	static final int SOURCE_STATEMENT = 0x12;
	static final int SAVED_ELEMENTS = 0x13;
	static final int DYNAMIC_TEMPLATE_EXPRESSION = 0x14;
	static final int SELECTION_CRITERIA = 0x15;
	static final int IDENTIFICATION_CRITERIA = 0x16;
	static final int ATTRIBUTE = 0x17;
	static final int FIELD_MAPPING = 0x18;
	static final int PRINT_HEADING = 0x1E;

	/**
	 * Builds the segment whose header was just read and leaves the buffer after it (and after
	 * the segments that belong to it).
	 *
	 * @param owner
	 *            the segment the new one belongs to, or null for a segment the relocation table
	 *            names; only the latter read the segments that follow them
	 * @return the segment, or null for a type this client does not know (it is skipped)
	 */
	public static Segment buildSegment(SegmentHeader header, ByteBuffer buf, Segment owner) throws FMIParseException {
		int end = buf.position() - Segment.HEADER_LENGTH + header.getLength();
		int limit = buf.limit();
		// a segment reads no further than its own length
		buf.limit(end);
		Segment seg;
		switch (header.getType()) {
		case SegmentHeader.NULL_TYPE:
			seg = new NullSegment();
			break;
		case COPY_MEMBER:
			seg = new CopyMemberSegment(buf);
			break;
		case MAIN_FIELD_DESCRIPTOR:
			seg = new MainFieldDescriptorSegment(buf);
			break;
		case SOURCE_STATEMENT:
			seg = new SourceStatementSegment(buf);
			break;
		case SAVED_ELEMENTS:
			seg = new SavedElementsSegment(buf);
			break;
		case DYNAMIC_TEMPLATE_EXPRESSION:
			seg = new DynamicTemplateExpressionSegment(buf);
			break;
		case SELECTION_CRITERIA:
			seg = new SelectionCriteriaSegment(buf);
			break;
		case IDENTIFICATION_CRITERIA:
			seg = new IdentificationCriteriaSegment(buf);
			break;
		case ATTRIBUTE:
			seg = new AttributeSegment(buf);
			break;
		case FIELD_MAPPING:
			seg = new FieldMappingSegment(buf);
			break;
		case PRINT_HEADING:
			seg = new PrintHeadingSegment(buf);
			break;
		default:
			seg = null;
		}
		buf.limit(limit);
		buf.position(end);
		if (owner == null && seg instanceof MainFieldDescriptorSegment)
			((MainFieldDescriptorSegment) seg).setAssociatedSegments(buildAssociatedSegments(buf, seg));
		else if (owner == null && seg instanceof CopyMemberSegment)
			((CopyMemberSegment) seg).setAssociatedSegments(buildAssociatedSegments(buf, seg));
		return seg;
	}

	/**
	 * Reads the segments after the owner up to the null segment that ends them.
	 */
	private static ArrayList<Segment> buildAssociatedSegments(ByteBuffer buf, Segment owner) throws FMIParseException {
		ArrayList<Segment> result = new ArrayList<Segment>();
		while (buf.remaining() >= Segment.HEADER_LENGTH) {
			SegmentHeader header = new SegmentHeader(buf);
			Segment seg = buildSegment(header, buf, owner);
			if (seg instanceof NullSegment)
				break;
			if (seg != null)
				result.add(seg);
		}
		return result;
	}
}
