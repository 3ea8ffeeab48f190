/*
 * Specializes the selection dialog so the second name is optional, with its own prompt texts and a
 * different browse section. The base layout, the OK check and the validation flow are reused
 * unchanged. The browse section adds a check box whose state is handed to the tree filter each
 * time a filter is chosen.
 */
package com.ibm.fmi.client.dialog;

import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.filter.TemplateFilter;
import com.ibm.fmi.client.validators.IRemoteInputValidator;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.rse.core.filters.ISystemFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

public class DatasetTemplateSelectionDialog extends DatasetSelectionDialog
		implements SelectionListener, ISelectionChangedListener, ModifyListener,
		VerifyListener {

	/**
	 * All setup, including the error dialog for an empty filter array, happens in the base
	 * constructor.
	 */
	public DatasetTemplateSelectionDialog(Shell parent, String title,
			String prompt, IRemoteInputValidator validator,
			IRemoteInputValidator secondaryValidator, ISystemFilter[] filters) {

		super(parent, title, prompt, validator, secondaryValidator, filters);

	}

	/**
	 * Same as the base handler except for an empty second name. Here it clears the secondary error
	 * and re-enables OK if the primary error line is blank, so the second name can be left out. An
	 * empty primary field still disables OK.
	 */
	public void modifyText(ModifyEvent event) {

		FMITrace.trace(this, 3,
				"modifyText ENTRY.");

		if (event.getSource() == secondaryPath) {
			String text = secondaryPath.getText();

			if (text.equals("")) {
				setSecondaryMessageValid();
				return;
			} else {
				String message = secondaryValidator.isValid(text);
				if (message != null) {
					setSecondaryErrorMsg(message);
				} else {
					setSecondaryMessageValid();
				}
			}
		} else {
			if (event.getSource() == dsPath) {
				String text = dsPath.getText();

				if (text.equals("")) {
					getOKButton().setEnabled(false);
					return;
				} else {
					String message = primaryValidator.isValid(text);
					if (message != null) {
						setDSErrorMsg(message);
					} else {
						setDSErrorMessageValid();
					}
				}
			}

		}

		FMITrace.trace(this, 3,
				"modifyText EXIT.");

	}

	public String getPrimaryPrompt() {
		return Messages.getString("DatasetTemplateSelectionDialog.NewDSN");

	}

	public String getSecondaryPrompt() {
		return Messages
				.getString("DatasetTemplateSelectionDialog.TemplateForCopy");

	}

	protected void buildTwistieSection(Composite thisPage) {

		FMITrace.trace(this, 3,
				"buildTwistieSection ENTRY.");

		// Uses COMPACT where the base section used SHORT_TITLE_BAR.
		ExpandableComposite exCom = new ExpandableComposite(thisPage, ExpandableComposite.TWISTIE
				| ExpandableComposite.COMPACT);
		GridData exComData = new GridData();
		exComData.horizontalSpan = 4;
		exCom.setLayoutData(exComData);

		/* Set up the twistie listener */
		exCom.addExpansionListener(new IExpansionListener() {
			public void expansionStateChanging(ExpansionEvent e) {
			}

			public void expansionStateChanged(ExpansionEvent e) {
				/* Must call layout to get dialog to properly resize */
				thisPage.layout(true);
			}
		});

		Composite exComContents = new Composite(exCom, SWT.NONE);
		GridLayout layout = new GridLayout(4, false);
		exComContents.setLayout(layout);

		Label PDSLabel = new Label(exComContents, SWT.NONE);
		PDSLabel
				.setText(Messages
						.getString("TemplateAssociationPropertyPage.Prompt.BrowseTemplates"));

		GridData labelData = new GridData();
		labelData.horizontalSpan = 4;
		PDSLabel.setLayoutData(labelData);

		// The combo row is split into four one-column cells: the combo, a blank spacer, a
		// right-aligned check-box label that takes the spare width, then the check box.
		filterSelection = new Combo(exComContents, SWT.READ_ONLY);
		filterSelection.addSelectionListener(this);
		GridData filterSelectionData = new GridData();
		filterSelectionData.horizontalSpan = 1;

		filterSelection.setLayoutData(filterSelectionData);

		populateFilterCombo();

		Label blankLabel = new Label(exComContents, SWT.NONE);

		GridData blankData = new GridData();
		blankData.horizontalSpan = 1;
		blankLabel.setLayoutData(blankData);

		Label checkLabel = new Label(exComContents, SWT.NONE);
		checkLabel
				.setText(Messages
						.getString("TemplateAssociationPropertyPage.Prompt.BrowseKnownTemplates"));

		GridData checkLabelData = new GridData();
		checkLabelData.horizontalSpan = 1;
		checkLabelData.horizontalAlignment = SWT.END;
		checkLabelData.widthHint = 305;
		checkLabelData.grabExcessHorizontalSpace = true;
		checkLabel.setLayoutData(checkLabelData);

		// getViewerFilter reads this box, which only works once this section is built. That holds
		// because it runs only from a combo selection.
		checkBox = new Button(exComContents, SWT.CHECK);

		GridData checkData = new GridData();
		checkData.horizontalSpan = 1;
		checkData.widthHint = 20;
		checkBox.setLayoutData(checkData);

		tree = new Tree(exComContents, SWT.BORDER);
		GridData treeData = new GridData();
		treeData.heightHint = 200;
		treeData.widthHint = 400;
		treeData.grabExcessHorizontalSpace = true;
		treeData.horizontalSpan = 4;
		tree.setLayoutData(treeData);

		exCom.setClient(exComContents);
		// Uses its own browse title here instead of getBrowsePrompt.
		exCom.setText(Messages
				.getString("DatasetTemplateSelectionDialog.BrowseTemplate"));

		FMITrace.trace(this, 3,
				"buildTwistieSection EXIT.");
	}

	protected ViewerFilter getViewerFilter() {

		// The box is read at the moment a filter is chosen. Toggling it later has no effect until
		// a combo entry is selected again.
		return new TemplateFilter(checkBox.getSelection());
	}

	Button checkBox;

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

}
