package com.ibm.fmi.ui.validators.formatted;

/**
 * Same contract as the validators package interface; FieldEditorValidator implements this one.
 */
public interface ICellEditorElementValidator {
	String COPY_RIGHT = "  Copyright Example Vendor. All rights reserved."; //$NON-NLS-1$

	/**
	 * Validates the given value for the given element, and returns an error message if the value is invalid else null
	 */
	String isValid(Object element,Object value);
}
