package com.ibm.fmi.ui.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * This class listens for verifyText() events and will disable the event (doit = false)
 * if the keyevent is not a digit, or the - character.
 * The - character is only valid when it is the first character.
 */
public class SignedNumericVerifyListener implements VerifyListener {
	
	/**
	 * Intercept the text that would be in the a widget if it
	 * were to be accepted as a key down event.  If the resulting
	 * text value is invalid, prevent the key down event from 
	 * propagating.
	 */
	public void verifyText(VerifyEvent ve) {
		// The listener must be attached to a Text widget; other sources make this cast throw.
		Text source = (Text)ve.getSource();
		String changes = ve.text;
		for (int i=0; i<changes.length(); i++) {
			char c = changes.charAt(i);
			if (!Character.isDigit(c) && c != '-') {
				ve.doit = false;
				return;
			}
		}
		// If we passed the loop above, then there
		// are only digits and '-'. Make sure '-'
		// is the first character.
		int index = changes.indexOf('-');
		if (index >= 0) {
			int caretPos = source.getCaretPosition();
			if (caretPos != 0 || index != 0 || changes.lastIndexOf('-') != index) {
				ve.doit = false;
			}
		}
	}
}
