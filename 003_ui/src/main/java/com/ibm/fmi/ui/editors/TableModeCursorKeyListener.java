package com.ibm.fmi.ui.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * Listens for key events on a table cursor used by the normal
 * table viewer.  When the user presses Ctrl or Shift,  either alone
 * or as a modifier of another key,  the cursor is hidden so that
 * the table itself handles the key.
 */
public class TableModeCursorKeyListener implements KeyListener {
	
	TableCursor tc;
	
	/**
	 * Pressing Ctrl or Shift, or any key with either held, hides the cursor so the table handles
	 * the key. Nothing here shows the cursor again; ESC in TableModeTableKeyListener does.
	 */
	public TableModeCursorKeyListener (TableCursor tc) {
	    
	    this.tc = tc;
	}

	/**
	 * @see org.eclipse.swt.events.KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
	    
        //hide the cursor when Ctrl or Shift is involved
	    if (e.keyCode == SWT.CTRL || e.keyCode == SWT.SHIFT ||
	    		(e.stateMask & SWT.CTRL) != 0 || (e.stateMask & SWT.SHIFT) != 0)
	        tc.setVisible(false);
	}
	
	/**
	 * @see org.eclipse.swt.events.KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased(KeyEvent arg0) {
	}
}
