package com.ibm.fmi.ui.listeners.formatted;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.ShadowLine;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The listener to capture events from the TableCursor in the 
 * Table mode table.
 */
public class TableModeTableCursorSelectionListener implements
		SelectionListener {
	
    /**
     * Constructor for TableModeTableCursorSelectionListener.
     */
    public TableModeTableCursorSelectionListener(TableViewer tv, TableCursor tc) {
        super();
        tableModeTableViewer = tv;
        tableModeTable = tv.getTable();
        tableModeTableCursor = tc;
    }

    /*
     * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent se) 
    {
    	TableItem row = tableModeTableCursor.getRow();
        int column = tableModeTableCursor.getColumn();
        Object rowData = row.getData();
        
        //shadow lines can't be edited
        if(rowData instanceof ShadowLine)
        {
        	// Kept ahead of the other branches so that a ShadowLine never reaches them, whatever
        	// type it also has.
        	return;
        }
 
        // Every editable row is reduced to its RecType before editing: a hex wrapper and a
        // DisplayLine pass their record, and a plain RecType passes itself. Row data of any other
        // type opens no editor.
        if (rowData instanceof HexRecordWrapper) 
        {
            RecType theRecord = ((HexRecordWrapper) rowData).getRecord();
            tableModeTableViewer.editElement(theRecord, column);
        } 
        else if (rowData instanceof RecType) 
        {
            RecType record = (RecType) rowData;
            tableModeTableViewer.editElement(record, column);
        } 
        else if (rowData instanceof DisplayLine && column > 0) 
        {
        	RecType record = ((DisplayLine)rowData).getRecord();
            // Cell columns are one ahead of the field list, so column 3 reads field index 2.
            // Column 0 has no field, so a DisplayLine row opens no editor in column 0.
            FieldType target = (FieldType)record.getField().get(column-1);
            tableModeTableViewer.editElement(record, column);
        } 
    }

    /*
     * @see SelectionListener#widgetSelected(SelectionEvent)
     */
    public void widgetSelected(SelectionEvent se) 
    {
        // Moves the table's selection onto the cursor's row, then sets the viewer's selection
        // again so that its selection listeners hear of the move.
        tableModeTable.setSelection(tableModeTableCursor.getRow());

        int column = tableModeTableCursor.getColumn();
       
        tableModeTableViewer.setSelection(tableModeTableViewer.getSelection());
    }
    
    //Table Cursor that will reside within the above table viewer
    private TableCursor tableModeTableCursor;
    
    //Table Viewer for the Table mode panel
    private TableViewer tableModeTableViewer;
    
    //Table of the Table mode table viewer
    private Table tableModeTable;
    
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Examplesoft, 5724-T07, Copyright Examplesoft Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

}
