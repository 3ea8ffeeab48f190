package com.ibm.fmi.ui.editors;

import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.providers.HexFieldWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listens for events on a table cursor used by the single field
 * editing mode viewer.  A single field editor viewer sequences down a record,
 * displaying the name and value of fields,  so that the user can type in the value.
 * 
 * We are concerned about left mouse clicks that position on the second column of the table,
 * where the cell editors reside.  In this mode, single clicking with the mouse displays
 * a cell editor in that cell.
 */
public class SingleModeTableCursorMouseListener implements MouseListener {
	
    //the table viewer for the table that corresponds to this cursor
    private TableViewer tv;

    //the table cursor for the viewer
    private TableCursor tc;

    /**
     * Constructor:  listener requires a reference to viewer and table cursor
     */
	public SingleModeTableCursorMouseListener(TableViewer tv, TableCursor tc) {
		this.tv = tv;
		this.tc = tc;
	}	
	
    /**
     * @see org.eclipse.swt.events.MouseListener#mouseDoubleClick(MouseEvent)
     */
	public void mouseDoubleClick(MouseEvent e) {

	}

	
	/**
	 * @see org.eclipse.swt.events.MouseListener#mouseDown(MouseEvent)
	 */
	public void mouseDown(MouseEvent me) {
		
	    // The column is checked before the button, so a click outside the value column returns for
	    // any button.
	    int column = tc.getColumn();
	    	    
	    //here we are concerned about these conditions:
	    //(a) left button selected
	    //(b) selection in the second (value) column
	    if (column != 1)
	        return;
	    
		// Only button 1 opens an editor. Double click and mouse up are ignored.
		if (me.button == 1) {
		    
			//obtain information about current cursor selection
			TableItem row = tc.getRow();
			Object rowData = row.getData();
            Field theField = null;
			
		    // Hex field wrappers are passed to the viewer as they are. Rows that are neither a
		    // wrapper nor a Field are ignored.
		    if (rowData instanceof HexFieldWrapper) {
				tv.editElement(rowData, column);
			
		    } else if (rowData instanceof Field) {
				theField = (Field) rowData;
				tv.editElement(theField, column);
		    }
		}		
	}

	
	/**
	 * @see org.eclipse.swt.events.MouseListener#mouseUp(MouseEvent)
	 */
	public void mouseUp(MouseEvent e) {

	}

}
