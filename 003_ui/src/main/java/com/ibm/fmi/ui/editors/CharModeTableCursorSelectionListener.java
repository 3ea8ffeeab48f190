package com.ibm.fmi.ui.editors;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.HiddenSet;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listens for events on a table cursor used by the character mode viewer.
 * When a default selection is detected, the user wants a cell editor 
 * to be installed.  This enables editing of rows and cells in the table.
 */
public class CharModeTableCursorSelectionListener implements
		SelectionListener {
	
	//the table viewer for the table that corresponds to this cursor
	private TableViewer tv;
	
	//the table cursor for the viewer
	private TableCursor tc;
	
    /**
     * Constructor:  listener requires a reference to viewer and table cursor
     */
    public CharModeTableCursorSelectionListener(TableViewer tv, TableCursor tc) {
    	this.tv = tv;
    	this.tc = tc;
    }		


	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent event) {
		
		//obtain information about current cursor selection
		TableItem row = tc.getRow();
		// The cursor column goes to the viewer unchanged, so in this mode any column the cursor
		// sits on can get a cell editor.
		int column = tc.getColumn();
		Object rowData = row.getData();
		// Hidden sets are tested first so they never reach editElement; rows of any other unlisted
		// type are ignored.
		if (rowData instanceof HiddenSet) {
			//a hidden set doesn't have any field info to edit
			
		} else if (rowData instanceof HexRecordWrapper) {
			tv.editElement(rowData, column);
			
		} else if (rowData instanceof Record) {
			tv.editElement((Record) rowData, column);
		}
	}

    /**
     * Table cursors handle selection events.  In this case,
     * we mirror this selection by setting the table.
     */
	public void widgetSelected(SelectionEvent se) {
		// Only the SWT table selection is mirrored here; the JFace viewer selection is not
		// refreshed.
		tv.getTable().setSelection(tc.getRow());
	}
	
}
