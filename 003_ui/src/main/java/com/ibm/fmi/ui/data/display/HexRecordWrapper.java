package com.ibm.fmi.ui.data.display;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;

/**
 * A hex row of a record: one hex digit per byte of the record (or of one of its fields), the high
 * digits in the first row and the low digits in the second.
 */
public class HexRecordWrapper extends DisplayLine {

	private boolean firstDigit;
	private DisplayLine displayLine;

	public HexRecordWrapper(RecType record, boolean firstDigit) {
		super(record);
		this.firstDigit = firstDigit;
	}

	public boolean isFirstDigit() {
		return firstDigit;
	}

	/**
	 * @return the data line of the record, set when this row is attached to it
	 */
	public DisplayLine getDisplayLine() {
		return displayLine;
	}

	void setDisplayLine(DisplayLine line) {
		displayLine = line;
	}

	public String getHexString() {
		return getDigits(getRecord().getHex(), 0, getRecord().getHex().length() / 2, firstDigit);
	}

	/**
	 * @param fieldIndex the seq of the field (the fields are numbered from 1)
	 * @return the digits of the bytes of that field, or null when the record has no such field
	 */
	public String getHexString(int fieldIndex) {
		FieldType field = getRecord().getSeqenceField(fieldIndex);
		if (field == null)
			return null;
		return getDigits(getRecord().getHex(), field.getCorrectStartPos() - 1, getLength(field), firstDigit);
	}

	public void setHexString(String value) {
		setRecordHex(getRecord(), setDigits(getRecord().getHex(), 0, getRecord().getHex().length() / 2, firstDigit, value));
	}

	public void setHexString(String value, int fieldIndex) {
		FieldType field = getRecord().getSeqenceField(fieldIndex);
		if (field != null)
			setRecordHex(getRecord(), setDigits(getRecord().getHex(), field.getCorrectStartPos() - 1, getLength(field), firstDigit, value));
	}

	static int getLength(FieldType field) {
		return field.isSetLen() ? field.getLen() : field.getSymbol().getLength();
	}

	/**
	 * @return the high (first) or low digit of each of the count bytes from byte start of the hex
	 *         string, for example "CCF" and "121" for "C1C2F1"
	 */
	static String getDigits(String hex, int start, int count, boolean first) {
		StringBuilder digits = new StringBuilder(count);
		for (int i = start; i < start + count && 2 * i + 1 < hex.length(); i++)
			digits.append(Character.toUpperCase(hex.charAt(first ? 2 * i : 2 * i + 1)));
		return digits.toString();
	}

	/**
	 * @return the hex string with the high or low digit of each of the count bytes from byte start
	 *         replaced by the digits of value; bytes past the end of value get 0
	 */
	static String setDigits(String hex, int start, int count, boolean first, String value) {
		StringBuilder result = new StringBuilder(hex);
		for (int i = 0; i < count && 2 * (start + i) + 1 < hex.length(); i++) {
			char digit = i < value.length() ? Character.toUpperCase(value.charAt(i)) : '0';
			result.setCharAt(first ? 2 * (start + i) : 2 * (start + i) + 1, digit);
		}
		return result.toString();
	}

	/**
	 * Stores a changed hex string in the record and marks the record changed.
	 */
	static void setRecordHex(RecType record, String hex) {
		if (!hex.equalsIgnoreCase(record.getHex())) {
			record.setHex(hex);
			record.setChg(true);
		}
	}
}
