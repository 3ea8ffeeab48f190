package com.ibm.fmi.ui.action;

import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;

/**
 * Action for steps down.
 */
public class StepDownAction extends Action {

	/**
	 * Copyright statement
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example, 5724-T04, (C) Copyright Example Corp. 2007"
		+ " All rights reserved."
		+ "  US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * Constructor
	 * @param text
	 * @param imageDescriptor
	 * @param style
	 */
	public StepDownAction(String text, ImageDescriptor imageDescriptor, int style)  {
		super(text,style);
		setImageDescriptor(imageDescriptor);
	}

	FileManagerIntegrationEditor editor;

	/**
	 * Steps the editor down and refreshes it.
	 */
	public void run() {
		if (editor != null){
			// Refresh follows the step so the view shows the new position; nothing happens until a
			// FileManagerIntegrationEditor has been set.
			editor.stepDown();
			editor.refresh();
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
			// Any other editor type keeps the previously set editor, so the action can still step
			// it.
			this.editor = (FileManagerIntegrationEditor) editorPart;
		}
	}

}
