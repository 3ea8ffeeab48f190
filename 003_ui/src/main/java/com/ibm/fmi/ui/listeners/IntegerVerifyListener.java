package com.ibm.fmi.ui.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/**
 * This class listens for verifyText() events and will disable the event (doit = false)
 * if the keyevent is not a digit. When signed, a - character is also accepted as the
 * first character of the field.
 */
public class IntegerVerifyListener implements VerifyListener {

	private boolean signed;

	public IntegerVerifyListener(boolean signed) {
		this.signed = signed;
	}

	public void verifyText(VerifyEvent ve) {
		String changes = ve.text;
		for (int i = 0; i < changes.length(); i++) {
			char c = changes.charAt(i);
			if (!Character.isDigit(c) && !(signed && c == '-' && ve.start + i == 0)) {
				ve.doit = false;
				return;
			}
		}
		if (signed && changes.length() > 0 && ve.end == 0) {
			String current = currentText(ve);
			if (current != null && current.startsWith("-")) {
				ve.doit = false;
			}
		}
	}

	private static String currentText(VerifyEvent ve) {
		if (ve.widget instanceof Text) return ((Text) ve.widget).getText();
		if (ve.widget instanceof Combo) return ((Combo) ve.widget).getText();
		return null;
	}
}
