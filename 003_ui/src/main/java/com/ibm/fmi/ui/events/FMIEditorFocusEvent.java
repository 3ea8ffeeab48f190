package com.ibm.fmi.ui.events;

import org.eclipse.ui.IEditorPart;

/**
 * Event naming the data editor that gained focus (the formatted editor or the older
 * FileManagerIntegrationEditor). Listeners use getSourceEditor to decide whether that editor
 * concerns them.
 */
public class FMIEditorFocusEvent {

	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of Example Vendor" + //$NON-NLS-1$
		", 5724-T07" + //$NON-NLS-1$
		", Copyright Example Vendor 2007, 2010 All rights reserved." + //$NON-NLS-1$
		"  US Government Users Restricted Rights" + //$NON-NLS-1$
		" - Use, duplication or disclosure restricted" + //$NON-NLS-1$
		" by GSA ADP Schedule Contract with Example Vendor"; //$NON-NLS-1$
		
	IEditorPart sourceEditor;

	/**
	 * Constructor for FMIEditorFocusEvent
	 * 
	 * @param editor The editor responsible for posting this event
	 */
	public FMIEditorFocusEvent(IEditorPart editor) {
		super();
		// The editor is stored as given; a null editor is not rejected.
		sourceEditor = editor;
	}

	/**
	 * Returns the sourceEditor.
	 * @return IEditorPart
	 */
	public IEditorPart getSourceEditor() {
		return sourceEditor;
	}

}
