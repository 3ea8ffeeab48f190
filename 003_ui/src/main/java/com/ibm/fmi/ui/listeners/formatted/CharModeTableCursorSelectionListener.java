package com.ibm.fmi.ui.listeners.formatted;

import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listen for selections on the table cursor and make the selected 
 * cell editable.    
 */
public class CharModeTableCursorSelectionListener implements
		SelectionListener {
	
    /**
     * Constructor for CharModeTableCursorSelectionListener.
     */
    public CharModeTableCursorSelectionListener(TableViewer tv, TableCursor tc) {
        super();
        this.tv = tv;
        this.tc = tc;
    }

    /*
     * @see SelectionListener#widgetDefaultSelected(SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent event) {
    	TableItem row = tc.getRow();
        int column = tc.getColumn();
        Object rowData = row.getData();
 
        // Hidden records are checked before the type dispatch, so a hidden DisplayLine never opens
        // an editor, whatever cell the cursor is on.
        if ((rowData instanceof DisplayLine) && ((DisplayLine)rowData).getRecord().isHidden()) {
        	return;  //Ignore events on HIDDEN records
        }    
        
        // A hex row is passed to the viewer as the wrapper itself, while a DisplayLine row passes
        // its RecType, so the editing support sees a record rather than the line.
        if (rowData instanceof HexRecordWrapper) {
        	tv.editElement(rowData, column); 
        } else if (rowData instanceof DisplayLine) {
        	RecType record = ((DisplayLine)rowData).getRecord();
        	tv.editElement(record, column); 
        } else                             //HEADER row
        {
        	return; //can't edit it
        }
    }

    /*
     * @see SelectionListener#widgetSelected(SelectionEvent)
     */
    public void widgetSelected(SelectionEvent se) {
        // Moves the table's selection onto the cursor's row, then sets the viewer's own selection
        // again so that its selection listeners are notified of the move.
        tv.getTable().setSelection(tc.getRow());
        tv.setSelection(tv.getSelection());
    }
    
    //Table Viewer this listener edits
    private TableViewer tv;
    
    //Table Cursor that will reside within the above table viewer
    private TableCursor tc;
    
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Examplesoft, 5724-T07, Copyright Examplesoft Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";
}
