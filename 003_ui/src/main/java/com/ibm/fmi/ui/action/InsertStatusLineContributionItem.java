package com.ibm.fmi.ui.action;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * An insert contribution item to show the editor's insert/ overwrite mode in
 * the status line.
 */
public class InsertStatusLineContributionItem extends StatusLineContributionItem
		implements IPropertyListener {

	/**
	 * Copyright statement
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007"
		+ " All rights reserved."
		+ "  US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private FileManagerIntegrationEditor editor;

	/**
	 * Constructor
	 */
	public InsertStatusLineContributionItem(boolean visible) {
		// Width fits the longest of the three mode labels plus two characters, so switching
		// between them never truncates; labels of 9, 6 and 9 characters give a width of 11.
		super("com.ibm.fmi.InsertStatusLine", visible, Math.max(Math.max(UiPlugin.getString("Insert.Overwrite").length(), //$NON-NLS-1$
			UiPlugin.getString("Insert.Insert").length()), //$NON-NLS-1$
			UiPlugin.getString("Insert.ReadOnly").length()) + 2); //$NON-NLS-1$
	}

	protected void updateText() {
		// Overwrite mode is checked first, so an editor in overwrite mode shows the overwrite
		// label even when it is read-only.
		if (editor.isOverwriteMode()) {
			setText(UiPlugin.getString("Insert.Overwrite")); //$NON-NLS-1$
		} else {
			if (editor.readOnly()){
				setText(UiPlugin.getString("Insert.ReadOnly")); //$NON-NLS-1$
			}else{
				setText(UiPlugin.getString("Insert.Insert")); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Set the editor being contribute to the status line.
	 * 
	 * @param editorPart -
	 *            the editor.
	 */
	public void setEditor(IEditorPart editorPart) {
		if (editorPart instanceof FileManagerIntegrationEditor) {
			// Detach from the previous editor so it no longer updates this item; any other editor
			// type leaves the current one attached.
			if (editor != null) {
				editor.removePropertyListener(this);
			}
			this.editor = (FileManagerIntegrationEditor) editorPart;
			this.editor.addPropertyListener(this);
			// Show the current mode at once instead of waiting for the next property change.
			updateText();
		}
	}

	/**
	 * 
	 * @see org.eclipse.ui.IPropertyListener#propertyChanged(java.lang.Object,
	 *      int)
	 */
	public void propertyChanged(Object source, int propId) {
		// 2050: insert mode property of the editor
		if (propId == 2050) {
			updateText();
		}
	}
}
