package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/** 
 *  Label provider for the column of Field names and column of Field values
 *
 */ 
public class FMISingleModeLabelProvider
    extends LabelProvider
    implements ITableLabelProvider {

	/**
	 * Copyright notice
	 */
	public final static String COPY_RIGHT = 
		"  Licensed Materials - Property of Example Vendor, 5724-T04, " +								//$NON-NLS-1$
		"(C) Copyright Example Vendor Ltd. 2007" +														//$NON-NLS-1$
                                " All rights reserved.  US Government Users Restricted Rights - " +		//$NON-NLS-1$
                                "Use, duplication or disclosure restricted by GSA ADP Schedule" +       //$NON-NLS-1$
                                " Contract with Example Vendor Ltd.";                                             //$NON-NLS-1$

	/**
	 * Returns the column image
	   	@param columnIndex the column index 
   		@param element the model element  
   		@return Image
	*/
	public Image getColumnImage(Object element, int columnIndex) { 
		// Single mode shows no images in any column.
		return null;
	}
	
	/**
	 * Gets the column text for a specific <code>Field</code> and column.
	 * Column 0 will be the Field name.
	 * Column 1 will be the <code>Field</code> value.
	 * For a <code>HexFieldWrapper</code> column 1 shows its hex string and
	 * the other columns are empty. Anything else is reported as unrecognized.
	 * 
	 * @param element the model <code>Field</code> that needs to be painted
	 * @param columnIndex the column that needs to be painted (can be 0 or 1)
	 * @return String The column text in String format.
	 */
	public String getColumnText(Object element, int columnIndex) {
		// For a field, any column other than 0 or 1 falls out of the switch and shows the
		// unrecognized message.
		if (element instanceof Field) {
		    Field curField = (Field)element;
			switch (columnIndex) {
				case 0 :
					return curField.getName();
				case 1 :
					return curField.getAsciiStr();
	        }
		} 
		else if (element instanceof HexFieldWrapper) {
			// Hex rows leave every column except 1 empty rather than reporting them unrecognized.
			if (columnIndex == 1) {
				return ((HexFieldWrapper)element).getHexString();
			}
			else return "";
		}
			return UiPlugin.getString("Editor.error.unrecognized");	//$NON-NLS-1$
	}
} // END FMISingleModeLabelProvider
