package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.ByteUtilities;
import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIBinaryDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIDBCSConverter;
import com.ibm.fmi.model.datatypeconverters.FMIExternalFloatConverter;
import com.ibm.fmi.model.datatypeconverters.FMIFloatingPointDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIPackedDecimalDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIZonedDecimalDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.IFMIDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.ZonedEditedConverter;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIParseException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Describes one field (or group) of a layout; a layout's root has parent symbol 0. Fields are
 * linked by symbol to their parent, first child, next sibling, the field they redefine and the
 * field their OCCURS depends on (0: none). The segments after it up to a null segment (print
 * heading, attributes, criteria, ...) belong to it.
 *
 * Body (big-endian), after the segment header: section header (symbol 4, block length 2),
 * display order 2, parent, child, sibling, redefine and depending-on symbols, field start
 * (0-based), field length, occurs minimum and maximum, depending-on value and layout offset (4
 * each), level, scale and slack bytes (2 each), data type (2 host characters, the converter's
 * symbol; blanks for a group), sign field 1, structure flags 1, selection flags 1, 1 free, name
 * length 2, picture length 2, then the name and the picture in the host code page.
 */
public class MainFieldDescriptorSegment extends Segment {

	private static final int FIXED_LENGTH = 68;

	// structure flags
	private static final int REDEFINES = 0x80;
	private static final int OCCURS = 0x40;
	private static final int ODO_ITEM = 0x20;
	private static final int ODO_TARGET = 0x10;
	private static final int GROUP_CONTAINS_ODO = 0x08;
	private static final int PL1_ALIGNED = 0x04;
	private static final int PL1_VARYING = 0x02;
	// selection flags
	private static final int HOLD = 0x80;
	private static final int SELECTED = 0x40;
	private static final int LAYOUT_SELECTED = 0x20;

	private static final IFMIDataTypeConverter[] CONVERTERS = { FMIAlphaNumericDataTypeConverter.getInstance(),
			FMIBinaryDataTypeConverter.getInstance(), FMIZonedDecimalDataTypeConverter.getInstance(),
			FMIPackedDecimalDataTypeConverter.getInstance(), FMIExternalFloatConverter.getInstance(),
			FMIFloatingPointDataTypeConverter.getInstance(), ZonedEditedConverter.getInstance(),
			FMIDBCSConverter.getInstance() };

	/**
	 * The start of the block of segments that describe one field: its symbol and the length of
	 * the block (this segment, the segments belonging to it and the closing null segment).
	 */
	public static class SectionHeader {
		private int symbol;
		private short blockLen;

		public int getSymbol() {
			return symbol;
		}

		public void setBlockLen(short blockLen) {
			this.blockLen = blockLen;
		}
	}

	private SectionHeader secHeader;
	private short displayOrder;
	private int parentSymbol, childSymbol, siblingSymbol, redefineSymbol, odoSymbol;
	private int fieldStart, fieldLength, occursMin, occursMax, odoValue, layoutOffset;
	private short levelNumber, scale, numSlackBytes;
	private byte[] dataType;
	private byte signField, structureFlags, selectionFlags;
	private byte[] name, picture;
	private ArrayList<Segment> associatedSegments = new ArrayList<Segment>();

	MainFieldDescriptorSegment(ByteBuffer buf) throws FMIParseException {
		super(buf);
	}

	@Override
	protected void parse(ByteBuffer buf) throws FMIParseException {
		secHeader = new SectionHeader();
		secHeader.symbol = buf.getInt();
		secHeader.blockLen = buf.getShort();
		displayOrder = buf.getShort();
		parentSymbol = buf.getInt();
		childSymbol = buf.getInt();
		siblingSymbol = buf.getInt();
		redefineSymbol = buf.getInt();
		odoSymbol = buf.getInt();
		fieldStart = buf.getInt();
		fieldLength = buf.getInt();
		occursMin = buf.getInt();
		occursMax = buf.getInt();
		odoValue = buf.getInt();
		layoutOffset = buf.getInt();
		levelNumber = buf.getShort();
		scale = buf.getShort();
		numSlackBytes = buf.getShort();
		dataType = ByteUtilities.getBytes(buf, 2);
		signField = buf.get();
		structureFlags = buf.get();
		selectionFlags = buf.get();
		buf.get(); // free
		short nameLen = buf.getShort();
		short pictureLen = buf.getShort();
		name = ByteUtilities.getBytes(buf, nameLen);
		picture = ByteUtilities.getBytes(buf, pictureLen);
	}

	@Override
	public byte[] toBinary(String hostCp) throws FMIParseException {
		ByteBuffer result = startBinary();
		result.putInt(secHeader.symbol).putShort(secHeader.blockLen).putShort(displayOrder);
		result.putInt(parentSymbol).putInt(childSymbol).putInt(siblingSymbol).putInt(redefineSymbol).putInt(odoSymbol);
		result.putInt(fieldStart).putInt(fieldLength).putInt(occursMin).putInt(occursMax).putInt(odoValue).putInt(layoutOffset);
		result.putShort(levelNumber).putShort(scale).putShort(numSlackBytes).put(dataType);
		result.put(signField).put(structureFlags).put(selectionFlags).put((byte) 0);
		result.putShort((short) name.length).putShort((short) picture.length).put(name).put(picture);
		return result.array();
	}

	@Override
	public int getType() {
		return SegmentFactory.MAIN_FIELD_DESCRIPTOR;
	}

	@Override
	public short calculateBinaryLength() {
		return (short) (HEADER_LENGTH + FIXED_LENGTH + name.length + picture.length);
	}

	public SectionHeader getSecHeader() {
		return secHeader;
	}

	public ArrayList<Segment> getAssociatedSegments() {
		return associatedSegments;
	}

	void setAssociatedSegments(ArrayList<Segment> segments) {
		associatedSegments = segments;
	}

	private static String text(byte[] bytes) {
		try {
			return ByteUtilities.getString(ByteBuffer.wrap(bytes), bytes.length);
		} catch (FMIConversionException e) {
			return null;
		}
	}

	public String getName() {
		return text(name);
	}

	/**
	 * @return the picture, or null when the field has none
	 */
	public String getPicture() {
		return picture.length == 0 ? null : text(picture);
	}

	/**
	 * @return the converter named by the data type, or null for a group or an unknown type
	 */
	public IFMIDataTypeConverter getDataType() {
		String symbol = text(dataType).trim();
		for (IFMIDataTypeConverter c : CONVERTERS) {
			if (c.getSymbol().equals(symbol))
				return c;
		}
		return null;
	}

	/**
	 * A data type is given that no converter handles.
	 */
	public boolean containsUnsupportedDatatype() {
		return text(dataType).trim().length() > 0 && getDataType() == null;
	}

	public int getLevelNumber() {
		return levelNumber;
	}

	public int getFieldStart() {
		return fieldStart;
	}

	public int getFieldLength() {
		return fieldLength;
	}

	public int getScale() {
		return scale;
	}

	/**
	 * @return 0 none, 1 leading, 2 leading separate, 4 separate; above 2 the sign trails
	 */
	public int getSignField() {
		return signField;
	}

	public int getOccursMin() {
		return occursMin;
	}

	public int getOccursMax() {
		return occursMax;
	}

	public int getOccursDependingOnSymbol() {
		return odoSymbol;
	}

	public int getODOvalue() {
		return odoValue;
	}

	public int getParentSymbol() {
		return parentSymbol;
	}

	public int getChildSymbol() {
		return childSymbol;
	}

	public int getSiblingSymbol() {
		return siblingSymbol;
	}

	public int getRedefineSymbol() {
		return redefineSymbol;
	}

	public int getNumSlackBytes() {
		return numSlackBytes;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setSequence(short sequence) {
		displayOrder = sequence;
	}

	public int getLayoutOffset() {
		return layoutOffset;
	}

	public void setLayoutOffset(int offset) {
		layoutOffset = offset;
	}

	public boolean hasRedefines() {
		return (structureFlags & REDEFINES) != 0;
	}

	public boolean isOccursItem() {
		return (structureFlags & OCCURS) != 0;
	}

	public boolean isOccursDependingOnItem() {
		return (structureFlags & ODO_ITEM) != 0;
	}

	public boolean isODOTarget() {
		return (structureFlags & ODO_TARGET) != 0;
	}

	public boolean groupContainsODO() {
		return (structureFlags & GROUP_CONTAINS_ODO) != 0;
	}

	public boolean isPl1Aligned() {
		return (structureFlags & PL1_ALIGNED) != 0;
	}

	public boolean isPl1Varying() {
		return (structureFlags & PL1_VARYING) != 0;
	}

	public boolean getHoldStatus() {
		return (selectionFlags & HOLD) != 0;
	}

	public void setHold(boolean hold) {
		selectionFlags = flag(selectionFlags, HOLD, hold);
	}

	public boolean getSelected() {
		return (selectionFlags & SELECTED) != 0;
	}

	public void setSelected(boolean selected) {
		selectionFlags = flag(selectionFlags, SELECTED, selected);
	}

	public boolean getLayoutSelected() {
		return (selectionFlags & LAYOUT_SELECTED) != 0;
	}

	public void setLayoutSelected(boolean selected) {
		selectionFlags = flag(selectionFlags, LAYOUT_SELECTED, selected);
	}

	private static byte flag(byte flags, int mask, boolean on) {
		return (byte) (on ? flags | mask : flags & ~mask);
	}
}
