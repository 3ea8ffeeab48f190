package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.fmi.ui.util.ErrorTracker;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class OutputWidthModifyListener implements ModifyListener {
	private TemplateField field;
	private ErrorTracker errorTracker;
	private TemplateEditor editor;

	public OutputWidthModifyListener(ErrorTracker et, TemplateEditor editor) {
		this.errorTracker = et;
		this.editor = editor;
	}

	public void modifyText(ModifyEvent event) {
		if (field == null) {
			return;
		}

		Text text = (Text) event.getSource();
		String outputWidth = text.getText();
		
		// if the string is empty, a -1 should be used
		if (outputWidth.equals("")) {
			outputWidth = "-1"; //$NON-NLS-1$
		}

		int width;
		try {
			width = Integer.parseInt(outputWidth);
		} catch (NumberFormatException e) {
			errorTracker.setError(2, e.getMessage());
			return;
		}

		String result = field.setOutputWidth(width);
		if (result != null) {
			errorTracker.setError(2, result);
		} else {
			errorTracker.clearError(2);
			// mark the editor as being dirty if it is not already
			if (!editor.isDirty()) { editor.markDirty(); }
		}
	}

	/**
	 * Sets the current TemplateField whose output width is
	 * being modified by this listener
	 * 
	 * @param field - 
	 * 		the TemplateField currently being utilized in the UI
	 */
	public void setTemplateField(TemplateField field) {
		// Null is rejected here, so the null check in modifyText only applies before the first
		// call.
		if (field == null) { throw new IllegalArgumentException(); }
		this.field = field;
	}

}
