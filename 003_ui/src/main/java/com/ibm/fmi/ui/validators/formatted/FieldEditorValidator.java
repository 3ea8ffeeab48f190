/*
 * Validates text typed into a record editor cell. For hex record or field wrappers, every
 * character must be a hexadecimal digit. For a display line, the value goes to the sequence field
 * at fieldIndex. It returns a localized message, or null when no check applies or the value
 * passes.
 */
package com.ibm.fmi.ui.validators.formatted;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexFieldWrapper;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.widgets.Item;

public class FieldEditorValidator implements ICellEditorValidator,ICellEditorElementValidator {
	public static final String COPY_RIGHT = "  Copyright Example Vendor. All rights reserved."; //$NON-NLS-1$
	
	private int fieldIndex;
	
	/**
	 * Set only by the two-argument constructor; when it is null, the one-argument isValid applies
	 * no check.
	 */
	private Object element;
	
	public FieldEditorValidator(int fieldIndex){
		this.fieldIndex=fieldIndex;
	}
	
	public FieldEditorValidator(Object element,int fieldIndex){
		this.element=element;
		this.fieldIndex=fieldIndex;
	}
	
	   

	public String isValid(Object value) {
		return isValid(element, value);
	}


	public String isValid(Object element, Object value) {
		IStatus status=null;
		// Replaces a table or tree item with its data object; this reassigns the parameter only,
		// not the field.
		if (element !=null && element instanceof Item) element=((Item) element).getData();
		if (value==null) return null;
		if (element instanceof HexRecordWrapper || element instanceof HexFieldWrapper) {
			// The value must be a String. Example: "0a1G" passes '0', 'a' and '1', then returns
			// the hex error naming 'G'. An empty string passes.
			char[] chars=((String) value).toCharArray();
			for (int i=0; i<chars.length; i++) {
				switch (chars[i]) {
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case 'A':
				case 'B':
				case 'C':
				case 'D':
				case 'E':
				case 'F':
				case 'a':
				case 'b':
				case 'c':
				case 'd':
				case 'e':
				case 'f':
					break;
				default:
					return UiPlugin.getString("Editor.error.hex", new Object[] {Character.valueOf(chars[i])}); //$NON-NLS-1$
				} 
			}
		}
		// A field's value is checked by the converter of its type (its record's field of the seq).
		else if (element instanceof DisplayLine && ((DisplayLine) element).getRecord().getSeqenceField(fieldIndex) != null)
			status = ((DisplayLine) element).getRecord().getSeqenceField(fieldIndex).isFieldValid((String) value);
		// When a status was produced, its message is returned whatever its severity.
		return (status != null ? status.getMessage() : null);
	}	
}
