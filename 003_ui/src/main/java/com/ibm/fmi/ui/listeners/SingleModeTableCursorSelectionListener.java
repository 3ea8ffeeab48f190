/*
 * Handles selection events from a TableCursor laid over a single-mode TableViewer. widgetSelected
 * copies the cursor's row into the table's own selection so the two stay aligned as the cursor
 * moves. widgetDefaultSelected opens the viewer's cell editor for the element under the cursor.
 * Only column index 1 is edited, and only for rows whose data is a HexFieldWrapper or a Field.
 */
package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.providers.HexFieldWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Allows for cursor manipulation and editing for
 * the single mode table cursor in the template editor.
 *
 */
public class SingleModeTableCursorSelectionListener implements
		SelectionListener {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, " + //$NON-NLS-1$
	"5724-T04, " + //$NON-NLS-1$
	"(C) Copyright Example Vendor Ltd. " + //$NON-NLS-1$
	"2007 " +  //$NON-NLS-1$
	"All rights reserved.  " +//$NON-NLS-1$
	"US Government Users Restricted " + //$NON-NLS-1$
	"Rights - Use, duplication or " + //$NON-NLS-1$
	"disclosure restricted by GSA ADP " + //$NON-NLS-1$
	"Schedule Contract with Example Vendor Ltd."; //$NON-NLS-1$
	
	private Table singleModeTable;
	private TableViewer singleModeTableViewer;
	private TableCursor singleModeTableCursor;

	public SingleModeTableCursorSelectionListener(
			TableViewer singleModeTableViewer, 
			TableCursor singleModeTableCursor) {
		this.singleModeTableViewer = singleModeTableViewer;
		// The Table is taken from the viewer once here, so widgetSelected updates the same table
		// the viewer renders.
		this.singleModeTable = singleModeTableViewer.getTable();
		this.singleModeTableCursor = singleModeTableCursor;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
		TableItem row = singleModeTableCursor.getRow();
		int column = singleModeTableCursor.getColumn();

		Object rowData = row.getData();
		// only the second column is editable
		if (rowData instanceof HexFieldWrapper) {
			// The column test sits inside each type branch, so a default selection in another
			// column on a wrapper or field row passes through without opening an editor.
			if (column == 1) {
				singleModeTableViewer.editElement((HexFieldWrapper) rowData,
						column);
			}
		} else if (rowData instanceof Field) {

			Field theField = (Field) rowData;
			if (column == 1) {
				singleModeTableViewer.editElement(theField, column);
			}

		} else {
			return;
		}

	}

	public void widgetSelected(SelectionEvent se) {
		singleModeTable.setSelection(singleModeTableCursor.getRow());
	}
}
