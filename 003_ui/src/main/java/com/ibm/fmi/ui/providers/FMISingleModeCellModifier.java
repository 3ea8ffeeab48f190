package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**              
 *  FMISingleModeCellModifier
 *  ________________________
 *  This class implements the ICellModifier interface and is responsible for the 
 *  editing, data selection, and property operations that are performed on the table
 *  viewer.  
 */
public class FMISingleModeCellModifier implements ICellModifier{

    /**
     * Constructor
     */
    public FMISingleModeCellModifier() {}
    
    
    /** 
     * Modifies the passed in element with the new content
     * 
     * @param data element selected for modification
     * @param property Which cell is selected (could be data or field name)
     * @param value new value for cell content
     * @see org.eclipse.jface.viewers.ICellModifier
     */
	public void modify(Object data, String property, Object value) {
		// A null value is traced at level 1 and ignored. The check comes before unwrapping, so the
		// trace shows the raw element.
		if (value == null) {
			UiPlugin.trace(1, this, "property " + property + " on element " + data + " was set to be null.  Returning", null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return;
		}
        // The viewer may pass the table Item, so unwrap to the bound model object.
        if (data instanceof Item) {
            data = ((Item) data).getData();
        }
		// The field-name column is read-only. This empty branch keeps it from reaching the data
		// branch.
		if (property.equals(UiPlugin.getString("FIELD_TITLE"))){ //$NON-NLS-1$
			//intentionally left blank.  This is so these columns cannot be edited
		} else if (property.equals(UiPlugin.getString("DATA_TITLE"))){ //$NON-NLS-1$
            // Fields are set from ASCII text and hex field wrappers from hex digits. Any other
            // element type is left unchanged.
            if (data instanceof Field) {
    			try {
    				Field d = (Field)data;
    				d.setASCIIStr((String)value, true);
    			} catch (FMIConversionException e) {
    				UiPlugin.trace(0, this, "property " + property + " on element " + data + " is invalid.", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    			} catch (FMIKeyException e) {
    				UiPlugin.trace(0, this, "property " + property + " on element " + data + " is invalid.", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    			} catch (FMIModelException e) {
    				UiPlugin.trace(0, this, "property " + property + " on element " + data + " is invalid.", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    			}
            } else if (data instanceof HexFieldWrapper){
		        try {
                    ((HexFieldWrapper) data).setHexString((String)value);
                } catch (FMIConversionException e) {
                    UiPlugin.trace(0, this, "property " + property + " on element " +  //$NON-NLS-1$ //$NON-NLS-2$
    						data + " is invalid.", e); //$NON-NLS-1$
                } catch (FMIKeyException e) {
                	UiPlugin.trace(0, this, "property " + property + " on element " +  //$NON-NLS-1$ //$NON-NLS-2$
    						data + " is invalid.", e); //$NON-NLS-1$
    			} catch (FMIModelException e) {
    				UiPlugin.trace(0, this, "property " + property + " on element " +  //$NON-NLS-1$ //$NON-NLS-2$
    						data + " is invalid.", e); //$NON-NLS-1$
    			}
		    }
        }
	}
	
	/**
	 * Attempts to modify the property passed in for the given element
	 * @param data to be modified
	 * @param property Which cell is selected (could be data or field name)
	 * @see org.eclipse.jface.viewers.ICellModifier.canModify();
	 * 
	 * returns true of data can be modified
	 */
	public boolean canModify(Object data, String property) {
		// Any non-empty property except the field-name column counts as editable, whatever the
		// element. modify then decides by element type.
		if (property != null && !property.equals("") && !property.equals(UiPlugin.getString("FIELD_TITLE"))) return true;//$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}

	/**
	 * Retrieves and returns the value of the given element
	 * @param data to have its value retrieved
	 * @param property Which cell is selected (could be data or field name)
	 * @see org.eclipse.jface.viewers.ICellModifier.getValue(); 
	 * @return content of the desired cell
	 */
	public Object getValue(Object data, final String property) {
		// Only the data column yields content. The field-name column and unknown element types
		// both show empty text.
		if (property.equals(UiPlugin.getString("DATA_TITLE"))){  //$NON-NLS-1$
		    if (data instanceof Field) {
		        return ((Field) data).getAsciiStr();
		    } else if (data instanceof HexFieldWrapper) {
		        return ((HexFieldWrapper) data).getHexString();
		    }
		}
		return "";  //$NON-NLS-1$
	}
}
