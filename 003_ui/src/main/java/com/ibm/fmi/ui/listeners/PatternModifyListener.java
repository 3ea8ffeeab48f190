package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.fmi.ui.util.ErrorTracker;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class PatternModifyListener implements ModifyListener {

	private TemplateField field;
	private ErrorTracker errorTracker;
	private TemplateEditor editor;

	public PatternModifyListener(ErrorTracker et, TemplateEditor editor) {
		this.errorTracker = et;
		this.editor = editor;
	}

	public void modifyText(ModifyEvent event) {
		if (field == null) {
			return;
		}

		Text text = (Text) event.getSource();
		String pattern = text.getText();

		// an empty string clears the pattern
		if (pattern.equals("")) {
			field.setPattern(null);
			errorTracker.clearError(6);
			// mark the editor as being dirty if it is not already
			if (!editor.isDirty()) { editor.markDirty(); }
			return;
		}

		// set the pattern with the model
		String result = field.setPattern(pattern);
		// A non-null result is the model's error for slot 6. Only an accepted pattern marks the
		// editor dirty.
		if (result != null) {
			errorTracker.setError(6, result);
		} else {
			errorTracker.clearError(6);
			// mark the editor as being dirty if it is not already
			if (!editor.isDirty()) { editor.markDirty(); }
		}
	}

	/**
	 * Sets the current field whose pattern is
	 * being modified by this listener
	 * 
	 * @param tf - 
	 * 		the TemplateField currently being utilized in the UI
	 */
	public void setTemplateField(TemplateField tf) {
		this.field = tf;
	}
}
