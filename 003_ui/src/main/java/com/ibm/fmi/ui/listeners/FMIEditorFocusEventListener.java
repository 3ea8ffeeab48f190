package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.ui.events.FMIEditorFocusEvent;

/**
 * Every listener is told when any formatted data editor gains focus, so implementations must check
 * the source editor themselves.
 */
public interface FMIEditorFocusEventListener {
	public static final String COPY_RIGHT = com.ibm.fmi.ui.events.FMIEditorMessageEvent.COPY_RIGHT;

	/**
	 * This method will be called by an object which generates a FMIEditorFocusEvent.  
	 * When a FMIFormattedDataEditor gains focus, it will notify all interested 
	 * FMIEditorFocusEventListeners.  The FMIEditorFocusEventListener then has the 
	 * responsibility of determining if this editor applies to it.
	 * @param editorFocusEvent The <code>FMIEditorFocusEvent</code> to handle
	 */
	public void handleEditorFocusEvent(FMIEditorFocusEvent editorFocusEvent);
}
