/*
 * Shows a Yes/No information dialog with a localized title and prompt, plus a checkbox beside a
 * "don't ask again" label. askUser builds and opens the dialog and turns the pressed button into a
 * boolean. Each toggle of the checkbox is written straight to the ClientUiPlugin preference store
 * under PREF_ASK_ON_EDIT_BY_FIELD. Because that write does not wait for a button press, the
 * preference changes even if the user then answers No or closes the window.
 */
package com.ibm.fmi.ui.dialog;

import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class EditByFieldConfirmationDialog extends MessageDialog {

	private final static String CRITERIA_DIALOG_TITLE   = UiPlugin.getString("EditByFieldConfirmationDialog.OverrideFreeForm");
	private final static String CRITERIA_DIALOG_PROMPT  = UiPlugin.getString("EditByFieldConfirmationDialog.BuildUsingCriteriaBuilder");
	private final static String DO_NOT_ASK  = UiPlugin.getString("EditByFieldConfirmationDialog.DontAskAgain");
	private final static String[] buttonLabels = {UiPlugin.getString("EditByFieldConfirmationDialog.Yes"), UiPlugin.getString("EditByFieldConfirmationDialog.No") };
    /**
     * Index 0 makes the Yes label the default button.
     */
    private final static int DEFAULT_BUTTON_INDEX = 0;
    public static final String PREF_ASK_ON_EDIT_BY_FIELD = UiPlugin.getString("EditByFieldConfirmationDialog.5");

	
	
	public EditByFieldConfirmationDialog(Shell parent){
		super(parent, CRITERIA_DIALOG_TITLE, null, CRITERIA_DIALOG_PROMPT, MessageDialog.INFORMATION, buttonLabels, DEFAULT_BUTTON_INDEX);
 	}

	/**
	 * open returns the index of the pressed button. Yes is index 0, which equals
	 * IDialogConstants.OK_ID, so only Yes gives true. No (index 1) or any other close result gives
	 * false.
	 */
	public static boolean askUser(Shell parent){
		EditByFieldConfirmationDialog dialog = new EditByFieldConfirmationDialog(parent);
	    int result = dialog.open();
	    if (result == IDialogConstants.OK_ID){
	    	return true;
	    } else {
	    	return false;
	    }
	}
	

	
	@Override
	protected Control createCustomArea(Composite parent) {
		parent.setLayout(new GridLayout(2, false));
		Button doNotAskbutton = new Button(parent, SWT.CHECK);
		Label l = new Label(parent, SWT.NONE);
		l.setText(DO_NOT_ASK);
 		doNotAskbutton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
		        Button checkButton = (Button) e.getSource();
 		        // The stored value is the checkbox's current state, so checking stores true and
 		        // unchecking stores false again.
 		        ClientUiPlugin.getDefault().getPreferenceStore().setValue(PREF_ASK_ON_EDIT_BY_FIELD, checkButton.getSelection());
			}
		});
 		return super.createCustomArea(parent);
	}
	

}
