package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.fmi.ui.util.ErrorTracker;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class IncrementValueModifyListener implements ModifyListener {
	private TemplateField tf;
	private ErrorTracker et;
	private TemplateEditor editor;

	public IncrementValueModifyListener(ErrorTracker et, TemplateEditor editor) {
		this.et = et;
		this.editor = editor;
	}

	/**
	 * Edits are ignored until a field is set. The raw, untrimmed text goes to the model as is.
	 */
	public void modifyText(ModifyEvent event) {
		if (tf == null) {
			return;
		}

		Text text = (Text) event.getSource();
		String newText = text.getText();

		// set the increment value with the model
		String result = tf.setIncrement(newText);
		// A non-null result is the model's error message for slot 15. Only an accepted value marks
		// the editor dirty.
		if (result != null) {
			et.setError(15, result);
		} else {
			et.clearError(15);
			// mark the editor as being dirty if it is not already
			if (!editor.isDirty()) { editor.markDirty(); }
		}

	}

	/**
	 * Sets the current field whose increment value is
	 * being modified by this listener
	 * 
	 * @param tf - 
	 * 		the TemplateField currently being utilized in the UI
	 */
	public void setTemplateField(TemplateField tf) {
		this.tf = tf;
	}

}
