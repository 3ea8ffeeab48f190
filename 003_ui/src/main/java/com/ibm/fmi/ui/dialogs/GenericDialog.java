/*
 * Shows an information message box with a single OK button, where the title and message passed in
 * are resource keys looked up through UiPlugin.
 */
package com.ibm.fmi.ui.dialogs;

import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class GenericDialog extends MessageDialog {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Acme Software, 5724-T04, (C) Copyright Acme Software 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.";
	
	/**
	 * Passes no title image and makes OK, at index 0, the default button.
	 */
	public GenericDialog(Shell parentShell, String title, String message) {
		super(parentShell, UiPlugin.getString(title), null, UiPlugin.getString(message), 
			  MessageDialog.INFORMATION, (new String[] {
											  IDialogConstants.OK_LABEL
											 }), 0);
				
				
	}
}
