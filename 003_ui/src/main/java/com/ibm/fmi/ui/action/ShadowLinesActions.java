package com.ibm.fmi.ui.action;

import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;

/**
 * Class to implement the ShowShadowLines action.
 */
public class ShadowLinesActions extends Action{

	/**
	 * Copyright statement
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007"
		+ " All rights reserved."
		+ "  US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	private FileManagerIntegrationEditor editor;

	/**
	 * Constructor
	 * 
	 * @param editor -
	 * @param text -
	 */
	public ShadowLinesActions(FileManagerIntegrationEditor editor, String text){
		// Created as a check box so its checked state can mirror the editor's shadow mode.
		super(text,IAction.AS_CHECK_BOX);		
		setEditor(editor);
	}

	/**
	 * Run the action by toggling the shadow lines of the editor.
	 */
	public void run() {
		if (editor != null){
			editor.setShadowLines(!editor.isShadowMode());
			// The checked state is read back from the editor after the toggle, not inverted
			// locally, so it follows what the editor reports.
			this.setChecked(editor.isShadowMode());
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
			// Re-syncs the check mark on each editor switch; other editor types keep the previous
			// editor and state.
			this.setChecked(editor.isShadowMode());
		}
	}

}
