/*
 * Builds a JFace error dialog that can be resized and carries one extra string, a compiler
 * listing. The constructor stores the listing and widens the shell style. createDialogArea first
 * lets ErrorDialog fill its area, then appends a caption label and a scrolling text holding the
 * listing.
 */
package com.ibm.fmi.ui.dialogs;

import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.jface.resource.JFaceResources;

/**
 * An error dialog that also shows the compiler listing of a failed template compile, below the
 * error, in a read-only text in the text font.
 */
public class FMIErrorDialog extends ErrorDialog {

	private final String compilerListing;

	public FMIErrorDialog(Shell parentShell, String dialogTitle, String message, IStatus status, int displayMask,
			String compilerListing) {
		super(parentShell, dialogTitle, message, status, displayMask);
		this.compilerListing = compilerListing;
		// RESIZE is added to the inherited style rather than replacing it, so the listing can be
		// enlarged by resizing the shell.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Label label = new Label(area, SWT.NONE);
		label.setText(UiPlugin.getString("FMIErrorDialog.compilerListing")); //$NON-NLS-1$
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);
		Text listingText = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		Font font = JFaceResources.getTextFont();
		listingText.setFont(font);
		// SWT Text.setText rejects null, so a missing listing is shown as empty text.
		listingText.setText(compilerListing == null ? "" : compilerListing); //$NON-NLS-1$
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		// The hints give an initial size of 500 by 200 pixels, and FILL_BOTH lets the text grow
		// beyond that as the shell is resized.
		gd.heightHint = 200;
		gd.widthHint = 500;
		listingText.setLayoutData(gd);
		return area;
	}
}
