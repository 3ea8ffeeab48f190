package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.ui.events.FMIEditorMessageEvent;

/**
 * Receives editor messages. The event replaces a null message with the generic error text.
 */
public interface FMIEditorMessageEventListener {
	
	public static final String COPY_RIGHT = com.ibm.fmi.ui.events.FMIEditorMessageEvent.COPY_RIGHT;	                 

	/**
	 * This method will be called to handle an editor message.
	 * @param editorMessageEvent The <code>FMIEditorMessageEvent</code> to handle
	 */
	public void handleEditorMessageEvent(FMIEditorMessageEvent editorMessageEvent);

}
