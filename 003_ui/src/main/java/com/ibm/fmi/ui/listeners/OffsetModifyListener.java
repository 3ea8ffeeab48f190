package com.ibm.fmi.ui.listeners;

import com.ibm.fmi.model.TemplateLayout;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.fmi.ui.util.ErrorTracker;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class OffsetModifyListener implements ModifyListener {
	private ErrorTracker tracker;
	private TemplateEditor editor;
	private TemplateLayout layout;
	
	public OffsetModifyListener(ErrorTracker tracker, TemplateEditor editor) {
		this.tracker = tracker;
		this.editor = editor;
	}
	
	/**
	 * Edits are ignored until a layout is set. An out-of-range or malformed offset sets error 0
	 * and leaves the layout unchanged.
	 */
	public void modifyText(ModifyEvent me) {
		if (layout == null) {
			return;
		}

		Text source = (Text) me.getSource();
		String value = source.getText();
		
		if (!OffsetModifyListener.validateOffset(value)) {
			tracker.setError(0, UiPlugin.getString("OffsetModifyListener.OutOfRange"));
		} else if (value.equals("")) {
			tracker.clearError(0);
		} else {
			int newOffset = Integer.parseInt(value);
			layout.setOffset(newOffset);
			
			if (!editor.isDirty()) { editor.markDirty(); }
			
			tracker.clearError(0);
		}
	}
	
	/**
	 * Validates an Offset string, ensuring that it is a 
	 * valid signed integer or an empty string.
	 * 
	 * @param offset - 
	 * 			the target offset
	 * @return 
	 * 		true if offset is valid, false otherwise
	 */
	public static boolean validateOffset(String offset) {
		if (offset.equals("")) {
			return true;
		}

		boolean numeric = false;
		// A string with no digit at all, such as "-", is rejected without parsing. Strings
		// containing a digit still go through parseInt, so "12a" fails there.
		for (int i = 0; i < offset.length(); i++) {
			if (Character.isDigit(offset.charAt(i))) {
				numeric = true;
				break;
			}
		}

		if (numeric) {
			int offsetInt;
			try {
				offsetInt = Integer.parseInt(offset);
			} catch (NumberFormatException nfe) {
				return false;
			}
			if (offsetInt >= -32760 && offsetInt <= 32760) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

    /**
     * Sets the current TemplateLayout whose offset is
     * being modified by this listener
     * 
     * @param layout - 
     * 		the TemplateLayout currently being utilized in the UI
     */
	public void setTemplateLayout(TemplateLayout layout) {
		this.layout = layout;
	}
}
