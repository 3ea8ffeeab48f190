package com.ibm.fmi.ui.editors;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.HiddenSet;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listens for events on a table cursor used by the normal table mode viewer.
 * Clicking on a cursor with the left button installs a cell editor.  This is invoked
 * via the TableViewer.editElement(Object,Column) method.
 */
public class TableModeTableCursorMouseListener implements MouseListener {

	/**
	 * Table viewer that owns the cursor applicable to this listener.
	 * Provides the installation of a cell editor.
	 */
	private TableViewer tv;
	
	/**
	 * Cursor associated with the table viewer that is attached to this listener.
	 * Provides access to the current location of the cursor (so we know the row
	 * and column position to install a cell editor on).
	 */
	private TableCursor tc;
	
	
	/**
	 * Constructor:  taking a viewer and cursor calling element.
	 * @param tv viewer for the table.
	 * @param tc cursor for the table.
	 */
	public TableModeTableCursorMouseListener(TableViewer tv, TableCursor tc) {
		
        this.tv = tv;
        this.tc = tc;
	}
	
	
	/**
	 * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(MouseEvent)
	 */
	public void mouseDoubleClick(MouseEvent me) {

	}

	
	/**
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(MouseEvent)
	 */
	public void mouseDown(MouseEvent me) {

		// Only button 1 starts editing. The cursor column and row are read after this check.
		if (me.button == 1) {
		    
			//obtain information about current cursor selection
			int column = tc.getColumn();
			TableItem row = tc.getRow();
			Object rowData = row.getData();
			// Hidden sets have no field info, so they return before any editElement call.
			if (rowData instanceof HiddenSet) {
				//a hidden set doesn't have any field info to edit
				return;
			}

            // This variable only holds the cast record for editElement.
            Record theRecord = null;
			
			//a hex record row is a wrapper,  while a normal row is a record.
			//So we check for that case here, and do the necessary work of 
			//ensuring a valid edit operation can be performed.
			if (rowData instanceof HexRecordWrapper) {
			    
				// There is no column filter here, unlike single mode, which edits only column 1.
				// Any column the cursor is on is edited.
				tv.editElement(rowData, column);
				
			} else if (rowData instanceof Record) {
				    
				theRecord = (Record) rowData; 
			    tv.editElement(theRecord, column);
				    
			} else {
				// Rows of any other type are ignored.
				return;
			}
		}
	}

	
	/**
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(MouseEvent)
	 */
	public void mouseUp(MouseEvent me) {
		
	}

}
