package com.ibm.fmi.ui.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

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
	}
}
