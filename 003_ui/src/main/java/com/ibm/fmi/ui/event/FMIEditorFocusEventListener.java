package com.ibm.fmi.ui.event;

/**
 * Represents a listener for FMIEditorFocusEvents
 * 
 * @see com.ibm.fmi.ui.event.FMIEditorFocusEvent
 */

public interface FMIEditorFocusEventListener {

	/**
	 * Handle an FMIEditorFocusEvent
	 * @param event
	 */
	public void handleEditorFocusEvent(FMIEditorFocusEvent event);

}
