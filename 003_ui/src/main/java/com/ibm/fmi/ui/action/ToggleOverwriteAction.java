package com.ibm.fmi.ui.action;

import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;

/**
 * Action for toggling the overwrite mode.
 */
public class ToggleOverwriteAction extends Action {

	/**
	 * Copyright statement
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007"
		+ " All rights reserved."
		+ "  US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	FileManagerIntegrationEditor editor = null;
	
	/**
	 * run method which is invoked when the action is selected 
	 */
	public void run() {
		if (editor != null){
			// Does nothing while no FileManagerIntegrationEditor is set.
			editor.setOverwriteMode(!editor.isOverwriteMode());
		}
		
	}
	
	/**
	 * Set the editor this action works on.
	 * 
	 * @param editorPart -
	 *            the editor.
	 */
	public void setEditor(IEditorPart editorPart) {
		if (editorPart instanceof FileManagerIntegrationEditor) {
			this.editor = (FileManagerIntegrationEditor) editorPart;
		}else{
			// Other editor types clear the reference, so run() is a no-op rather than acting on an
			// earlier editor.
			editor = null;
		}
	}

}
