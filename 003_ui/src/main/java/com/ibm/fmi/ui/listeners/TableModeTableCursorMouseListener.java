/*
 * Starts an in-place edit on a TableCursor over a table-mode TableViewer when the left mouse
 * button goes down. Any column can be edited. The target is the element under the cursor, which
 * must be a HexRecordWrapper or a Record; HiddenSet rows and other data are skipped. Double-click
 * and mouse-up are ignored.
 */
package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.HiddenSet;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Allows for cursor manipulation and editing for
 * the table mode table cursor in the template editor.
 *
 */
public class TableModeTableCursorMouseListener implements MouseListener {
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
	
	public TableModeTableCursorMouseListener(TableViewer tv, TableCursor tc) {
		this.tv = tv;
		this.tc = tc;
	}

	public void mouseDoubleClick(MouseEvent me) {
	}

	public void mouseDown(MouseEvent me) {
		if (me.button == 1) {
			// Row and column come from the cursor, not from the mouse event, so the edit goes to
			// the cell the cursor is on when the press arrives.
			int column = tc.getColumn();
			TableItem row = tc.getRow();
			Object rowData = row.getData();

			Record theRecord = null;
			// HiddenSet rows hold no editable records, so they never open an editor.
			if (rowData instanceof HiddenSet) {
				return;
			} else if (rowData instanceof HexRecordWrapper) {
				tv.editElement((HexRecordWrapper) rowData, column);
			} else if (rowData instanceof Record) {
				theRecord = (Record) rowData;
				tv.editElement(theRecord, column);
			} else { return; }

		}
	}

	public void mouseUp(MouseEvent event) {
	}

}
