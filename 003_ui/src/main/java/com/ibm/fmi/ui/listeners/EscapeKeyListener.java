package com.ibm.fmi.ui.listeners;

import org.eclipse.jface.bindings.keys.KeyLookupFactory;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

/**
 * This class listens for keyPressed and keyReleased events.
 * Only the Escape key is considered; any other keys are ignored.
 */
public class EscapeKeyListener implements KeyListener {
	
	/**
	 * The Escape key code is resolved once per listener through the JFace key lookup.
	 */
	int escapeCode = KeyLookupFactory.getSWTKeyLookup().formalKeyLookup("ESCAPE"); //$NON-NLS-1$
	
	/**
	 * Only key release is acted on; presses are ignored.
	 */
	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Reacts to the release of the Escape key on a text box.
	 */
	public void keyReleased(KeyEvent ke) {
		if (ke.keyCode == escapeCode) {
			Text source = (Text)ke.getSource();
		}
	}
}
