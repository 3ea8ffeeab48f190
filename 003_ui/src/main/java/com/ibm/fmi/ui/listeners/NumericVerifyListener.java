package com.ibm.fmi.ui.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * This class listens for verifyText() events and will disable the event (doit = false)
 * if the keyevent is not a digit.
 *
 */
public class NumericVerifyListener implements VerifyListener {
	
	/**
	 * Intercept the text that would be in the a widget if it
	 * were to be accepted as a key down event.  If the resulting
	 * text value is invalid, prevent the key down event from 
	 * propagating.
	 */
	public void verifyText(VerifyEvent ve) {
		String changes = ve.text;
		// Empty text, as in a deletion, has nothing to reject and is allowed. A single non-digit
		// rejects the whole insertion. Character.isDigit also accepts non-ASCII digits.
		for (int i=0; i<changes.length(); i++) {
			if (!Character.isDigit(changes.charAt(i))) {
				ve.doit = false;
			}
		}
	}
}
