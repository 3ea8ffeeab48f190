package com.ibm.fmi.ui.editors;

import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.providers.HexFieldWrapper;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.widgets.Item;

/**
 * Called by a cell editor to validate the value entered for the current
 * item selected.  This item is one of the following objects:
 * (a) a Field
 * (b) a Record row
 * (c) a hex record or hex field wrapper
 */
public class FieldEditorValidator implements ICellEditorValidator, ICellEditorElementValidator {

    //the field number for the column being edited
    private int fieldIndex;

    
    /**
     * Constructor: this doesn't do anything time - of - construction stuff,
     * it remembers enough information so that it can answer questions about
     * validity later.  Validating is a use - time operation.
     * 
     * @param fieldIndex
     */
    public FieldEditorValidator (int fieldIndex) {
  
        this.fieldIndex = fieldIndex;
    }

    
    /**
     * @see org.eclipse.jface.viewers.ICellEditorValidator#isValid(Object)
     */
	public String isValid(Object value) {

		// With a null element none of the type checks match, so any value is traced and accepted.
		return isValid(null,value);
	}

    
	/**
	 * Overload the isValid() method by passing in 
	 * the row item for the table.
	 * 
	 * @param element the table item, or the data it references.
	 * @param value the value in the cell
	 */
	public String isValid(Object element, Object value) {
		
		//check for the common case of running in the table viewer editor, and the element
		//item being passed in is the SWT item,  rather than the data the SWT item references.
		if ( element != null  && element instanceof Item) {
		
			// Table viewers pass the SWT item; unwrap it so the instanceof checks below see the
			// model object.
			element = ((Item)element).getData();
		}
		
		//a hex row is wrapped rather than being a field,  so doesn't agree with the
		//general case. So we check for that case here, and do the
		//work of ensuring a valid hex value
		if (element instanceof HexRecordWrapper || element instanceof HexFieldWrapper) {
		    
			//validate that the input is a valid hex string
		    char [] chars = ((String)value).toCharArray();
		    // Every character must be 0-9, A-F or a-f. The first other one returns an error naming
		    // it, e.g. "1G" fails on 'G'. An empty string passes. The value must be a String.
		    for (int i=0; i<chars.length; i++) {
		        switch (chars[i]) {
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
                    case '0':
                    case 'a':
                    case 'b':
                    case 'c':
                    case 'd':
                    case 'e':
                    case 'f':
                        break;
                        
                    default:
                        return UiPlugin.getString("Editor.error.hex", new Object [] {Character.valueOf(chars[i])});  //$NON-NLS-1$
		        }
		    }
		    
		} else {
            try {
                	                
                // A Record is checked only when fieldIndex is 0 or more, since the index picks its
                // display field. With a negative index a Record goes on to the later checks.
                if (fieldIndex >= 0 && element != null && element instanceof Record) {
                    //validate the change in the field in the record
                    ((Record)element).getDisplayField(fieldIndex).validateASCIIchange((String)value);
                    
                } else if (element != null && element instanceof Field) {
                    //validate the change in a displayfield
                    ((Field)element).validateASCIIchange((String)value);
                    
                } else if (element != null && element instanceof DisplayLine) {

                    
                } else {
                    //the element is not something we recognize,  so trace it and accept the value
                    UiPlugin.trace (0, this, UiPlugin.getString("Editor.Validator.nullField", new Object [] {element}), null);      //$NON-NLS-1$
                }
                
            } catch (FMIConversionException pex) {

                // Each model failure is traced at level 3 with the value and field index. Its
                // localized message becomes the error text shown for the cell.
                UiPlugin.trace (3, this, UiPlugin.getString("Editor.Validator.badValue", new Object [] {value, Integer.valueOf(fieldIndex)}), pex);//$NON-NLS-1$
                return(pex.getLocalizedMessage());
                
            } catch (FMIKeyException kex) {

                UiPlugin.trace (3, this, UiPlugin.getString("Editor.Validator.badValue", new Object [] {value, Integer.valueOf(fieldIndex)}), kex);//$NON-NLS-1$
                return(kex.getLocalizedMessage());
                
            } catch (FMIModelException mex) {

                // FMIModelException is caught last. If the two exceptions above extend it, this
                // order is required for their handlers to compile and stay reachable.
                UiPlugin.trace (3, this, UiPlugin.getString("Editor.Validator.badValue", new Object [] {value, Integer.valueOf(fieldIndex)}), mex);//$NON-NLS-1$
                return(mex.getLocalizedMessage());
            }
		}
		
		//hooray!  The value is good.
		return null;
	}
}
