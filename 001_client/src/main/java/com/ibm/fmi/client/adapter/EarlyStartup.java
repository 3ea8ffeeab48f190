/*
 * Provides the Eclipse workbench early-startup hook; earlyStartup has an empty body, so the call
 * does nothing beyond the workbench creating this object through the public no-argument
 * constructor.
 */
package com.ibm.fmi.client.adapter;

import org.eclipse.ui.IStartup;

public class EarlyStartup implements IStartup {

	public final static String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	public EarlyStartup() {}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IStartup#earlyStartup
	 */
	public void earlyStartup() {
		// Nothing to do at startup.
	}

}
