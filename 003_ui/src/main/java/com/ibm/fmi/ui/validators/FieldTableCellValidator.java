/*
 * Cell editor validator that accepts every value, because isValid always returns null.
 */
package com.ibm.fmi.ui.validators;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class FieldTableCellValidator implements ICellEditorValidator{	
	
	public FieldTableCellValidator() {	
	
	}

	public String isValid(Object fieldObject) {
		return null;

	}

}
