/*
 * Fills the placeholder section shown when no language category exists. It sets a one-column grid
 * and a help id, and shows one localized message. The message is kept to a fixed width.
 */
package com.ibm.fmi.ui.properties.formpages;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.ftt.ui.properties.formpages.core.FormPageContent;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormText;

public class NoLanguageFormPageContent extends FormPageContent {
	
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved." +
	"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public void createContent(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.ibm.fmi.cshelp.no_language_settings");
		
		// Uses the toolkit of the inherited managedForm so the text matches the form's styling.
		// The true argument turns on focus tracking.
		FormText text = managedForm.getToolkit().createFormText(parent, true);
		// Both false flags mean the message is shown as plain text, with no tag parsing and no URL
		// expansion.
		text.setText(UiPlugin.getString("NoLanguageFormPageContent.selectLanguageCategory"), false, false);
		
		GridData gd = new GridData();
		// A 400-pixel width hint gives the text a set width to wrap at, instead of sizing to one
		// long line.
		gd.widthHint = 400;
		text.setLayoutData(gd);
		
	}

}
