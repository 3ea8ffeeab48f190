package com.ibm.fmi.ui.editors;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Listens for events on a table associated with a viewer
 * that is currently in table edit mode.  The user
 * can install a cell editor for a cell via selection,
 * and then indicate the desire to give up the cell editing
 * via ESC.
 *
 * On ESC the cursor is placed over the selected row (or the top
 * visible row when nothing is selected),  made visible and focused.
 */
public class TableModeTableKeyListener implements KeyListener {
	
    //our table cursor is listened to when it is visible
	private TableCursor tc;
	
	//our table viewer - the viewer can return the location of the top item
	private TableViewer tv;
	
	/**
	 * The argument order is cursor, then viewer, the reverse of the other listeners' constructors.
	 */
	public TableModeTableKeyListener(TableCursor cursor, TableViewer viewer) {
	    
	    this.tc = cursor;
	    this.tv = viewer;
	}

	/**
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
        
	}
	
	/**
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
		
	    //ESC is interpreted to mean "I am done editing".  This code
	    //places the cursor _over_ the selected row,  so the user
	    //knows immediately where they are entering data.
		
	    if (e.keyCode != SWT.ESC ||
	            (e.stateMask & SWT.CTRL) != 0 || (e.stateMask & SWT.SHIFT) != 0)
   		return;
	    
	    //attempt to obtain the currently selected row.
	    //if none is selected,  then obtain the top row
	    //and try to place the cursor there.
	    Table table = tv.getTable();
	    // Only the first selected row is used when several are selected.
	    TableItem [] selection = table.getSelection();
	    // With no selection, the top visible row is used instead. The table must then hold at
	    // least one item, since getItem rejects an index out of range.
	    TableItem ti= (selection.length == 0) ? table.getItem(table.getTopIndex()) : selection[0];
	    
	    //make sure the row is showing before the cursor is placed on it
	    table.showItem(ti);
	    // The cursor always lands in column 0 of the chosen row.
	    tc.setSelection(ti, 0);
	    // The cursor is made visible before it takes focus, undoing the hide done by
	    // TableModeCursorKeyListener.
	    tc.setVisible(true);
	    tc.setFocus();
	}
}
