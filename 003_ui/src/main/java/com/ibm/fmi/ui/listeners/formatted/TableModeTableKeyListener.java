package com.ibm.fmi.ui.listeners.formatted;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Table;

/**
 * This class listens to events on the table in the Table mode view.
 * When a key is released the TableCursor is shown and focused again,
 * unless Ctrl or Shift is still held down.
 */

public class TableModeTableKeyListener implements KeyListener
{
    
    /**
     * Constructor 
     */
    public TableModeTableKeyListener(TableCursor cursor, TableViewer viewer) 
    {
        super();
        
        tc = cursor;
        tv =viewer;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent e) 
    {
    	System.out.println("Key pressed "+e.keyCode);
    	
        // The cursor stays hidden while Ctrl or Shift is still held. On a release, stateMask still
        // includes the key being released. For example, releasing Ctrl alone gives keyCode CTRL
        // with CTRL in stateMask, and it passes all four guards. Releasing Ctrl while Shift is
        // held returns here.
        if(//Ctrl released while Shift is down
        		((e.keyCode==SWT.CTRL)&&((e.stateMask & SWT.SHIFT)!=0))
        )
        {
            return;
        }
        if(//Shift released while Ctrl is down
        		((e.keyCode==SWT.SHIFT)&&((e.stateMask & SWT.CTRL)!=0))
        )
        {
            return;
        }
        if(//another key released while Ctrl is down
        		((e.keyCode!=SWT.CTRL)&&((e.stateMask & SWT.CTRL)!=0))
        )
        {
            return;
        }
        if(//another key released while Shift is down
        		((e.keyCode!=SWT.SHIFT)&&((e.stateMask & SWT.SHIFT)!=0))
        )
        {
            return;
        }
    
        Table table = tv.getTable();
        table.getSelection();
        
        // Showing and focusing the cursor undoes the hide done by TableModeCursorKeyListener and
        // sends key input back to the cursor.
        tc.setVisible(true);
        tc.setFocus();
    }
    
    //tracking the table cursor
    private TableCursor tc=null;
    
    //tracking the TableViewer    
    private TableViewer tv=null;
    
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Examplesoft, 5724-T07, Copyright Examplesoft Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";

}
