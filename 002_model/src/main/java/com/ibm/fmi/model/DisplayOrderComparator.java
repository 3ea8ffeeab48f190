package com.ibm.fmi.model;

import java.util.Comparator;

/**
 * This comparator is used to forcibly implement the order of the field collections produced
 * by the layout class. Iterators of a field group will iterate over the groups fields in the
 * order that they appear on the screen
 */
public class DisplayOrderComparator implements Comparator<Field> {
	
	public int compare(Field arg0, Field arg1) {
		
		// A null argument fails this check and compares as equal (0).
		if ((arg0 instanceof Field) && (arg1 instanceof Field)) {
			int displayOrderA = arg0.getDisplayOrder();
			int displayOrderB = arg1.getDisplayOrder();
			
			// Equal display orders compare as equal (0).
			return (displayOrderA < displayOrderB? -1 : (displayOrderA == displayOrderB? 0 : 1));
		} else 
			return 0;
	}
}
