package com.ibm.fmi.ui.actions;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * This status line item represents the active key mode for the cursor in the
 * editor.
 */
public class InsertStatusLineContributionItem extends StatusLineContributionItem implements IPropertyListener {
	public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Acme Systems, 5724-T07, " //$NON-NLS-1$
        + "Copyright Acme Systems 2007, 2010 " //$NON-NLS-1$
        + "All rights reserved.  " //$NON-NLS-1$
        + "US Government Users Restricted Rights - " //$NON-NLS-1$
        + "Use, duplication or disclosure " //$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$
	private FMIFormattedDataEditor editor;

	/**
	 * Creates a key mode contribution item.
	 */
	public InsertStatusLineContributionItem(boolean visible) {
		// Width fits the longest of the three mode labels plus 2; labels of 9, 6 and 9 characters
		// give 11.
		super("com.ibm.fmi.InsertStatusLine", visible, //$NON-NLS-1$
			Math.max(Math.max(
			UiPlugin.getString("Insert.Overwrite").length(), UiPlugin.getString("Insert.Insert").length()), UiPlugin.getString("Insert.ReadOnly").length()) + 2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	protected void updateText() {
		// Overwrite takes precedence over read-only, and insert is shown otherwise. An editor must
		// already be set.
		if (editor.isOverwriteMode())
			setText(UiPlugin.getString("Insert.Overwrite")); //$NON-NLS-1$
		else if (editor.readOnly() )
			setText(UiPlugin.getString("Insert.ReadOnly")); //$NON-NLS-1$
		else
			setText(UiPlugin.getString("Insert.Insert")); //$NON-NLS-1$
	}

	public void setEditor(IEditorPart part){
		
		if (part instanceof FMIFormattedDataEditor){
			// Detach from the previous editor first so that only the current editor's mode changes
			// update this item.
			if (editor != null){
				editor.removePropertyListener(this);
			}
			editor = (FMIFormattedDataEditor) part;
			editor.addPropertyListener(this);
			// The text is set at once so the item matches the new editor before any property
			// change arrives.
			updateText();
		}
	}

	public void propertyChanged(Object source, int propId) {
		// 2050: the editor's insert-mode property
		if (propId == 2050)
				updateText();
	}

}
