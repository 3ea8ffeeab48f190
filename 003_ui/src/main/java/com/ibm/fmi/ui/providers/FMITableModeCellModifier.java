package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.displayline.shadowline.ShadowLine;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**              
 *  FMITableModeCellModifier
 * 
 *  This class implements the ICellModifier interface and is responsible for the 
 *  editing, data selection, and property operations that are performed on the table
 *  viewer.  
 */
public class FMITableModeCellModifier implements ICellModifier {
    
	/**
     * Constructor
     */
	public FMITableModeCellModifier() {}
    
	/** 
     * Modifies the passed in element with the new content
     * 
     * @param data element selected for modification
     * @param property which cell is selected (fieldNum)
     * @param value new value for cell content
     * 
     * @see org.eclipse.jface.viewers.ICellModifier
     */
	public void modify(Object data, String property, Object value) {
		// Unwrap the Item first so the null-value trace names the model object.
		if (data instanceof Item) {
			data = ((Item) data).getData();
		}
		if (value == null) {
			UiPlugin.trace(1, this, "property " + property + " on element " + data + " was set to be null.  Returning", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return;
		}
		// The property is the column's field index as decimal text, so "3" selects display field
		// 3. Non-numeric text throws NumberFormatException, which is not caught here.
		int fieldNum = Integer.parseInt(property);
		if (data instanceof Record) {
			Record dl = (Record) data;
			// The index addresses the record's display fields. Failures in the setter are only
			// traced.
			Field d = dl.getDisplayField(fieldNum);
			try {
				d.setASCIIStr((String)value, true);
			} catch (FMIConversionException e) {
				UiPlugin.trace(0, this, "property " + property + " on element " + data + " is invalid.", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch (FMIKeyException e) {
				UiPlugin.trace(0, this, "property " + property + " on element " + data + " is invalid.", e);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch (FMIModelException e) {
				UiPlugin.trace(0, this, "property " + property + " on element " + data + " is invalid.", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		} else if (data instanceof HexRecordWrapper){
		    // The hex wrapper is given the same field index, so the edit goes to that field's hex
		    // text.
		    try {
                ((HexRecordWrapper) data).setHexString((String)value, fieldNum);
            } catch (FMIConversionException e) {
                UiPlugin.trace(0, this, "property " + property + " on element " + data + " is invalid.", e);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            } catch (FMIKeyException e) {
				UiPlugin.trace(0, this, "property " + property + " on element " + data + " is invalid.", e);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch (FMIModelException e) {
				UiPlugin.trace(0, this, "property " + property + " on element " + data + " is invalid.", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
    }

	/**
     * Attempts to modify the property passed in for the given element
     * @param data element selected for modification
     * @param property which cell is selected (fieldNum)
     * @see org.eclipse.jface.viewers.ICellModifier
     * TODO: see if this can be made more efficient
     */
    public boolean canModify(Object data, String property) {
		// The "-1" column and shadow lines are never editable. These checks run before parsing, so
		// "-1" is rejected without being looked up.
		if (property == null || property.equals("-1") || data instanceof ShadowLine) return false;//$NON-NLS-1$
		
		int fieldNum = Integer.parseInt(property);
		// For records, editability follows the addressed field's own flag. Hex wrappers and all
		// other elements are reported editable.
		if(data instanceof Record) {
        	Record rec = (Record)data;
        	Field field = rec.getDisplayField(fieldNum);
		    return field.isEditable();
		} else {
		    return true;
		}
	}
	
	/**
     * Retrieves and returns the value of the given element
     * @param mainObj element whose value should be retrieved and returned
     * @param property which cell is selected (fieldNum)
     * @see org.eclipse.jface.viewers.ICellModifier
     */
    public Object getValue(Object mainObj, String property) {
    	// The property is parsed before the type checks, so a non-numeric property throws even for
    	// elements that would return null.
    	int fieldNum = Integer.parseInt(property);
    	if(mainObj instanceof HexRecordWrapper) {
    	    HexRecordWrapper hrsw = (HexRecordWrapper) mainObj;
    	    return hrsw.getHexString(fieldNum);
    	}
    	if(mainObj instanceof Record) {
        	Record rec = (Record)mainObj;
		return rec.getDisplayField(fieldNum).getAsciiStr();
        }
    	// Elements that are neither hex wrappers nor records yield null here, not empty text.
    	return null;
    }
    
	/**
	 * Calls upon the parent to retrieve and return the layout of the given element
	 * @param element whose layout is needed
	 * @return layout
	 */
	protected RecordLayout getLayout(Object element) {
		// Fields and hex field wrappers yield a layout only when their parent resource is a
		// Record. Every other case returns null.
		RecordLayout layout = null;
		if (element instanceof DisplayLine) {
		    DisplayLine fancy = (DisplayLine)element;
		    layout = fancy.getLayout();
    	} else if (element instanceof Field  && ((Field) element).getParentResource() instanceof Record) {
		    Field field = (Field)element;
		    Record record = (Record)field.getParentResource();
		    layout = record.getLayout();
		} else if (element instanceof HexRecordWrapper) {
		    // A hex record wrapper uses the layout of the record it wraps.
		    layout = ((HexRecordWrapper) element).getRecord().getLayout();
		} else if (element instanceof HexFieldWrapper  && ((HexFieldWrapper) element).getField().getParentResource() instanceof Record) {
		    Field field = ((HexFieldWrapper) element).getField();
		    Record record = (Record)field.getParentResource();
		    layout = record.getLayout();
		}
		return layout;
	}
}
