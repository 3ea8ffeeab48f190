/*
 * Keeps at most one validation error per editor item, indexed by the item constants, and reflects
 * those errors in the template editor. Each setError or clearError call updates the slot, the
 * running count and the item's optional indicator label. It then passes the first remaining
 * message in code order to the editor's error status, or null when none remain. Labels are
 * registered separately through addNotifyCLabel, and getAll returns the current errors packed in
 * code order.
 */
package com.ibm.fmi.ui.util;

import com.ibm.fmi.ui.editors.TemplateEditor;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.custom.CLabel;

public class ErrorTracker {
	private TemplateEditor editor;
	private ItemValidationError[] errors = new ItemValidationError[NUM_MAX_ERRORS];
	private CLabel[] indicators = new CLabel[NUM_MAX_ERRORS];
	/**
	 * Number of non-null slots in errors, kept in step by setError and clearError.
	 */
	private int count;
	
	public static final int OFFSET = 0;
	public static final int HEADING = 1;
	public static final int OUTPUT_WIDTH = 2;
	public static final int FILLER = 3;
	public static final int ACTION = 4;
	public static final int START_CHARACTER = 5;
	public static final int PATTERN = 6;
	public static final int INPUT_DSN = 7;
	public static final int COLUMN_IN = 8;
	public static final int COLUMN_OUT = 9;
	public static final int MAX = 10;
	public static final int MIN = 11;
	public static final int VALUE_COMBO = 12;
	public static final int START_VAL = 13;
	public static final int END_VAL = 14;
	public static final int INCREMENT = 15;
	public static final int CYCLE = 16;
	
	/**
	 * Size of both arrays and the bound checked by errorCodeValid. It equals the number of item
	 * constants and the length of itemNames, whose order must match those constants.
	 */
	public static final int NUM_MAX_ERRORS = 17; 
	
	public static final String[] itemNames = {
						"Offset",
						"Heading",
						"Output Width",
						"Filler",
						"Action",						
						"Start character",
						"Pattern", 
						"Input DSN", 
						"Column In", 
						"Column Out", 
						"Maximum",
						"Minimum",
						"Value",
						"Start Value",
						"End Value",
						"Increment",
						"Cycle", 						
	};
	
	public ErrorTracker(TemplateEditor editor) {
		this.editor = editor;
		count = 0;
	}
	
	/**
	 * Invalid codes and null messages are ignored. Setting the same code twice replaces the
	 * message without raising count: setError(PATTERN, "a") followed by setError(PATTERN, "b")
	 * leaves count at 1.
	 */
	public void setError(int errorCode, String message) {
		if(!errorCodeValid(errorCode))
			return;
		
		if(message == null)
			return;
		
		//If there was no error before, then we increase count, if there is an error we must be 
		// modifying it
		if(errors[errorCode] == null) {
			count++;
		}
		
		errors[errorCode] = new ItemValidationError(itemNames[errorCode], message);
		
		if(indicators[errorCode] != null) {
			//Throw the error indicator up
			indicators[errorCode].setImage(JFaceResources.getImage(Dialog.DLG_IMG_MESSAGE_ERROR));
		}

		editor.updateErrorStatus(getFirstErrorMessage());
	}
	
	public void setWarning(int warningCode, String message) {
		if(!errorCodeValid(warningCode))
			return;
		
		if(message == null)
			return;
	}
	
	public void clearError(int errorCode) {
		if(!errorCodeValid(errorCode))
			return;
		
		if(errors[errorCode] != null) {
			//There WAS an error, lower count
			count--;
			errors[errorCode] = null;
		}
		
		if(indicators[errorCode] != null) {
			//Hide the error indicator
			indicators[errorCode].setImage(null);
		}
		
		editor.updateErrorStatus(getFirstErrorMessage());
	}
	
	/**
	 * Returns the message of the error recorded for the given code, or null if there is none.
	 */
	
	public String getError(int errorCode) {
		if(!errorCodeValid(errorCode))
			return null;
		
		if(errors[errorCode] == null)
			return null; //No error hurray!
		
		return errors[errorCode].getMessage();
	}
	
	private String getFirstErrorMessage() {
		for(int i = 0; i < errors.length; i++) {
			if(errors[i] != null) {
				return errors[i].getMessage();
			}
		}
		
		return null;
	}
	
	public int getErrorCount() {
		return count;
	}
	
	/**
	 * Codes outside the valid range are ignored. A label registered after an error is set is not
	 * updated until the next setError or clearError for that code.
	 */
	public void addNotifyCLabel(int errorCode, CLabel indicator) {
		if(errorCodeValid(errorCode))
			indicators[errorCode] = indicator;
	}
	
	private static boolean errorCodeValid(int code) {
		if(code < 0 || code >= NUM_MAX_ERRORS)
			return false;
		
		return true;
	}
	
	/**
	 * Returns null rather than an empty array when there are no errors. Otherwise it returns an
	 * array of exactly count entries, filled in code order, which relies on count matching the
	 * number of non-null slots.
	 */
	public ItemValidationError[] getAll() {
		if(count == 0)
			return null;
		
		ItemValidationError[] result = new ItemValidationError[count];
		int j=0;
		
		for(int i = 0; i < NUM_MAX_ERRORS; i++) {
			if(errors[i] != null) {
				result[j] = errors[i];
				j++;
			}
		}
		
		return result;
	}
}
