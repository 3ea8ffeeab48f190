/*
 * Adds a selection length and selection text to a model index. Negative lengths are refused: the
 * constructors store 0 in their place, while setSelectionLength keeps the previous value. A null
 * selection string is stored as empty.
 */
package com.ibm.fmi.ui.util;

/**
 * Selection index: a model index with a selection length and string.
 */

public class FMISelectionIndex extends FMIModelIndex {

	private int fieldLen;
	private String selectionString = "";
	
	public FMISelectionIndex(int displayLine,int field, int fieldOffset, int length) {
		super(displayLine, field, fieldOffset);
		if (validateLength(length)){
			fieldLen = length;
		} else {
			fieldLen = 0;
		}
	}

	public FMISelectionIndex(FMIModelIndex idx, int len, String selectionString){
		super(idx);
		if (validateLength(len)) {
			fieldLen = len;
		}
		else {
			fieldLen = 0;
		}
		setSelectionString(selectionString);
	}
	
	public int getSelectionLength() {
		return fieldLen;
	}
	
	public String getSelectionString(){
		return new String(selectionString);
	}
	
	public void setSelectionString(String ss){
		if (ss == null){
			selectionString = "";
		} else {
			selectionString = ss;
		}
	}
	public void setSelectionLength(int len){
		if (validateLength(len)){
			fieldLen = len;
		}	
	}
	/**
	 * Zero passes; for example -3 fails, but 0 is accepted.
	 */
	private boolean validateLength(int len) {
		if (len < 0)
			return false;
		
		return true;
	}
}
