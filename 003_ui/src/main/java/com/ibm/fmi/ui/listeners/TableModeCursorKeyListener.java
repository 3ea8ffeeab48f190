/*
 * Hides a TableCursor whenever a key event involves Ctrl or Shift, either as the key itself or as
 * a held modifier. keyReleased does nothing, so this listener never makes the cursor visible
 * again.
 */
package com.ibm.fmi.ui.listeners;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

public class TableModeCursorKeyListener implements KeyListener {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, " + //$NON-NLS-1$
	"5724-T04, " + //$NON-NLS-1$
	"(C) Copyright Example Vendor Ltd. " + //$NON-NLS-1$
	"2007 " +  //$NON-NLS-1$
	"All rights reserved.  " +//$NON-NLS-1$
	"US Government Users Restricted " + //$NON-NLS-1$
	"Rights - Use, duplication or " + //$NON-NLS-1$
	"disclosure restricted by GSA ADP " + //$NON-NLS-1$
	"Schedule Contract with Example Vendor Ltd."; //$NON-NLS-1$
	
	TableCursor tc;
	
	public TableModeCursorKeyListener(TableCursor cursor) {
		this.tc = cursor;
	}

	public void keyPressed(KeyEvent e) {
		// hide the cursor when Ctrl or Shift is pressed or held
		if((e.keyCode==SWT.CTRL)
			||(e.keyCode==SWT.SHIFT)
			||((e.stateMask & SWT.CTRL)!=0)
			||((e.stateMask & SWT.SHIFT)!=0)){
			tc.setVisible(false);
		}
	}

	public void keyReleased(KeyEvent event) {}

}
