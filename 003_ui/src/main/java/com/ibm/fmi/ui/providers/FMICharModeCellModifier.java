package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.ShadowLine;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**              
 *  FMICharModeCellModifier
 *  ________________________
 *  This class implements the ICellModifier interface and is responsible for the 
 *  editing, data selection, and property operations that are performed on the table
 *  viewer.  
 */
public class FMICharModeCellModifier implements ICellModifier{

	/**
     * Constructor
     */
    public FMICharModeCellModifier() {}
    

    /** 
     * Modifies the passed in element with the new content
     * 
     * @param data element selected for modification
     * @param property which cell is selected (can only be data in char mode)
     * @param value new value for cell content
     * 
     * @see org.eclipse.jface.viewers.ICellModifier
     */
    public void modify(Object data, String property, Object value) {
    	// Only the data column is editable in char mode. Any other property returns without
    	// touching the element.
    	if (!property.equals(UiPlugin.getString("DATA_TITLE"))) return; //$NON-NLS-1$
		// The viewer may pass the table Item rather than the element, so unwrap to the model
		// object bound to it.
		if (data instanceof Item) {
			data = ((Item) data).getData();
		}
		if (data instanceof Record) {
			Record dl = (Record) data;
        	try {
				// A rejected value is only traced at level 0. No exception reaches the viewer, and
				// the cell keeps whatever state the setter left.
				dl.setAsciiString((String)value, true);
			} catch (FMIConversionException e) {
				UiPlugin.trace(0, this, "property " + property + " on element " +  //$NON-NLS-1$ //$NON-NLS-2$
						data + " is invalid.", e); //$NON-NLS-1$
			} catch (FMIParseException e) {
				UiPlugin.trace(0, this, "property " + property + " on element " +  //$NON-NLS-1$ //$NON-NLS-2$
						data + " is invalid.", e); //$NON-NLS-1$
			} catch (FMIKeyException e) {
				UiPlugin.trace(0, this, "property " + property + " on element " +  //$NON-NLS-1$ //$NON-NLS-2$
						data + " is invalid.", e); //$NON-NLS-1$
			} catch (FMIModelException e) {
				UiPlugin.trace(0, this, "property " + property + " on element " +  //$NON-NLS-1$ //$NON-NLS-2$
						data + " is invalid.", e); //$NON-NLS-1$
			}
		} else if (data instanceof HexRecordWrapper){
		    try {
                ((HexRecordWrapper) data).setHexString((String)value);
            } catch (FMIConversionException e) {
                UiPlugin.trace(0, this, "property " + property + " on element " +  //$NON-NLS-1$ //$NON-NLS-2$
						data + " is invalid.", e); //$NON-NLS-1$
            } 
		}
    }

    /**
     * Attempts to modify the property passed in for the given element
     * @param data element selected for modification
     * @param property which cell is selected (can only be data in char mode)
     * @see org.eclipse.jface.viewers.ICellModifier
     * 
     * returns true if modify can populate
     */
    public boolean canModify(Object data, String property) {
		// Shadow lines are never editable. The null check comes first so that equals is never
		// called on null.
		if (property == null || !property.equals(UiPlugin.getString("DATA_TITLE")) || data instanceof ShadowLine) return false;//$NON-NLS-1$
		return true;
	}

    /**
     * Retrieves and returns the value of the given element
     * @param data element selected for modification
     * @param property Which cell is selected (can only be data in char mode)
     * @see org.eclipse.jface.viewers.ICellModifier
     */
    public Object getValue(Object data, String property) {
    	Record rec = null;
    	// Hex wrappers are checked first because they get the hex form instead of the ASCII form.
    	if (data instanceof HexRecordWrapper) {
    		return ((HexRecordWrapper) data).getHexString();
    	} else {
    		if(data instanceof Record) {
            	rec = (Record)data;
            }
        	try {
                return rec.getASCIIString();
            } catch (FMIConversionException e) {
            	UiPlugin.trace(0, this, UiPlugin.getString("Error.display.AN"), e); //$NON-NLS-1$
            } catch (FMIModelException e) {
            	UiPlugin.trace(0, this, UiPlugin.getString("Error.display.AN"), e); //$NON-NLS-1$
            }
        	// Reached only after a conversion or model failure, so the cell shows empty text.
        	return ""; //$NON-NLS-1$
    	}
    }
}
