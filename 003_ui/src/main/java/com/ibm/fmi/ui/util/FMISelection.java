/*
 * A model index extended with a selection length and the selected text, both kept in a valid form:
 * negative lengths are refused and a null string is stored as empty.
 */
package com.ibm.fmi.ui.util;

public class FMISelection extends FMIModelIndex {
	/** The copyright notice. */
    public static final String COPY_RIGHT =
    "  Licensed Materials - Property of Example Vendor, 5724-T07, "
    + "Copyright Example Vendor Ltd. 2007, 2010 All rights reserved.  "
    + "US Government Users Restricted Rights - "
    + "Use, duplication or disclosure restricted "
    + "by GSA ADP Schedule Contract with Example Vendor Ltd.";
	private int fieldLen;
	private String selectionString = "";
	/**
	 * Leaves the record index at -1 through the three-argument parent constructor; a negative
	 * length becomes 0.
	 */
	public FMISelection(int displayLine, int field, int fieldOffset, int length) {
		super(displayLine, field, fieldOffset);
		if (validateLength(length)) {
			this.fieldLen = length;
		} else {
			this.fieldLen = 0;
		}
	}

	public FMISelection(FMIModelIndex idx, int len, String selectionString) {
		super(idx);
		if (validateLength(len)) {
			this.fieldLen = len;
		} else {
			this.fieldLen = 0;
		}
		setSelectionString(selectionString);
	}

	public int getSelectionLength() {
		return fieldLen;
	}
	public String getSelectionString() {
		// Returns a new String equal to the stored text.
		return new String(selectionString);
	}
	public void setSelectionString(String ss) {
		if (ss == null) {
			this.selectionString = "";
		} else {
			this.selectionString = ss;
		}
	}
	/**
	 * Unlike the constructors, a negative length keeps the current value instead of resetting it
	 * to 0.
	 */
	public void setSelectionLength(int len) {
		if (validateLength(len)) {
			this.fieldLen = len;
		} // else we got an invalid length, don't change existing length
	}
	private boolean validateLength (int len) {
		if (len < 0) {
			return false;
		}
		return true;
	}

}
