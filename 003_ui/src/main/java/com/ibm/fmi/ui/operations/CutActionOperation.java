package com.ibm.fmi.ui.operations;

import com.ibm.fmi.model.formatted.EditType;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Copies the selected records to the clipboard as CopyActionOperation does, then removes them as
 * RemoveRowOperation does. Undo brings the records back; the clipboard keeps them.
 */
public class CutActionOperation extends RemoveRowOperation {

	private IUndoContext undoContext;

	public CutActionOperation(String label, IStructuredSelection sel, EditType edit, IUndoContext undoContext) {
		super(label, sel, edit, undoContext);
		this.undoContext = undoContext;
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		new CopyActionOperation(getLabel(), sel, undoContext).execute(monitor, info);
		return super.execute(monitor, info);
	}
}
