/*
 * Expands one record into a flat row list for a hex single-record viewer: each field is followed
 * by two hex field wrappers, one built with true and one with false. The record may come as a
 * display line, as the record itself, or as a selection whose first element is a record; other
 * inputs, a missing record or a record with no fields give an empty array.
 */
package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexFieldWrapper;

import java.util.Vector;

import org.eclipse.jface.viewers.StructuredSelection;

public class FMIHexSingleModeContentProvider extends FMISingleModeContentProvider {
	
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	@Override
	public Object[] getElements(Object inputElement) {
		RecType rec = null;
		if (inputElement instanceof DisplayLine){
			rec = ((DisplayLine) inputElement).getRecord();
		} else if (inputElement instanceof RecType){
			rec = (RecType) inputElement;
		} else if (inputElement instanceof StructuredSelection){
			if (((StructuredSelection)inputElement).getFirstElement() instanceof RecType){
				rec = (RecType) ((StructuredSelection)inputElement).getFirstElement();
			}else{
				return new Object[0];
			}
		}else {
			return new Object[0];
		}
		if (rec == null || rec.getField().size()==0){
			return new Object[0];
		}else{
			// Capacity is three slots per field, matching the three entries added on each loop
			// pass; e.g. a record with 4 fields gives 12 rows.
			Vector fieldVector = new Vector<FieldType>(rec.getField().size()*3);
			for (int i=0; i<rec.getField().size(); i++){
				FieldType curField = (FieldType) rec.getField().get(i);
				fieldVector.add(curField);
				fieldVector.add(new HexFieldWrapper(curField, true));
				fieldVector.add(new HexFieldWrapper(curField, false));
			}
			return fieldVector.toArray();
		}
	}

}
