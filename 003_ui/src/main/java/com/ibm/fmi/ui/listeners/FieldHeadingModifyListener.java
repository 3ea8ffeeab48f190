package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.fmi.ui.util.ErrorTracker;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class FieldHeadingModifyListener implements ModifyListener {
	private ErrorTracker errorTracker;
	private TemplateField field;
	private TemplateEditor editor;

	public FieldHeadingModifyListener(ErrorTracker errorTracker, TemplateEditor editor) {
		this.errorTracker = errorTracker;
		this.editor = editor;
	}

	public void modifyText(ModifyEvent event) {
		if (field == null) {
			return;
		}

		Text text = (Text) event.getSource();
		String newText = text.getText();

		// The heading goes to the model untrimmed, and empty text is passed through rather than
		// cleared here. A non-null result is the error for slot 1. Null means accepted and marks
		// the editor dirty.
		String error = field.setPrintHeader(newText);
		if (error != null) {
			errorTracker.setError(1, error);
		} else {
			errorTracker.clearError(1);
			// mark the editor as being dirty if it is not already
			if (!editor.isDirty()) { editor.markDirty(); }
		}

	}

	/**
	 * Sets the current field whose field heading is
	 * being modified by this listener
	 * 
	 * @param tf - 
	 * 		the TemplateField currently being utilized in the UI
	 */
	public void setTemplateField(TemplateField tf) {
		this.field = tf;
	}

}
