/*
 * Gives the hex editor one nibble row for a whole record or for one of its display fields. It
 * turns EBCDIC bytes into one hex digit per byte and merges edited digits back. firstDigit chooses
 * the high nibble when true and the low nibble when false; both it and the record can be replaced
 * after construction. Record-level reads and writes use the record's own EBCDIC bytes, field-level
 * ones look up the display field by index, and getFieldCount takes the number of such fields from
 * the record's layout.
 */
package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.UiPlugin;

/**
 * Row wrapper for use with the Hex Editor view
 */
public class HexRecordWrapper {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T04, " //$NON-NLS-1$
			+ "(C) Copyright Example Vendor 2007 All rights reserved. " //$NON-NLS-1$
			+ " US Government Users Restricted Rights - Use, " //$NON-NLS-1$
			+ "duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	private Record record = null;

	private boolean firstDigit;

	/**
	 * Message key carried by the exception thrown when there is no record to write a field into.
	 */
	private final String CANTSETVALUE = "CANTSETVALUE"; //$NON-NLS-1$

	public HexRecordWrapper(Record displayLine, boolean firstDigit) {
		record = displayLine;
		this.firstDigit = firstDigit;
	}

	public boolean isFirstDigit() {
		return firstDigit;
	}

	public void setFirstDigit(boolean firstDigit) {
		this.firstDigit = firstDigit;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record displayLine) {
		this.record = displayLine;
	}

	public String getHexString() {
		byte[] bytes = record.getEbcdic();
		return EBCDICtoHexString(bytes);
	}

	/**
	 * Shared by the record and field readers. Each byte contributes its selected nibble, and
	 * Integer.toHexString of a value from 0 to 15 is a single lowercase character. The result
	 * therefore has exactly one character per byte and is upper-cased at the end.
	 */
	private String EBCDICtoHexString(byte[] bytes) {
		StringBuffer buff = new StringBuffer(bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			int number = 0;
			if (isFirstDigit()) {
				number = (bytes[i] & 0xF0) >> 4;
			} else {
				number = bytes[i] & 0xF;
			}
			buff.append(Integer.toHexString(number));
		}

		return buff.toString().toUpperCase();
	}

	/**
	 * Replaces the selected nibble of every byte in the record, as in the field version. Bytes
	 * past the end of value get a 0 nibble. Parse, key and model failures from setEbcdic are traced
	 * and reach the caller as a conversion failure.
	 */
	public void setHexString(String value) throws FMIConversionException {

		byte[] bytes = record.getEbcdic();
		for (int i = 0; i < bytes.length; i++) {
			int num = bytes[i] & 0xff;
			int byteNum = 0;
			if (i < value.length()) {
				byteNum = Byte.parseByte(value.substring(i, i + 1), 16);
			}
			if (firstDigit)
				num = (num & 0xF) + (byteNum << 4);
			else
				num = (num & 0xF0) + (byteNum);
			bytes[i] = (byte) num;
		}
		try {
			record.setEbcdic(bytes, false, true, true);
		} catch (FMIParseException e) {
			UiPlugin.trace(0, this, UiPlugin
					.getString("Error.set.EBCDIC"), e);
			throw new FMIConversionException(e.getMessage());
		} catch (FMIKeyException e) {
			UiPlugin.trace(0, this, UiPlugin
					.getString("Error.set.EBCDIC"), e);
			throw new FMIConversionException(e.getMessage());
		} catch (FMIModelException e) {
			UiPlugin.trace(0, this, UiPlugin
					.getString("Error.set.EBCDIC"), e);
			throw new FMIConversionException(e.getMessage());
		}

	}

	/**
	 * The instanceof test fails only when record is null, which returns null rather than throwing.
	 * An empty field gives an empty string.
	 */
	public String getHexString(int fieldIndex) {
		if (!(record instanceof Record))
			return null;
		Field field = record.getDisplayField(fieldIndex);
		if (field.isEmpty())
			return "";
		byte[] bytes = field.getEbcdicValue();
		return EBCDICtoHexString(bytes);
	}

	/**
	 * Applies the same nibble merge as the record-level setter to the field at fieldIndex. With no
	 * record it throws a conversion failure keyed CANTSETVALUE. Model failures from the field
	 * reach the caller unchanged rather than being traced and wrapped.
	 */
	public void setHexString(String value, int fieldIndex)
			throws FMIConversionException, FMIKeyException, FMIModelException {
		if (!(record instanceof Record))
			throw new FMIConversionException(CANTSETVALUE);
		Field field = record.getDisplayField(fieldIndex);
		byte[] bytes = field.getEbcdicValue();
		for (int i = 0; i < bytes.length; i++) {
			int num = bytes[i] & 0xff;
			int byteNum = 0;
			if (i < value.length()) {
				byteNum = Byte.parseByte(value.substring(i, i + 1), 16);
			}
			if (firstDigit)
				num = (num & 0xF) + (byteNum << 4);
			else
				num = (num & 0xF0) + (byteNum);
			bytes[i] = (byte) num;
		}
		field.setEbcdic(bytes, 0, false, false, true, true);
	}

	public int getFieldCount() {
		return record.getLayout().numDisplayFields();
	}
}
