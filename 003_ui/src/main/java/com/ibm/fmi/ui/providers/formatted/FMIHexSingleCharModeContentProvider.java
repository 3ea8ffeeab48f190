/*
 * Supplies a single-record viewer with three rows for one record: the record itself, then two hex
 * wrappers built from it, one with the flag true and one with false. Input may be a display line
 * or a record; any other input, or a line with no record, yields no rows.
 */
package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;

public class FMIHexSingleCharModeContentProvider extends
		FMISingleModeContentProvider {
	
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	@Override
	public Object[] getElements(Object inputElement) {
		
		RecType rec = null;
		if (inputElement instanceof DisplayLine){
			rec = ((DisplayLine) inputElement).getRecord();
		} else if (inputElement instanceof RecType){
			rec = (RecType) inputElement;
		} else {
			return new Object[0];
		}
		if (rec == null){
			return new Object[0];
		}
		return new Object[] {rec, new HexRecordWrapper(rec, true), new HexRecordWrapper(rec, false)};
	}

}
