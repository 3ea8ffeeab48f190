package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.fmi.ui.util.ErrorTracker;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Accepts the cycle value of the current TemplateField. This
 * value is not required, but must be a valid integer value
 *
 */
public class CycleValueModifyListener implements ModifyListener  {
	private ErrorTracker tracker;
	private TemplateEditor editor;
	private TemplateField field;
	
	public CycleValueModifyListener(ErrorTracker tracker, TemplateEditor editor) {
		this.tracker = tracker;
		this.editor = editor;
	}

	/**
	 * Runs on every text change. Edits are ignored until setTemplateField has supplied a field.
	 */
	public void modifyText(ModifyEvent event) {
		if (field == null) {
			return;
		}

		Text text = (Text) event.getSource();
		String cycleString = text.getText();
		
		// trim the text, and test for an empty string
		cycleString = cycleString.trim();
		// Blank or whitespace-only input is valid and means a cycle of 0. This path clears error
		// 16 but does not mark the editor dirty.
		if (cycleString.equals("")) {
			// an empty set will reset the cycle to 0
			tracker.clearError(16);
			field.setCycle(0);
			return;
		}
		
		int cycleInt = 0;
		try {
			// The text was already trimmed, so " 5 " parses as 5. Values outside int range fail
			// here just like non-numeric text.
			cycleInt = Integer.parseInt(cycleString);
			tracker.clearError(16);
		} catch (NumberFormatException nfe) {
			tracker.setError(16, UiPlugin.getString("CycleValueModifyListener.InvalidCycle")); //$NON-NLS-1$
			return;
		}
		// set the new cycle  with the model
		String result = field.setCycle(cycleInt);
		// Model rejections are reported in slot 3, separate from the parse error in slot 16.
		if (result != null) {
			tracker.setError(3, result);
		} else {
			tracker.clearError(3);
			// mark the editor as being dirty if it is not already
			if (!editor.isDirty()) { editor.markDirty(); }
		}

	}

	/**
	 * Sets the current field whose cycle value is
	 * being modified by this listener
	 * 
	 * @param field - 
	 * 		the TemplateField currently being utilized in the UI
	 */
	public void setTemplateField(TemplateField field) {
		this.field = field;
	}

}
