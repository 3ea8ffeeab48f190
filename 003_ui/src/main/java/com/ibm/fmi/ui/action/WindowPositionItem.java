package com.ibm.fmi.ui.action;

import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * To show the position of the current window on the status line
 *
 */
public class WindowPositionItem extends StatusLineContributionItem implements
		IPropertyListener {

	/**
	 * Copyright statement
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007"
		+ " All rights reserved."
		+ "  US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	public static final String recStr = "Records "; //$NON-NLS-1$

	public static final String separator = " - "; //$NON-NLS-1$

	private FileManagerIntegrationEditor editor;

	/**
	 * Constructor
	 * 
	 * @param visible -
	 *            <code>true</code> if the item is visible.
	 */
	public WindowPositionItem(boolean visible) {
		// Width is the prefix and separator plus 16 characters for the numbers and bracketed
		// total: 8 + 3 + 16 = 27.
		super("com.ibm.fmi.WindowPositionItem", visible, recStr //$NON-NLS-1$
				.length()
				+ separator.length() + 16);
		// Stays empty until an editor is set.
		setText(""); //$NON-NLS-1$
	}

	/**
	 * Set the editor being contribute to the status line.
	 * 
	 * @param editor -
	 *            the editor.
	 */
	public void setEditor(IEditorPart editor) {
		if (editor instanceof FileManagerIntegrationEditor) {
			// Detach from the previous editor so its position changes no longer reach this item;
			// other editor types leave it attached.
			if (this.editor != null) {
				this.editor.removePropertyListener(this);
			}
			this.editor = (FileManagerIntegrationEditor) editor;
			this.editor.addPropertyListener(this);
			// Show the current window at once instead of waiting for a position event.
			setPosition(this.editor.getStartRecord(), this.editor
					.getEndRecord(), this.editor.getTotalNumRecords());
		}
	}

	/**
	 * Set the position of the current window.
	 * 
	 * @param start -
	 *            start position
	 * @param end -
	 *            end position
	 * @param totalRecord -
	 *            total no of records.
	 */
	public void setPosition(int start, int end, int totalRecord) {
		// Start 1, end 50 and total 200 give "Records 1 - 50 (200)".
		setText(recStr + start + separator + end + " (" + totalRecord + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @see org.eclipse.ui.IPropertyListener#propertyChanged(java.lang.Object,
	 *      int)
	 */
	public void propertyChanged(Object source, int propId) {
		// 2053: window position property of the editor
		if (propId == 2053
				&& source instanceof FileManagerIntegrationEditor) {
			// Position is read from the event's source, not from the stored editor field.
			FileManagerIntegrationEditor e = (FileManagerIntegrationEditor) source;
			setPosition(e.getStartRecord(), e.getEndRecord(), e
					.getTotalNumRecords());
		}
	}
}
