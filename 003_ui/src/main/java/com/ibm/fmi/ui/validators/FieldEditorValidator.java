/*
 * Checks text typed into a table cell before it is applied, returning null when the text is
 * acceptable and an error message otherwise. Cells backed by a hex wrapper accept only hex digits.
 * Other cells pass the text to the model's validateASCIIchange on a record's display field or on a
 * field, and model exceptions become the returned message. fieldIndex picks the display field when
 * the element is a record.
 */
package com.ibm.fmi.ui.validators;

import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.providers.HexFieldWrapper;
import com.ibm.fmi.ui.providers.HexRecordWrapper;
import com.ibm.fmi.ui.validators.formatted.ICellEditorElementValidator;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.widgets.Item;

/**
 * Table Cell Editor Validator for the Fields
 */
public class FieldEditorValidator implements ICellEditorValidator, ICellEditorElementValidator {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T04, "  //$NON-NLS-1$
            + "(C) Copyright Example Vendor 2007 All rights reserved. "  //$NON-NLS-1$
            + " US Government Users Restricted Rights - Use, "  //$NON-NLS-1$
            + "duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

    private int fieldIndex;

    public FieldEditorValidator(int fieldIndex) {
        super();
        this.fieldIndex = fieldIndex;
    }

    /**
     * With no element the hex check is skipped and the null element is only traced, so this form
     * accepts any value.
     */
    public String isValid(Object value) {
        return isValid( null, value );
    }

	@Override
	public String isValid(Object element, Object value) {
		// Table items carry the row object as their data, so the checks below run against the
		// wrapper or model object rather than the widget.
		if( element != null && element instanceof Item )
			element = ((Item)element).getData();
        // Each character must be a hex digit in either case. The first one that is not is named in
        // the message, and an empty string passes.
        if( element instanceof HexRecordWrapper || element instanceof HexFieldWrapper ) {
            char[] chars = ((String)value).toCharArray();
            for( int i = 0; i < chars.length; i++)
            {
                switch(chars[i]) {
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
                case 'a':
                case 'A':
                case 'b':
                case 'B':
                case 'c':
                case 'C':
                case 'd':
                case 'D':
                case 'e':
                case 'E':
                case 'f':
                case 'F':
                    continue;
                default:
                    return UiPlugin.getString("Editor.error.hex", new Object[]{Character.valueOf(chars[i])});
                }
            }
            return null;
        }
		try {	
            
			// A negative fieldIndex skips the record check. A DisplayLine that matches neither
			// branch is accepted silently, while null or any other object is traced and also
			// accepted.
			if( fieldIndex >= 0 && element != null && element instanceof Record ) {
				((Record)element).getDisplayField(fieldIndex).validateASCIIchange((String)value);
			}else if( element != null && element instanceof Field) {
				((Field)element).validateASCIIchange((String)value);
            } else if( element == null || !(element instanceof DisplayLine) )
                UiPlugin.trace(0, this, UiPlugin.getString("Editor.Validator.nullField",new Object[]{element}), null);
			return null;
		} catch (FMIConversionException e) {
			UiPlugin.trace(3, this, UiPlugin.getString("Editor.Validator.badValue", new Object[]{value, Integer.valueOf(fieldIndex)}), e);
			return e.getLocalizedMessage();
		} catch (FMIKeyException e) {
			UiPlugin.trace(3, this, UiPlugin.getString("Editor.Validator.badValue", new Object[]{value, Integer.valueOf(fieldIndex)}), e);
			return e.getLocalizedMessage();
		} catch (FMIModelException e) {
			UiPlugin.trace(3, this, UiPlugin.getString("Editor.Validator.badValue", new Object[]{value, Integer.valueOf(fieldIndex)}), e);
			return e.getLocalizedMessage();
		}		
	}
}
