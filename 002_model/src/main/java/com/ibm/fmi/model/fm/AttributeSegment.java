package com.ibm.fmi.model.fm;

import com.ibm.fmi.model.ByteUtilities;
import com.ibm.fmi.model.exception.FMIParseException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * The create attributes of a field (type 0x17): a fixed part of 40 bytes, then the pattern and
 * the start, end and increment values that the create flags announce, each value behind its
 * 2-byte length. Characters are in IBM-037.
 */
public class AttributeSegment extends Segment
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Acme Widgets, 5724-T04, (C) Copyright Acme Widgets 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.";
	
	private byte[] usageFlags;
	private static final int FREE_SPACE_1 = 2;
	
	private int outputWidth;
	private static final int FREE_SPACE_2 = 4;
	
	private byte[] createFlags;
	private static  int HAS_MIN_BIT = 7;
	private static  int HAS_MAX_BIT = 6;
	private static  int HAS_INCR_BIT = 5;
	
	private short patternLen;
	private int cycleVal;
	private byte flagPattern;
	private byte flagAction;
	private byte startChar;
	/**
	 * Fill characters to be used in populating pattern between mapped
	 * substitutions in a substitution map
	 */
	private byte[] fillChar;
	private static final int FREE_SPACE_3 = 15;
	private static final int FIXED_LENGTH = 40;

	private static final String CODEPAGE = "IBM-037"; //$NON-NLS-1$
	// bits of the first usage flag byte (1 is the rightmost bit)
	private static final int LEADING_ZEROS_BIT = 8;
	private static final int REPEAT_BIT = 7;
	private static final int REPEAT_NOT_BLANK_BIT = 6;
	private static final int FILLER_HEX_BIT = 5;
	// bit of the pattern flag
	private static final int PATTERN_HEX_BIT = 8;

	/** The actions, stored as their position plus 1 (0: no action). */
	public enum ActionTypes { FX, RA, RO, RP, SL, SR, TL, TR, WV }

	private byte[] pattern;
	private byte[] startValue;
	private byte[] endValue;
	private byte[] incrementValue;

	public AttributeSegment() {
		usageFlags = new byte[2];
		createFlags = new byte[2];
		fillChar = new byte[2];
		pattern = new byte[0];
		startChar = 0x40;
	}

	AttributeSegment(ByteBuffer buf) throws FMIParseException {
		super(buf);
	}

	/**
	 * Fields are read in fixed record order, advancing the buffer 40 bytes:
	 * 2+2+4+4+2+2+4+1+1+1+2+15. Multi-byte values use the buffer's current byte order. Too few
	 * remaining bytes raises BufferUnderflowException or IllegalArgumentException.
	 */
	@Override
	public void parse(ByteBuffer buf) throws FMIParseException 
	{
		// parse runs from the super constructor, before field initializers would run
		usageFlags = new byte[2];
		createFlags = new byte[2];
		fillChar = new byte[2];
		buf.get(usageFlags);
		
		// Skips two unused bytes, the width FREE_SPACE_1 holds.
		buf.position(buf.position() + 2); // free space
		
		outputWidth = buf.getInt();
		
		buf.position(buf.position() + FREE_SPACE_2); // free space
		
		buf.get(createFlags);
		
		patternLen = buf.getShort();
		cycleVal = buf.getInt();
		
		flagPattern = buf.get();
		flagAction = buf.get();
		startChar = buf.get();
		
		buf.get(fillChar);
		buf.position(buf.position() + FREE_SPACE_3);

		pattern = ByteUtilities.getBytes(buf, patternLen);
		startValue = ByteUtilities.testBit(createFlags[0], HAS_MIN_BIT) ? readValue(buf) : null;
		endValue = ByteUtilities.testBit(createFlags[0], HAS_MAX_BIT) ? readValue(buf) : null;
		incrementValue = ByteUtilities.testBit(createFlags[0], HAS_INCR_BIT) ? readValue(buf) : null;
	}

	private static byte[] readValue(ByteBuffer buf) {
		return ByteUtilities.getBytes(buf, buf.getShort());
	}

	private static void writeValue(ByteBuffer buf, byte[] value) {
		if (value != null)
			buf.putShort((short) value.length).put(value);
	}

	private static int valueLength(byte[] value) {
		return value == null ? 0 : 2 + value.length;
	}

	@Override
	public byte[] toBinary(String hostCp) throws FMIParseException {
		createFlags[0] = flag(flag(flag(createFlags[0], HAS_MIN_BIT, startValue != null), HAS_MAX_BIT, endValue != null),
				HAS_INCR_BIT, incrementValue != null);
		ByteBuffer result = startBinary();
		result.put(usageFlags).put(new byte[FREE_SPACE_1]).putInt(outputWidth).put(new byte[FREE_SPACE_2]);
		result.put(createFlags).putShort((short) pattern.length).putInt(cycleVal);
		result.put(flagPattern).put(flagAction).put(startChar).put(fillChar).put(new byte[FREE_SPACE_3]);
		result.put(pattern);
		writeValue(result, startValue);
		writeValue(result, endValue);
		writeValue(result, incrementValue);
		return result.array();
	}

	@Override
	public int getType() {
		return SegmentFactory.ATTRIBUTE;
	}

	@Override
	public short calculateBinaryLength() {
		return (short) (HEADER_LENGTH + FIXED_LENGTH + pattern.length + valueLength(startValue) + valueLength(endValue)
				+ valueLength(incrementValue));
	}

	/** Sets or clears a bit (1 is the rightmost). */
	private static byte flag(byte b, int bit, boolean on) {
		return on ? ByteUtilities.setBit(b, bit) : (byte) (b & ~(1 << (bit - 1)));
	}

	private static String hex(byte[] bytes, int length) {
		StringBuilder sb = new StringBuilder("X'"); //$NON-NLS-1$
		for (int i = 0; i < length; i++)
			sb.append(String.format("%02X", bytes[i] & 0xFF)); //$NON-NLS-1$
		return sb.append('\'').toString();
	}

	private static String text(byte[] bytes, int length) {
		try {
			return new String(bytes, 0, length, CODEPAGE);
		} catch (UnsupportedEncodingException e) {
			return ""; //$NON-NLS-1$
		}
	}

	public int getOutputWidth() {
		return outputWidth;
	}

	public void setOutputWidth(int outputWidth) {
		this.outputWidth = outputWidth;
	}

	public boolean leadingZeros() {
		return ByteUtilities.testBit(usageFlags[0], LEADING_ZEROS_BIT);
	}

	public void setLeadingZeros(boolean leadingZeros) {
		usageFlags[0] = flag(usageFlags[0], LEADING_ZEROS_BIT, leadingZeros);
	}

	public boolean getRepeatUserPattern() {
		return ByteUtilities.testBit(usageFlags[0], REPEAT_BIT);
	}

	public void setRepeatUserPattern(boolean repeat) {
		usageFlags[0] = flag(usageFlags[0], REPEAT_BIT, repeat);
	}

	public void setRepeatUserPatternNotBlank(boolean notBlank) {
		usageFlags[0] = flag(usageFlags[0], REPEAT_NOT_BLANK_BIT, notBlank);
	}

	/**
	 * @return the action, or null for none
	 */
	public ActionTypes getAction() {
		return flagAction == 0 ? null : ActionTypes.values()[flagAction - 1];
	}

	/**
	 * @return null (set); null clears the action
	 */
	public String setAction(ActionTypes action) {
		flagAction = (byte) (action == null ? 0 : action.ordinal() + 1);
		return null;
	}

	public boolean hasPattern() {
		return pattern.length > 0;
	}

	/**
	 * @return the pattern as entered: the text, or X'..' for a hex pattern; empty for none
	 */
	public String getPattern() {
		if (ByteUtilities.testBit(flagPattern, PATTERN_HEX_BIT))
			return hex(pattern, pattern.length);
		return text(pattern, pattern.length);
	}

	/**
	 * @return null (set); a null pattern removes it
	 */
	public String setPattern(byte[] newPattern, boolean isHex) {
		pattern = newPattern == null ? new byte[0] : newPattern;
		flagPattern = flag(flagPattern, PATTERN_HEX_BIT, isHex && newPattern != null);
		return null;
	}

	public Character getStartChar() {
		return text(new byte[] { startChar }, 1).charAt(0);
	}

	public void setStartChar(byte startChar) {
		this.startChar = startChar;
	}

	/**
	 * @return the filler character, X'..' for a hex filler, empty for none
	 */
	public String getFiller() {
		if (ByteUtilities.testBit(usageFlags[0], FILLER_HEX_BIT))
			return hex(fillChar, 1);
		return fillChar[0] == 0 ? "" : text(fillChar, 1); //$NON-NLS-1$
	}

	/**
	 * @return null (set)
	 */
	public String setFiller(byte[] filler, boolean isHex) {
		fillChar = filler;
		usageFlags[0] = flag(usageFlags[0], FILLER_HEX_BIT, isHex);
		return null;
	}

	public int getCycle() {
		return cycleVal;
	}

	public void setCycle(int cycle) {
		cycleVal = cycle;
	}

	public byte[] getStartValue() {
		return startValue;
	}

	/**
	 * @return null (set); null clears the value
	 */
	public String setStartValue(byte[] value) {
		startValue = value;
		return null;
	}

	public byte[] getEndValue() {
		return endValue;
	}

	public String setEndValue(byte[] value) {
		endValue = value;
		return null;
	}

	public byte[] getIncrement() {
		return incrementValue;
	}

	public String setIncrementValue(byte[] value) {
		incrementValue = value;
		return null;
	}
}
