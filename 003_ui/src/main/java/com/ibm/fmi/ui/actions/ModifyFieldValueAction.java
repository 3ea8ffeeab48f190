package com.ibm.fmi.ui.actions;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.fmi.ui.operations.ModifyValueOperation;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * An Action to modify the value of a field
 */
public class ModifyFieldValueAction extends EditorAction {
	private FMIFormattedDataEditor editor;
    public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	String newVal;
	FieldType field;
	private IUndoContext undoContext;

	public ModifyFieldValueAction(String text, FieldType field, String newVal,
			IUndoContext undoContext, FMIFormattedDataEditor editor) {
		super(text);
		this.editor = editor;
		this.field = field;
		this.newVal = newVal;
		this.undoContext = undoContext;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		// Runs the change through the editor's operation history with the given undo context, so
		// it can be undone there. A failed execution is reported to the user.
		ModifyValueOperation modifyOp = new ModifyValueOperation(UiPlugin.getString("Actions.Modify"), undoContext);
		modifyOp.setField(this.field);
		modifyOp.setNewValue(this.newVal);
		try {
			this.editor.getOperationHistory().execute(modifyOp, null, null);
		} catch (ExecutionException e) {
			e.printStackTrace();
			MessageDialog.openError(null, UiPlugin.getString("Actions.Modify"), e.getLocalizedMessage());
		}
	}

}
