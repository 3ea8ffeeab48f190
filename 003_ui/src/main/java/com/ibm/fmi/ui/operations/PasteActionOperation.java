/*
 * Pastes records from the clipboard into the edited data's record list, after the selected line.
 * execute parses the clipboard text as an editor data document and copies each of its records as a
 * new record with the selected line's token and consecutive sequence numbers. It then shifts the
 * later records of that token and inserts the copies. Undo and redo only set or clear the deleted
 * flag of the pasted records and leave them in the list.
 */
package com.ibm.fmi.ui.operations;

import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.formatted.util.EditorDataSerializeUtils;
import com.ibm.fmi.ui.data.display.DisplayLine;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.TextTransfer;

/**
 * Inserts the records that CopyActionOperation put on the clipboard after the selected record, as
 * new records following it (its token, the next seq numbers). Undo marks them deleted.
 */
public class PasteActionOperation extends AbstractOperation {

	private IStructuredSelection sel;
	private EditType edit;
	/**
	 * The inserted copies; undo and redo act only on these records.
	 */
	private List<RecType> pasted = new ArrayList<RecType>();

	public PasteActionOperation(String label, IStructuredSelection sel, EditType edit, IUndoContext undoContext) {
		super(label);
		addContext(undoContext);
		this.sel = sel;
		this.edit = edit;
	}

	public IStatus execute(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Without text on the clipboard, or when the first selected element is not a DisplayLine,
		// execute returns CANCEL_STATUS and nothing is changed.
		Object text = CopyActionOperation.getClip().getContents(TextTransfer.getInstance());
		if (!(text instanceof String) || !(sel.getFirstElement() instanceof DisplayLine))
			return Status.CANCEL_STATUS;
		RecType line = ((DisplayLine) sel.getFirstElement()).getRecord();
		EditType clip;
		try {
			// The text is turned into bytes and parsed as UTF-8, the same encoding; a parse
			// failure becomes an ExecutionException.
			clip = EditorDataSerializeUtils.load(new ByteArrayInputStream(((String) text).getBytes(StandardCharsets.UTF_8)),
					"UTF-8", URI.createURI("clipboard.tdat")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (Exception e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		int index = edit.getRec().indexOf(line);
		for (RecType rec : clip.getRec()) {
			// Example: pasting two records after a line with seq 5 gives the copies seq 6 and 7.
			RecType copy = rec.copy();
			copy.setNew(true);
			copy.setToken(line.getToken());
			copy.setSeq(line.getSeq() + 1 + pasted.size());
			pasted.add(copy);
		}
		// records that already follow the selected one with the same token move up behind the
		// pasted ones
		for (RecType rec : edit.getRec()) {
			// Continuing the example, a record of the same token at seq 6 moves to 8, behind the
			// two copies.
			if (rec != line && rec.getToken() != null && rec.getToken().equals(line.getToken()) && rec.getSeq() > line.getSeq())
				rec.setSeq(rec.getSeq() + pasted.size());
		}
		// The copies go directly after the selected line's position in the list.
		edit.getRec().addAll(index + 1, pasted);
		return Status.OK_STATUS;
	}

	public IStatus redo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (RecType rec : pasted)
			rec.setDel(false);
		return Status.OK_STATUS;
	}

	public IStatus undo(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		for (RecType rec : pasted)
			rec.setDel(true);
		return Status.OK_STATUS;
	}
}
