package com.ibm.fmi.ui.listeners.formatted;

import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listener to capture mouse events from the TableCursor in the 
 * Table mode table. 
 * No goofy state is maintained by this listener.
 */
public class TableModeTableCursorMouseListener implements MouseListener 
{
	
    /**
     * Constructor for TableModeTableCursorMouseListener.
     */
    public TableModeTableCursorMouseListener(TableViewer tv, TableCursor tc) 
    {
        super();
        this.tv = tv;
        this.tc = tc;
    }
    
    /**
     * Ignore double clicks
     */
	public void mouseDoubleClick(MouseEvent me) 
	{		
		
	}
	
	/**
	 * Only interested in the left mouse button to edit
	 * the cell under the cursor.
	 */
	public void mouseDown(MouseEvent me) 
	{
        // Only the left button edits, and the press opens the editor on the cursor's cell straight
        // away.
        switch (me.button) 
        {
            case 1 : //BUTTON1, left mouse button
            {            	
            		int column  = tc.getColumn();
            		TableItem row    = tc.getRow();
            		
            		Object rowData = row.getData();
            		
            		RecType rec = null;
            		
            		// Only RecType rows can be edited here. Row data of any other type falls
            		// through to the break with no effect.
            		if(rowData instanceof RecType)
            		{
            			rec = (RecType)rowData;
            							
            			// A hidden record never opens an editor, whichever column was clicked.
            			if(rec.isHidden()) 
            			{
            				return;//hidden, can't edit
            			}
            			else   //edit the cell
            			{
            				//A hex record, edit the wrapper itself
            				if (rowData instanceof HexRecordWrapper) 
            				{
            					// A hex record is still a RecType here, so it has already passed
            					// the hidden check above.
            					tv.editElement(rowData, column); 
            				}
            				else
            				{
            					tv.editElement(rec, column); 
            				}
            			}
            		}
                    
                // Ends the left-button case. Other buttons match no case and do nothing.
                break;
            }  	
        }                        
    }
	
	/**
	 * Ignore mouse up's
	 */
	public void mouseUp(MouseEvent event) 
	{
		
	}
    
    //Table Viewer for the Table mode panel
    private TableViewer tv;
    
    //Table Cursor that will reside within the above table viewer
    private TableCursor tc;

    public static final String COPY_RIGHT = "  Licensed Materials - Property of Examplesoft, 5724-T07, Copyright Examplesoft Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

}
