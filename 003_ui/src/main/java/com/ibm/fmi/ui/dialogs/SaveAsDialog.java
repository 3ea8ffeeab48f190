/*
 * Collects the target data set name and an optional member name in two text fields, with the data
 * set field prefilled from the source resource's name. Pressing OK trims and uppercases both
 * entries and checks them against the naming rules of the source's system, so the dialog only
 * closes with return code 0 once they pass. The caller reads the accepted names through the two
 * getters after the dialog returns.
 */
package com.ibm.fmi.ui.dialogs;

import com.ibm.fmi.client.validators.DatasetNameValidator;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the data set (and optional member) to save the editor's data set as. The return code
 * is -1 when the user cancels.
 */
public class SaveAsDialog extends MessageDialog {

	/**
	 * Gives the initial data set name and the system whose naming rules the entries are checked
	 * against.
	 */
	private ZOSResource source;
	private Text datasetText;
	private Text memberText;
	private String datasetName;
	private String memberName;

	public SaveAsDialog(Shell parentShell, String title, String message, ZOSResource source) {
		super(parentShell, title, null, message, NONE, new String[] { IDialogConstants.OK_LABEL,
				IDialogConstants.CANCEL_LABEL }, 0);
		this.source = source;
	}

	/**
	 * MessageDialog calls this while building the dialog, below the message: a two-column grid of
	 * label and text pairs, with the data set text starting as the source's name and the member
	 * text empty.
	 */
	protected Control createCustomArea(Composite parent) {
		Composite area = new Composite(parent, SWT.NONE);
		area.setLayout(new GridLayout(2, false));
		area.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(area, SWT.NONE).setText(UiPlugin.getString("SaveAs.dataSet")); //$NON-NLS-1$
		datasetText = new Text(area, SWT.BORDER);
		datasetText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		datasetText.setText(source.getName());
		new Label(area, SWT.NONE).setText(UiPlugin.getString("SaveAs.member")); //$NON-NLS-1$
		memberText = new Text(area, SWT.BORDER);
		memberText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return area;
	}

	protected void buttonPressed(int buttonId) {
		// Button index 0 is OK, the first label given to the constructor; any other index counts
		// as Cancel.
		if (buttonId == 0) {
			// Entries are trimmed and uppercased before validation, so " my.data " becomes
			// "MY.DATA".
			datasetName = datasetText.getText().trim().toUpperCase();
			// A blank member becomes null, so only the data set name is validated; otherwise both
			// are checked together as "MY.DATA(MEM1)".
			memberName = memberText.getText().trim().length() == 0 ? null : memberText.getText().trim().toUpperCase();
			// a name the data set name rules refuse is shown, and the dialog stays open
			String error = new DatasetNameValidator(source.getSystem().getName())
					.isValidDatasetOrMember(memberName == null ? datasetName : datasetName + "(" + memberName + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			if (error != null) {
				messageLabel.setText(error);
				return;
			}
			// A return code of 0 tells the caller that the getters hold the names the validator
			// accepted.
			setReturnCode(0);
		} else {
			setReturnCode(-1);
		}
		close();
	}

	/**
	 * Closing the window with the window manager counts as a cancel, so the return code ends as
	 * -1.
	 */
	protected void handleShellCloseEvent() {
		super.handleShellCloseEvent();
		setReturnCode(-1);
	}

	/**
	 * Holds a name only after an OK was accepted; read it when the return code is 0.
	 */
	public String getTargetDatasetName() {
		return datasetName;
	}

	/**
	 * Null when the member field was left blank.
	 */
	public String getTargetMemberName() {
		return memberName;
	}
}
