/*
 * Turns selection events from a TableCursor over a character-mode TableViewer into editing and
 * row-selection actions. widgetSelected copies the cursor's row into the underlying table's
 * selection so the two stay aligned as the cursor moves. widgetDefaultSelected opens the viewer's
 * cell editor for the element and column under the cursor. Only rows whose data is a
 * HexRecordWrapper or a Record start an edit, in any column; HiddenSet rows and any other data
 * return without editing.
 */
package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.HiddenSet;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Allows for cursor manipulation and editing for
 * the character table cursor in the template editor.
 *
 */
public class CharModeTableCursorSelectionListener implements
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
	

	private TableViewer tv;
	private TableCursor tc;

	public CharModeTableCursorSelectionListener(TableViewer tv,
			TableCursor tc) {
		this.tv = tv;
		this.tc = tc;
	}

	public void widgetDefaultSelected(SelectionEvent event) {
		// The row and column come from the cursor rather than from the event, so the edit targets
		// the cell the cursor sits on.
		TableItem row = tc.getRow();
		int column = tc.getColumn();

		Object rowData = row.getData();

		// hidden set contains no editable fields/records
		if (rowData instanceof HiddenSet) {
			return;
		} else if (rowData instanceof HexRecordWrapper) {

			tv.editElement((HexRecordWrapper) rowData, column);
		} else if (rowData instanceof Record) {

			Record record = (Record) rowData;
			tv.editElement(record, column);

		} else {
			return;
		}

	}

	public void widgetSelected(SelectionEvent se) {
		tv.getTable().setSelection(tc.getRow());
	}
}
