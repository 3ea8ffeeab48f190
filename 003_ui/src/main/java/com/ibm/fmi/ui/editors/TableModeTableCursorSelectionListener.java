package com.ibm.fmi.ui.editors;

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
 * Listens for events on a table cursor used by the table mode viewer.
 * The user is required to demonstrate interest in a cell by a default selection 
 * event in order for editing to start.  When this occurs,
 * we create a cell editor and turn the data in to an editable state.
 */
public class TableModeTableCursorSelectionListener implements
		SelectionListener {
	
    private Table tableModeTable;
    
    private TableViewer tableModeTableViewer;
    
    private TableCursor tableModeTableCursor;
	
	public TableModeTableCursorSelectionListener(TableViewer tv, TableCursor tc) {
 
        this.tableModeTableViewer = tv;
        // The table is taken from the viewer once, at construction, and reused by widgetSelected.
        this.tableModeTable = tv.getTable();
        this.tableModeTableCursor = tc;
	}
	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent se) {
	    
	    //obtain information about current cursor selection
	    TableItem row = tableModeTableCursor.getRow();
	    int column = tableModeTableCursor.getColumn();
	    Object rowData = row.getData();

		// Hidden sets are tested before the other types so they never open an editor.
		if (rowData instanceof HiddenSet) {
			//a hidden set doesn't have any field info to edit
			return;
		}
		
	    //a hex record row is a wrapper,  while a normal row is a record.
	    //So we check for that case here, and do the necessary work of 
	    //ensuring a valid edit operation can be performed.
		if (rowData instanceof HexRecordWrapper) {
			
	        // Any cursor column is passed through; there is no value-column check in table mode.
	        tableModeTableViewer.editElement(rowData, column);
	        
	    } else if (rowData instanceof Record) {
		        
	        Record record = (Record) rowData; 
	        tableModeTableViewer.editElement(record, column);
	        
	    } else {
	        // Rows that are neither a hex wrapper nor a Record are ignored.
	        return;
	    }
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent se) {
	    
		//mirror the cursor selection in the SWT table
		tableModeTable.setSelection(tableModeTableCursor.getRow());
		
		//selection of an SWT table does _not_ imply a selection of the 
		//corresponding JFace Viewer.   Therefore,  we must ensure the viewer has the
		//selection as well,  but in this case we force the viewer to accept the selection
		//that is already in existance (with the SWT table)
		tableModeTableViewer.setSelection(tableModeTableViewer.getSelection());
	}
}
