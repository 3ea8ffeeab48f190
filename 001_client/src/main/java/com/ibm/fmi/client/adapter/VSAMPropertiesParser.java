package com.ibm.fmi.client.adapter;

public class VSAMPropertiesParser {

	public final static String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * Reads lines of pos=value into a 77-slot array. Unlisted slots stay empty strings, and
	 * positions above 76 are skipped.
	 */
	public static String[] parseAttributes(String attributes) {

		int i;

		String[] attrList = new String[PropertiesConstants.ATTR_LIST_SIZE];
		// Initialize all entries
		for (i = 0; i < attrList.length; i++)
			attrList[i] = ""; //$NON-NLS-1$

		String[] attrItems = attributes.split("\n"); //$NON-NLS-1$
		for (i = 0; i < attrItems.length; i++) {
			// Only the part before a second '=' is kept, so 5=a=b stores a. A line like 3= yields
			// an empty value, which is stored as an empty string.
			String[] keyVal = attrItems[i].split("=", -1); //$NON-NLS-1$
			int valPos = Integer.parseInt(keyVal[0]);
			// be safe if a property does not fit
			if (valPos < PropertiesConstants.ATTR_LIST_SIZE)
				attrList[valPos] = keyVal[1];
		}

		return attrList;
		
	}
}
