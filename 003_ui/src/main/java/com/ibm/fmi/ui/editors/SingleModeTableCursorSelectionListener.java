package com.ibm.fmi.ui.editors;

import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.providers.HexFieldWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listens for events on a table cursor used by the single field
 * editing mode viewer.  A single field editor viewer sequences down a record,
 * displaying the name and value of fields,  so that the user can type in the value.
 * When a default selection is detected on the value column of this viewer's cursor,
 * a cell editor is installed in that cell.
 */
public class SingleModeTableCursorSelectionListener 
	implements SelectionListener {
    
    private Table singleModeTable;
    
    private TableViewer singleModeTableViewer;
    
    private TableCursor singleModeTableCursor;
	
    /**
     * Constructor:  listener requires a reference to the table viewer and cursor
     * that it is created for.
     */
    public SingleModeTableCursorSelectionListener(TableViewer tv, TableCursor tc) {
 
        this.singleModeTableViewer = tv;
        // The table is taken from the viewer once, here. widgetSelected uses this stored reference
        // rather than asking the viewer again.
        this.singleModeTable = tv.getTable();
        this.singleModeTableCursor = tc;
    }		
    
	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent event) {
		
		//obtain information about current cursor selection
		TableItem row = singleModeTableCursor.getRow();
		// Column 1 is the value column. A default selection on column 0, the field name, opens
		// nothing.
		int column = singleModeTableCursor.getColumn();
		Object rowData = row.getData();
		
	    //a hex field row is a wrapper,  while a field row is a field.
	    //So we check for that case here, and do the necessary work of 
	    //ensuring a valid edit operation can be performed.
	    if (rowData instanceof HexFieldWrapper) {
	        
	        //only the value column is editable
	        if (column == 1)
	        	singleModeTableViewer.editElement(rowData, column);
	        
	    } else if (rowData instanceof Field) {
				
	        // The cast only narrows the type passed to editElement; the same object is edited.
	        Field field = (Field) rowData; 
	        
	        //only the value column is editable
	        if (column == 1)
	            singleModeTableViewer.editElement(field, column); 
		        
	    } else {
			//any other row has nothing to edit
		    return;
		}
	}

    /**
     * Table cursors handle selection events.  In this case,
     * we mirror this selection by setting the table.
     */
	public void widgetSelected(SelectionEvent se) {
		
		// Only the SWT table selection follows the cursor. Unlike the table mode listener, the
		// viewer selection is not re-set here.
		singleModeTable.setSelection(singleModeTableCursor.getRow());
	}
}
