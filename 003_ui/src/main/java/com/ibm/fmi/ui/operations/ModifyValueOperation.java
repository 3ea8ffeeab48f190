package com.ibm.fmi.ui.operations;

import com.ibm.fmi.model.formatted.FieldType;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Undoable change of the value of a field; the record of the field is marked changed. Without a
 * field nothing is done and the operation does not enter the history.
 */
public class ModifyValueOperation extends AbstractOperation {

	private FieldType field;
	private String newValue;
	private String oldValue;
	private boolean oldChanged;

	public ModifyValueOperation(String label, IUndoContext undoContext) {
		super(label);
		addContext(undoContext);
	}

	public void setField(FieldType field) {
		this.field = field;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		if (field == null)
			return Status.CANCEL_STATUS;
		oldValue = field.getValue();
		oldChanged = field.getParent().isChg();
		return redo(monitor, info);
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		field.setValue(newValue);
		field.getParent().setChg(true);
		// the record's data is to be rebuilt from its fields again (UPDRECX)
		field.getParent().setUpdated(false);
		return Status.OK_STATUS;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		field.setValue(oldValue);
		field.getParent().setChg(oldChanged);
		field.getParent().setUpdated(false);
		return Status.OK_STATUS;
	}
}
