package com.ibm.fmi.ui.listeners.formatted;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.HexFieldWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listener to capture mouse events from the TableCursor in the 
 * single mode table. 
 * No goofy state is maintained by this listener.
 */
public class SingleModeTableCursorMouseListener implements MouseListener {
	
    /**
     * Constructor for SingleModeTableCursorMouseListener.
     */
    public SingleModeTableCursorMouseListener(TableViewer tv, TableCursor tc) {
        super();
        this.tv = tv;
        this.tc = tc;
    }
    
	public void mouseDoubleClick(MouseEvent event) {
		
	}
	
	/**
	 * A left-button press on a column 1 cell opens its editor at once, without waiting for a
	 * default selection.
	 */
	public void mouseDown(MouseEvent me) {
        int column = tc.getColumn();
        
        // Every other column is ignored, whichever button was pressed.
        if(column!=1) return; //only interested in column 1
        
        switch (me.button) {
            case 1 : //BUTTON1, left mouse button
            {
                TableItem row = tc.getRow();
                Object rowData = row.getData();
         
                FieldType theField = null; //for scoping
                
                // A hex wrapper is handed to the viewer as it is, and a FieldType or RecType row
                // is edited directly. Row data of any other type opens nothing.
                if (rowData instanceof HexFieldWrapper) {
                	tv.editElement(rowData, column); 
                    break;
                    
                } else if (rowData instanceof FieldType) {
                    theField = (FieldType) rowData;
                	tv.editElement(theField, column); 
                    break;
                    
                } else if (rowData instanceof RecType) {
                	tv.editElement((RecType)rowData, column); 
                } 
                // There is no case for any other button, so those presses pass through the switch
                // with no effect.
                break; //only for the left button
            }  	
        }                        
    }
    
	public void mouseUp(MouseEvent event) {
		
	}
    
    //Table Viewer this listener edits
    private TableViewer tv;
    
    //Table Cursor that will reside within the above table viewer
    private TableCursor tc;
    
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Examplesoft, 5724-T07, Copyright Examplesoft Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

}
