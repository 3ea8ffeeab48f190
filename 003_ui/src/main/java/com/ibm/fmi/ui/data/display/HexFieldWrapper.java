package com.ibm.fmi.ui.data.display;

import com.ibm.fmi.model.formatted.FieldType;

/**
 * A hex row of a field in the single record view: one hex digit per byte of the field.
 */
public class HexFieldWrapper {

	private FieldType field;
	private boolean firstDigit;

	public HexFieldWrapper(FieldType field, boolean firstDigit) {
		this.field = field;
		this.firstDigit = firstDigit;
	}

	public FieldType getField() {
		return field;
	}

	public boolean isFirstDigit() {
		return firstDigit;
	}

	public String getHexString() {
		return getHexString(firstDigit);
	}

	/**
	 * @param first true for the high digits of the bytes, false for the low ones
	 */
	public String getHexString(boolean first) {
		return HexRecordWrapper.getDigits(field.getParent().getHex(), field.getCorrectStartPos() - 1,
				HexRecordWrapper.getLength(field), first);
	}

	public void setHexString(String value) {
		HexRecordWrapper.setRecordHex(field.getParent(), HexRecordWrapper.setDigits(field.getParent().getHex(),
				field.getCorrectStartPos() - 1, HexRecordWrapper.getLength(field), firstDigit, value));
	}
}
