package com.ibm.fmi.ui.dialogs;

import com.ibm.fmi.ui.providers.formatted.MVSBrowseProvider;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * Lets the user pick a data set or member of the connected z/OS systems.
 */
public class MVSBrowseDialog extends ElementTreeSelectionDialog {

	/**
	 * @param fileMode true to show members too, false for data sets only
	 */
	public MVSBrowseDialog(Shell parent, boolean fileMode) {
		this(parent, new MVSBrowseProvider(fileMode));
	}

	private MVSBrowseDialog(Shell parent, MVSBrowseProvider provider) {
		super(parent, provider, provider);
		setInput(provider);
	}
}
