package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.TemplateField;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.fmi.ui.util.ErrorTracker;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Accepts the start character value of the current TemplateField.
 * This value is not required.
 *
 */
public class StartCharModifyListener implements ModifyListener  {
	private ErrorTracker tracker;
	
	private TemplateEditor editor;
	private TemplateField field;
	
	public StartCharModifyListener(ErrorTracker et, TemplateEditor te) {
		tracker = et;
		editor = te;
	}

	public void modifyText(ModifyEvent event) {
		if (field == null) {
			return;
		}

		Text text = (Text) event.getSource();
		String startCharString = text.getText();
		
		// an empty string clears the start character
		if (startCharString.equals("")) {
			tracker.clearError(5);
			field.setStartChar(null);
			// mark the editor as being dirty if it is not already
			if (!editor.isDirty()) { editor.markDirty(); }
			return;
		}
		
		// set the new startChar value on the model
		String result = field.setStartChar(startCharString);
		// A non-null result is the model's error for slot 5. Only an accepted value marks the
		// editor dirty.
		if (result != null) {
			tracker.setError(5, result);
		} else {
			tracker.clearError(5);
			// mark the editor as being dirty if it is not already
			if (!editor.isDirty()) { editor.markDirty(); }
		}

	}

	/**
	 * Sets the current field whose start character is
	 * being modified by this listener
	 * 
	 * @param field - 
	 * 		the TemplateField currently being utilized in the UI
	 */
	public void setTemplateField(TemplateField field) {
		this.field = field;
	}

}
