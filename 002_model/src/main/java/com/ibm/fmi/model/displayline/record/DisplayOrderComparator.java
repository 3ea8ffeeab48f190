/*
 * Orders fields ascending by their display order number, giving -1, 0 or 1, so sorting a field
 * array puts lower display orders first and leaves equal ones tied.
 */
package com.ibm.fmi.model.displayline.record;

import com.ibm.fmi.model.fieldgroup.Field;

import java.util.Comparator;

/**
 * Comparator used to sort array of fields in displayOrder
 */
public class DisplayOrderComparator implements Comparator<Field> {
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  " 
		+ "US Government Users Restricted Rights - Use, duplication or disclosure " 
		+ "restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Compares the displayOrder of the two fields
	 */
	public int compare(Field o1, Field o2) {
		int display1;
		int display2;
		// A null argument fails instanceof, so it compares equal to anything rather than throwing.
		if (o1 instanceof Field && o2 instanceof Field){
			display1 = ((Field)o1).getDisplayOrder();
			display2 = ((Field)o2).getDisplayOrder();
		}
		else{
			return 0;
		}
		if (display1 == display2) {
			return 0;
		}
		// Display orders 3 and 7 give -1, so 3 sorts first.
		return display1 < display2 ? -1 : 1;
	}
}
