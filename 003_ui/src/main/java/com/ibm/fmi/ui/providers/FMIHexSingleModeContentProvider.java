package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.fieldgroup.Field;

import java.util.Vector;

/**
 * This class provides the content for a SingleType table viewer where
 * the rows alternate between Fields and hex representations of
 * those Fields.
 *  
*/
public class FMIHexSingleModeContentProvider
  extends FMISingleModeContentProvider
{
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
	 * Returns the array of elements that should be displayed in 
	 * a TableType viewer in single mode.
	 * 
	 * @return Object[]  the array of Fields and HexFieldWrappers to be displayed to the editor
	 *                   where index 0, 3, etc will be Fields and index 1, 2, 4, 5, etc will be 
	 *                   HexFieldWrappers which represent the hex versions of the previous field.
	 * @see IStructuredContentProvider
	 */
	public Object[] getElements(Object inputElement) {
		Record rec = null;
		if (inputElement instanceof Record) {
			rec = (Record)inputElement;
			if (rec != null  && rec.getLayout().numDisplayFields() != 0) {
				// The initial capacity holds three rows per display field.
				Vector fieldVector = new Vector(rec.getLayout().numDisplayFields()*3);
				for (int i = 0; i < rec.numDisplayFields(); i++) {
					Field curField = rec.getDisplayField(i);
					fieldVector.add(curField);
					fieldVector.add(new HexFieldWrapper(curField, true));
					fieldVector.add(new HexFieldWrapper(curField, false));
				}
			  return fieldVector.toArray();
			}
		}
		// No rows when the input is not a record or its layout has no display fields.
		return new Object[0];
	}
}
