/*
 * Routes TableCursor events on the single mode table to the viewer's cell editor. A default
 * selection opens an editor only in column 5 for field rows, hex wrapped or plain, and only in
 * column 1 for record rows. A plain selection moves the table's row selection to the cursor's row.
 * The constructor caches the viewer, its table and the cursor, and both handlers read these
 * fields.
 */
package com.ibm.fmi.ui.listeners.formatted;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.HexFieldWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listener to capture events from the TableCursor in the 
 * single mode table.
 */
public class SingleModeTableCursorSelectionListener implements SelectionListener {
	
    /**
     * Constructor for SingleModeTableCursorSelectionListener.
     */
    public SingleModeTableCursorSelectionListener(TableViewer tv, TableCursor tc) {
        super();
        singleModeTableViewer = tv;
        // The table is fetched once here, and widgetSelected uses this cached reference.
        singleModeTable = tv.getTable();
        singleModeTableCursor = tc;
    }

    /*
     * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent event) {
        // Row and column come from the cursor, not the event; row data of any other type matches
        // no branch, so nothing is edited.
        TableItem row = singleModeTableCursor.getRow();
        int column = singleModeTableCursor.getColumn();
        Object rowData = row.getData();
 
        
        // Tested before FieldType, so if row data matches both types, the wrapper object itself is
        // handed to editElement.
        if (rowData instanceof HexFieldWrapper) { //Comes first
        	if(column==5) {
        		singleModeTableViewer.editElement(rowData, column);
        	}
           	return;
            
        } else if (rowData instanceof FieldType) {
            FieldType theField = (FieldType) rowData;
        	if(column==5) {
        		singleModeTableViewer.editElement(theField, column);
        	}
           	return;
            
        } else if (rowData instanceof RecType) {
        	// Record rows take the editor in column 1, unlike field rows, which use column 5.
        	if(column==1) {
        		singleModeTableViewer.editElement((RecType)rowData, column);
        	}
           	return;
        } 
    }

    /*
     * @see SelectionListener#widgetSelected(SelectionEvent)
     */
    public void widgetSelected(SelectionEvent se) {
        // Only the SWT table's row selection changes here.
        singleModeTable.setSelection(singleModeTableCursor.getRow());
    }
    
    //Table of the single mode table viewer
    private Table singleModeTable;
    
    //Table Viewer for the single mode table
    private TableViewer singleModeTableViewer;
    
    //Table Cursor that will reside within the above table viewer
    private TableCursor singleModeTableCursor;
    
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Examplesoft, 5724-T07, Copyright Examplesoft Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";


}
