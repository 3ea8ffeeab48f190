package com.ibm.fmi.ui.events;

import com.ibm.fmi.ui.UiPlugin;

/**
 * Event carrying the text of an editor message for FMIEditorMessageEventListener implementations.
 */
public class FMIEditorMessageEvent {
	
	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of Example Vendor" + //$NON-NLS-1$
		", 5724-T07" + //$NON-NLS-1$
		", Copyright Example Vendor 2007, 2010 All rights reserved." + //$NON-NLS-1$
		"  US Government Users Restricted Rights" + //$NON-NLS-1$
		" - Use, duplication or disclosure restricted" + //$NON-NLS-1$
		" by GSA ADP Schedule Contract with Example Vendor"; //$NON-NLS-1$
	
	String editorMessage;
	
	/**
	 * Constructor for FMIEditorMessageEvent.
	 * A null message is replaced by the generic editor error message.
	 */
	public FMIEditorMessageEvent(String message) {
		super();
		if (message != null) {
			editorMessage = message;
		}
		else {
			// The fallback text is looked up under the key Editor.message.error, so a null
			// argument is never stored as the message.
			editorMessage = UiPlugin.getString("Editor.message.error"); //$NON-NLS-1$
		}
	}

	/**
	 * Gets the editorMessage
	 * @return Returns a String
	 */
	public String getEditorMessage() {
		return editorMessage;
	}

}
