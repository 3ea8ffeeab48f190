/*
 * Wraps the FileManagerIntegrationEditor that a focus event is about; the editor is stored once by
 * the constructor and read back through getSourceEditor.
 */
package com.ibm.fmi.ui.event;

import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

public class FMIEditorFocusEvent {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, " + //$NON-NLS-1$
	"5724-T04, " + //$NON-NLS-1$
	"(C) Copyright Example Vendor Ltd. " + //$NON-NLS-1$
	"2007 " +  //$NON-NLS-1$
	"All rights reserved.  " +//$NON-NLS-1$
	"US Government Users Restricted " + //$NON-NLS-1$
	"Rights - Use, duplication or " + //$NON-NLS-1$
	"disclosure restricted by GSA ADP " + //$NON-NLS-1$
	"Schedule Contract with Example Vendor Ltd."; //$NON-NLS-1$
	
	/**
	 * Package-private and set only by the constructor; a null editor is stored as is and returned
	 * unchanged by the getter.
	 */
	FileManagerIntegrationEditor sourceEditor;

	public FMIEditorFocusEvent(FileManagerIntegrationEditor ed) {
		sourceEditor = ed;
	}

	public FileManagerIntegrationEditor getSourceEditor() {
		return sourceEditor;
	}

}
