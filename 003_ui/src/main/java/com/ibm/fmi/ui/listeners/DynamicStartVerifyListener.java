package com.ibm.fmi.ui.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Lets through the start of a dynamic field: digits, optionally after a leading '+' that makes
 * the start an offset from the end of the previous field.
 */
public class DynamicStartVerifyListener implements VerifyListener {

	public void verifyText(VerifyEvent e) {
		String current = ((Text) e.widget).getText();
		String result = current.substring(0, e.start) + e.text + current.substring(e.end);
		if (!result.matches("\\+?[0-9]*")) //$NON-NLS-1$
			e.doit = false;
	}
}
