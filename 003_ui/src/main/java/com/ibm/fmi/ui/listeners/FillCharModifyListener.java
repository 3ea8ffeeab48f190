package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.fmi.ui.util.ErrorTracker;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Accepts the filler character value of the current TemplateField.
 * This value is not required.
 *
 */
public class FillCharModifyListener implements ModifyListener  {
	private ErrorTracker tracker;
	private TemplateEditor editor;
	private TemplateField field;
	
	public FillCharModifyListener(ErrorTracker et, TemplateEditor ed) {
		tracker = et;
		editor = ed;
	}

	/**
	 * Edits are ignored until a field is set.
	 */
	public void modifyText(ModifyEvent event) {
		if (field == null) {
			return;
		}

		Text text = (Text) event.getSource();
		String filler = text.getText();
		
		// trim the text, and test for an empty string
		filler = filler.trim();
		// Because of the trim, whitespace-only input counts as empty, so a single space clears the
		// filler rather than setting it. Clearing marks the editor dirty.
		if (filler.equals("")) {
			// an empty string clears the filler
			tracker.clearError(3);
			field.setFiller(null);
			// mark the editor as being dirty if it is not already
			if (!editor.isDirty()) { editor.markDirty(); }
			return;
		}

		// set the new filler value on the model
		String result = field.setFiller(filler);
		if (result != null) {
			tracker.setError(3, result);
		} else {
			tracker.clearError(3);
			// mark the editor as being dirty if it is not already
			if (!editor.isDirty()) { editor.markDirty(); }
		}
	}

	/**
	 * Sets the current field whose filler is
	 * being modified by this listener
	 * 
	 * @param field - 
	 * 		the TemplateField currently being utilized in the UI
	 */
	public void setTemplateField(TemplateField field) {
		this.field = field;
	}

}
