package com.ibm.fmi.ui.event;

/**
 * Represents a listener for FMIMessageEditor MessageEvents
 * 
 * @see com.ibm.fmi.ui.event.FMIEditorMessageEvent
 */

public interface FMIEditorMessageEventListener {
	/**
	 * Handle an FMIEditorMessageEvent
	 * @param event
	 */
	public void handleEditorMessageEvent(FMIEditorMessageEvent event);
}
