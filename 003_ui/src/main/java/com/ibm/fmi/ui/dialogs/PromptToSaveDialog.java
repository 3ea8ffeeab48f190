package com.ibm.fmi.ui.dialogs;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.swt.widgets.Shell;

/**
 * Tells the user that the undo limit is reached and that changes should be saved. The toggle
 * stops the prompt: its state is stored under the editor's confirm-save preference.
 */
public class PromptToSaveDialog extends MessageDialogWithToggle {

	public PromptToSaveDialog(Shell parentShell, String title, String message, boolean toggleState) {
		super(parentShell, title, null, message, INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0,
				UiPlugin.getString("FormattedEditorSave.DoNotAskAgain"), toggleState); //$NON-NLS-1$
	}

	protected void buttonPressed(int buttonId) {
		super.buttonPressed(buttonId);
		UiPlugin.getDefault().getPreferenceStore().setValue(
				Integer.toString(FMIFormattedDataEditor.PROP_CONFIRM_SAVE), getToggleState());
	}
}
