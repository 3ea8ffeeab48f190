/*
 * Holds one editor message string for an event, fixed at construction and returned by
 * getEditorMessage.
 */
package com.ibm.fmi.ui.event;

import com.ibm.fmi.ui.UiPlugin;

public class FMIEditorMessageEvent {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, " + //$NON-NLS-1$
	"5724-T04, " + //$NON-NLS-1$
	"(C) Copyright Example Vendor Ltd. " + //$NON-NLS-1$
	"2007 " +  //$NON-NLS-1$
	"All rights reserved.  " +//$NON-NLS-1$
	"US Government Users Restricted " + //$NON-NLS-1$
	"Rights - Use, duplication or " + //$NON-NLS-1$
	"disclosure restricted by GSA ADP " + //$NON-NLS-1$
	"Schedule Contract with Example Vendor Ltd."; //$NON-NLS-1$
	String editorMessage;
	public FMIEditorMessageEvent(String message) {
		// A null message is replaced with the plugin's localized text under the
		// Editor.message.error key, so a missing message still yields an error text from the
		// plugin's resources.
		if(message!=null) {
			editorMessage = message;
		} else {
			editorMessage = UiPlugin.getString("Editor.message.error");
		}
	}

	public String getEditorMessage() {
		return editorMessage;
	}

}
