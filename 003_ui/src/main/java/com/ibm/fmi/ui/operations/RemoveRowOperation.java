/*
 * Collects the distinct records behind the selected non-shadow lines once, when the operation is
 * built, and then only flips their deletion flag: execute and redo set it, undo clears it. The
 * operation joins the given undo context, so the operation history can reverse it. The record list
 * is the only state that execute, redo and undo share.
 */
package com.ibm.fmi.ui.operations;

import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.ShadowLine;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Undoable removal of the selected records: they are marked deleted, which hides them and sends
 * the deletion with the next save. Shadow lines are skipped.
 */
public class RemoveRowOperation extends AbstractOperation {

	protected IStructuredSelection sel;
	/**
	 * Each record appears once. In hex mode a record's data line and its two hex rows all lead to
	 * the same record, and the contains check keeps only one entry for it.
	 */
	private List<RecType> records = new ArrayList<RecType>();

	public RemoveRowOperation(String label, IStructuredSelection sel, EditType edit, IUndoContext undoContext) {
		super(label);
		addContext(undoContext);
		this.sel = sel;
		for (Object obj : sel.toList()) {
			if (obj instanceof DisplayLine && !(obj instanceof ShadowLine)
					&& !records.contains(((DisplayLine) obj).getRecord()))
				records.add(((DisplayLine) obj).getRecord());
		}
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// An empty list returns CANCEL_STATUS. The operation history adds an operation for undo
		// only when execute returns an OK status, so this operation is not added.
		if (records.isEmpty())
			return Status.CANCEL_STATUS;
		return redo(monitor, info);
	}

	/**
	 * Each redo walks the same list built in the constructor, and setting the flag again on a
	 * record is harmless.
	 */
	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (RecType rec : records)
			rec.setDel(true);
		return Status.OK_STATUS;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (RecType rec : records)
			rec.setDel(false);
		return Status.OK_STATUS;
	}
}
