package com.ibm.fmi.ui.listeners.formatted;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

/**
 * This class listens to the Key press events happening when the table cursor is visible.
 * When Ctrl or Shift is pressed or held down, we hide the table cursor.
 */

public class TableModeCursorKeyListener implements KeyListener
{
    
     /**
     * Constructor for TableModeCursorKeyListener.
     */
    public TableModeCursorKeyListener(TableCursor cursor, TableViewer tv) 
    {
        super();
        
        tc = cursor;
        this.tv =tv;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.KeyListener#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {

        // Ctrl or Shift pressed, or held down with another key
        if(
        		e.keyCode==SWT.CTRL||
        		e.keyCode==SWT.SHIFT||
        		((e.stateMask & SWT.CTRL)!=0)||
        		((e.stateMask & SWT.SHIFT)!=0) 
        )
        {
            // Both tests are needed. On a key press, stateMask holds only the modifiers that were
            // already down, so pressing Ctrl alone is caught by keyCode, and pressing Ctrl+A is
            // caught by stateMask. The cursor stays hidden until TableModeTableKeyListener shows
            // and focuses it again on key release.
            tc.setVisible(false);          
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.KeyListener#keyReleased(org.eclipse.swt.events.KeyEvent)
     */
    public void keyReleased(KeyEvent e) 
    {        
    }
    
    //tracking the table cursor
    TableCursor tc=null;
    
    //tracking the TableViewer    
    TableViewer tv=null;

    public static final String COPY_RIGHT = "  Licensed Materials - Property of Examplesoft, 5724-T07, Copyright Examplesoft Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.";
}
