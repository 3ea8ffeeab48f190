/*
 * Starts an in-place edit when a mouse button goes down on a TableCursor over a single-mode
 * TableViewer. The target is the element and column under the cursor. Editing is limited to column
 * index 1 and to rows whose data is a HexFieldWrapper or a Field; double-click and mouse-up do
 * nothing.
 */
package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.providers.HexFieldWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Allows for cursor manipulation and editing for
 * the single mode table cursor in the template editor.
 *
 */
public class SingleModeTableCursorMouseListener implements MouseListener {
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
	
	public SingleModeTableCursorMouseListener(TableViewer tv, TableCursor tc) {
		this.tv = tv;
		this.tc = tc;
	}

	public void mouseDoubleClick(MouseEvent event) {
	}

	public void mouseDown(MouseEvent me) {
		// The column is read before the button check, so a press in any column other than 1
		// returns early, whichever button was used.
		int column = tc.getColumn();
		// only the second column is editable
		if (column != 1) { return; }
		
		// Button 1 is the left button in SWT; other buttons leave the cell alone.
		if (me.button == 1) {
			TableItem row = tc.getRow();
			
			Object rowData = row.getData();
			Field theField = null;
			if (rowData instanceof HexFieldWrapper) {
				tv.editElement((HexFieldWrapper) rowData, column);
			} else if (rowData instanceof Field) {
				theField = (Field) rowData;
				tv.editElement(theField, column);
			} else { return; }
		}
	}

	public void mouseUp(MouseEvent event) {
	}

}
