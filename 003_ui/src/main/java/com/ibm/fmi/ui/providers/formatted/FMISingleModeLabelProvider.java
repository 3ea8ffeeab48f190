package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.data.display.HexFieldWrapper;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This class contains the label provider for the single-record tree/form
 * editing mode.  This provider, as opposed to the table mode provider, must
 * handle multiple element types, because not all elements in the single-
 * mode tree are fields - hex rows appear there as well.
 * The provider needs to check the type of the element it is dealing with
 * and return the correct string based on that. 
 */
public class FMISingleModeLabelProvider extends LabelProvider implements
		ITableLabelProvider {
	
	public static final String COPY_RIGHT =
											 "  Licensed Materials - Property of Example Vendor, 5724-T07, " +
											 "Copyright Example Vendor 2007, 2010 All rights reserved.  US Government Users " +
											 "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
											 "Schedule Contract with Example Vendor.";

	/**
	 * No images to add to the form.
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Return the text for the given column.  The text returned depends on the
	 * column and the type of element.
	 */
	public String getColumnText(Object element, int columnIndex) {
		
		// Field rows and hex rows share this tree, so the element type decides how the columns are
		// read.
		if(element instanceof FieldType){
			FieldType curField = (FieldType)element;
		    Symboltype sym = curField.getSymbol();
	
		    switch (columnIndex) {
		    
		    	//Name
		        case 0:
		        	// Fields with a range set show no name and no value, only picture, type, start
		        	// and length.
		        	if (curField.isSetRange())
		        		return null;
		        	// A dimension string is appended directly to the symbol name, with no
		        	// separator.
		        	if (curField.getDim() != null)
		        		return sym.getName().concat(curField.getDim());
		            return sym.getName();
		            
		        //Picture
		        case 1:
		            return curField.getSymbol().getPicture();
		            
		            
		        //Type
		        case 2:
		            return curField.getSymbol().getType().getLiteral();
		            
		            
		        //Start, Len, Value
		        case 3:
		            return getStartPos(curField);
		        case 4:
		            // A length set on the field takes precedence over the symbol's length.
		            return curField.isSetLen() ? Integer.toString(curField
		                    .getLen()) : Integer.toString(curField.getSymbol()
		                    .getLength());
		        case 5:
		        	if (curField.isSetRange())
		        		return null;
		            return curField.getValue();
		        default:
		            break;
		            }
		  
		}else if(element instanceof HexFieldWrapper){
			String curHexDigit;
			
			// Hex rows carry text only in the value column (5). isFirstDigit selects which hex
			// string this row shows. Other columns get an empty string rather than null.
			if(columnIndex == 5){
				curHexDigit = ((HexFieldWrapper)element).getHexString(((HexFieldWrapper)element).isFirstDigit());
			}
			else{
				curHexDigit = "";
			}
			
			return curHexDigit;
		}
	              
    // Reached for unknown element types and also for a FieldType with a column index outside 0-5.
    return UiPlugin.getString("Editor.error.unrecognized");
	
	}
	
	/**
     * Returns the string containing the start position of the given field.
     */
    private String getStartPos(FieldType curField) {
        String res;
        // Offset symbols always use the computed start. Otherwise a start set on the field
        // overrides the symbol's start.
        if (curField.getSymbol().isOffset()) {
            res = Integer.toString(curField.getCorrectStartPos());
        } else {
            res = curField.isSetStart() ? Integer.toString(curField.getStart())
                    : Integer.toString(curField.getSymbol().getStart());
        }
        return res;
    }


}
