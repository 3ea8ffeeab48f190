/*
 * Opens each item of the current structured selection in browse mode through the shared
 * EditorOpener instance, one element at a time. A failure on one element is traced and logged as
 * an error status with message CRRZF0007e, and the loop carries on with the next element, so one
 * bad resource does not stop the others from opening.
 */
package com.ibm.fmi.client.adapter;

import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.rse.mvs.client.ui.actions.SystemMVSEditFilesAction;
import com.ibm.ftt.ui.resources.core.editor.EditorOpener;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens the selected MVS resources for browsing.
 */
/*
 * METHOD INDEX...
 * 
 * run() Run this action on all the selected items
 * 
 */
public class BrowseAction extends SystemMVSEditFilesAction {

	public final static String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$
	
	BrowseAction(String label, String tooltip, Shell shell)
	{
		super(label,tooltip,shell);
	}
	public void run()
	{
			FMITrace.trace(this,3,"run ENTRY."); //$NON-NLS-1$

			IStructuredSelection selection = getSelection();

			
			Iterator it = selection.iterator();
			while(it.hasNext())
			{
				Object element = it.next();
				
				// And browse it.
				try {
					EditorOpener.getInstance().browse(element);
				} catch (Exception e) {

					FMITrace.trace(this, 3,"Exception opening resource." + e.getMessage()); //$NON-NLS-1$
					String errorId = "CRRZF0007e"; //$NON-NLS-1$
					// The status is filed under the plug-in id com.ibm.ftt.rse.mvs.client.ui and
					// keeps the caught exception as its cause, so the log entry carries its stack
					// trace.
					Status status = new Status(IStatus.ERROR,"com.ibm.ftt.rse.mvs.client.ui",Messages.getString(errorId),e); //$NON-NLS-1$
					FMILogger.log(status);
				}
			}
			
			FMITrace.trace(this,3,"run EXIT."); //$NON-NLS-1$
	}
}
