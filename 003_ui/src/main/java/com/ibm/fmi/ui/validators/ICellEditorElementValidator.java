package com.ibm.fmi.ui.validators;

/**
 * Unlike ICellEditorValidator, the edited element is passed along with the value.
 */
public interface ICellEditorElementValidator {
	String COPY_RIGHT = "  Copyright Example Vendor. All rights reserved."; //$NON-NLS-1$

	/**
	 * Validates the given value for the given element, and returns an error message if the value is invalid else null
	 */
	String isValid(Object element,Object value);
}
