package com.ibm.fmi.ui.listeners;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Key listener for TableType editor mode, brings the table cursor back 
 * onto the selected (or first visible) row when escape is released.  
 *  
*/

public class TableModeTableKeyListener implements KeyListener {
	/**
	 * Copyright notice
	 */
	public final static String COPY_RIGHT = 
		"  Licensed Materials - Property of Example Vendor, 5724-T04, " +								//$NON-NLS-1$
		"(C) Copyright Example Vendor Ltd. 2007" +														//$NON-NLS-1$
                                " All rights reserved.  US Government Users Restricted Rights - " +		//$NON-NLS-1$
                                "Use, duplication or disclosure restricted by GSA ADP Schedule" +       //$NON-NLS-1$
                                " Contract with Example Vendor Ltd.";                                             //$NON-NLS-1$

    private TableCursor tc = null;
    private TableViewer tv = null;
    
	/**
	* Constructor to initialize the stuff.
	* @param tc      TableCursor:    The cursor which this listener is applied to. 
	* @param tv      TableViewer:    The viewer for which this listener is applied. 
	*/
	public TableModeTableKeyListener(TableCursor tc, TableViewer tv) {
	    this.tc = tc;
	    this.tv = tv;
	}
	
	/**
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {}

	/**
	 * Shows the table cursor again when escape is released without shift or ctrl.
	 */
	public void keyReleased(KeyEvent e) {  
        // Only the release of Escape without Shift or Ctrl restores the cursor. Presses and other keys do
        // nothing.
        if (e.keyCode == SWT.ESC && (e.stateMask & SWT.CTRL) == 0 && (e.stateMask & SWT.SHIFT) == 0) {
            
            final Table table = tv.getTable(); 
            TableItem[] selected = table.getSelection();
            
			TableItem firstVisibleRec = null;
				
			// With no selected row, the top visible row is used. An empty table is left alone,
			// since getItem rejects an index out of range.
			if(selected.length == 0) {
	            if (table.getItemCount() == 0) {
	                return;
	            }
	            int index = table.getTopIndex();
		            
		        firstVisibleRec = table.getItem(index);                    	
			}
			else {
			    firstVisibleRec = selected[0];
			}

			// The row is scrolled into view before the cursor is placed on its first column and
			// given focus, so the cursor lands on a visible cell.
			table.showItem(firstVisibleRec);
			tc.setSelection(firstVisibleRec,0);
			tc.setVisible(true);
			tc.setFocus();
        }
	}

}
