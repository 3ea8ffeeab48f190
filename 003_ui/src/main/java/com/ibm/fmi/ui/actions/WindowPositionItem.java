package com.ibm.fmi.ui.actions;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * Displays the record number of the first and last record in the current
 * window. The window information is displayed in the status bar.
 */
public class WindowPositionItem extends StatusLineContributionItem implements
		IPropertyListener {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public static final String recStr = "Records "; //$NON-NLS-1$

	public static final String separator = " - "; //$NON-NLS-1$

	/*
	 * The text editor to which we are a status line line for.
	 */
	private FMIFormattedDataEditor editor;

	/* Number of records in the dataset */
	private int totalNumberOfRecords = -1;

	public WindowPositionItem(boolean visible) {
		// The width allows for the prefix and separator plus 16 characters for the three numbers.
		super("com.ibm.fmi.WindowPositionItem", visible, recStr.length() //$NON-NLS-1$
				+ separator.length() + 16);
		setText(""); //$NON-NLS-1$
	}

	/**
	 * Sets the connected editor to the passed editor.
	 * 
	 * @param part
	 *            the editor part that is connected to this status line
	 */
	public void setEditor(IEditorPart part) {
		// Other part types are ignored. The listener moves from the old editor to the new one, so
		// only the current editor drives this item.
		if (part instanceof FMIFormattedDataEditor) {
			if (editor != null)
				editor.removePropertyListener(this);

			editor = (FMIFormattedDataEditor) part;
			editor.addPropertyListener(this);

			// The count is read for the data set of the editor now shown; window-position
			// changes reuse it.
			int numRecords = getTotalNumberOfDatasetRecords();

			setPosition(editor.getCurrentWindowPos(), editor
					.getCurrentWindowBottomPos(), numRecords);
		}
	}

	/**
	 * Sets the current file position.
	 * 
	 * @param startPosition
	 * @param endPosition
	 * @param totalRecords
	 */
	public void setPosition(int startPosition, int endPosition, int totalRecords) {
		// For example, "Records 1 - 50 (180)".
		setText(recStr + startPosition + separator + endPosition + " (" //$NON-NLS-1$
				+ totalRecords + ")"); //$NON-NLS-1$
	}

	/*
	 * @see IPropertyListener#propertyChanged(Object, int)
	 */
	public void propertyChanged(Object editorObj, int propId) {

		// 2053: window position changed, the cached record count is reused
		if ((propId == 2053) && (editorObj instanceof FMIFormattedDataEditor)) {

			FMIFormattedDataEditor editor = (FMIFormattedDataEditor) editorObj;

			setPosition(editor.getCurrentWindowPos(), editor
					.getCurrentWindowBottomPos(), totalNumberOfRecords);
			
		// 2067: records updated, the record count is queried again
		} else if ((propId == 2067)
				&& (editorObj instanceof FMIFormattedDataEditor)) {

			FMIFormattedDataEditor editor = (FMIFormattedDataEditor) editorObj;

			setPosition(editor.getCurrentWindowPos(), editor
					.getCurrentWindowBottomPos(), getTotalNumberOfDatasetRecords());
		}
	}

	// queries and caches the number of records in the dataset
	private int getTotalNumberOfDatasetRecords() {
		// The queried count is cached, so that later window-position changes can reuse it.
		totalNumberOfRecords = FMIClientUtilities.getNumRecords(editor.getZosResource()
				.getMvsResource());
		
		return totalNumberOfRecords;
	}

}
