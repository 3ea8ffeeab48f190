/*
 * Holds the single notice string that other classes copy into their own COPY_RIGHT constants.
 */
package com.ibm.fmi.client;

public class Copyright {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
}
