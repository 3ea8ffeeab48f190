/*
 * Focus listener whose handlers all come from FocusAdapter, which does nothing for any focus
 * event.
 */
package com.ibm.fmi.ui.listeners;

import org.eclipse.swt.events.FocusAdapter;

public class FMIFocusGainedListener extends FocusAdapter{
	
	public static final String COPY_RIGHT = com.ibm.fmi.ui.events.FMIEditorMessageEvent.COPY_RIGHT;	
	
    /**
     * Create a FMIFocusGainedListener.
     */
    public FMIFocusGainedListener() {
        super();
    }
    
}
