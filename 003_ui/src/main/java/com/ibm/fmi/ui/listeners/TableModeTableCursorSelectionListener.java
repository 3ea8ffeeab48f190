package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.HiddenSet;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Input listener for TableType editor mode, displays the cell editor 
 * for the edited cell when enter or mouse double click is pressed.  
 *  
*/

public class TableModeTableCursorSelectionListener implements SelectionListener {
	/**
	 * Copyright notice
	 */
	public final static String COPY_RIGHT = 
		"  Licensed Materials - Property of Example Vendor, 5724-T04, " +								//$NON-NLS-1$
		"(C) Copyright Example Vendor Ltd. 2007" +														//$NON-NLS-1$
                                " All rights reserved.  US Government Users Restricted Rights - " +		//$NON-NLS-1$
                                "Use, duplication or disclosure restricted by GSA ADP Schedule" +       //$NON-NLS-1$
                                " Contract with Example Vendor Ltd.";                                             //$NON-NLS-1$

	private Table                    tableModeTable        = null;
	private TableViewer              tableModeTableViewer  = null;
	private TableCursor              tableModeTableCursor  = null;

	/**
	* Constructor to initialize the stuff.
	* @param tv      TableViewer:    The viewer for which this listener is applied. 
	* @param tc      TableCursor:    The cursor for which this listener is applied.
	*/
	public TableModeTableCursorSelectionListener(TableViewer tv, TableCursor tc) {
		tableModeTableViewer  = tv;
		// The table is always the viewer's own table, so the selection set in widgetSelected is
		// the one the viewer reads.
		tableModeTable        = tv.getTable();
		tableModeTableCursor  = tc;		
	}
	
	/**
	 * Enter or double click opens the cell editor for the cursor's current cell. Hidden-set rows
	 * never get an editor, and rows holding any other data type are ignored.
	 */
	public void widgetDefaultSelected(SelectionEvent se) { 
		TableItem row    = tableModeTableCursor.getRow();
		int colNum       = tableModeTableCursor.getColumn(); 
		Object object    = row.getData();

		if (object instanceof HiddenSet) {
			return;
		}
		else if (object instanceof HexRecordWrapper) {
			tableModeTableViewer.editElement(object, colNum);
		}   
		else if (object instanceof Record) {
			Record record = (Record)object;
			tableModeTableViewer.editElement(record, colNum);
		}

	} // END widgetDefaultSelected
 
	public void widgetSelected(SelectionEvent se) {
        // The cursor's row goes into the table selection first. Re-applying the viewer's own
        // selection then makes the viewer read that row back, so its selection listeners follow
        // the cursor.
        tableModeTable.setSelection(tableModeTableCursor.getRow());
        tableModeTableViewer.setSelection(tableModeTableViewer.getSelection());		
	}
		
}
