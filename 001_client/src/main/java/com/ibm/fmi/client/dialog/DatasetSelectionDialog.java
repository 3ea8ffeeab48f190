/*
 * Shows a modal dialog that asks for a data set name and a second name, checks both through
 * validators as the user types and again on OK, and lets the user fill the second field by
 * browsing. The dialog area stacks two labeled text fields, each with an error line beneath, over
 * a collapsible section that holds a filter combo and a tree. Picking a combo entry loads that
 * system filter into the tree. Picking a data set or member in the tree writes its name into the
 * second field, which then goes through the same modify validation as typed text. OK is disabled
 * while a field is empty or fails validation, and it is re-enabled only when the other field's
 * error line is blank. The names are stored for getResult and getSecondaryResult once OK succeeds,
 * and subclasses change the prompts, the browse section and the tree filter through the protected
 * hooks.
 */
package com.ibm.fmi.client.dialog;

import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.filter.VSAMFilter;
import com.ibm.fmi.client.validators.IRemoteInputValidator;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.ui.rse.utils.RSEViewLabelAndContentProvider;

import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.rse.core.filters.ISystemFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.IExpansionListener;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

/**
 * The dialog registers itself as the listener for the combo, the tree viewer and both text fields,
 * so each handler first compares the event source to tell the widgets apart.
 */
public class DatasetSelectionDialog extends Dialog implements
		SelectionListener, ISelectionChangedListener, ModifyListener,
		VerifyListener {

	/**
	 * filters must be non-null, because its length is read at once. Its order fixes the combo
	 * entries, since combo index i maps back to filters[i]. An empty array only opens an error
	 * dialog over parent; the dialog is still constructed and its browse combo stays empty.
	 */
	public DatasetSelectionDialog(Shell parent, String title, String prompt,
			IRemoteInputValidator validator,
			IRemoteInputValidator secondaryValidator, ISystemFilter[] filters) {
		super(parent);

		FMITrace.trace(this, 3,
				"DatasetSelectionDialog ENTRY/EXIT.");

		this.filters = filters;
		parentShell = parent;
		this.title = title;
		this.prompt = prompt;
		primaryValidator = validator;
		this.secondaryValidator = secondaryValidator;
		if (filters.length == 0) {
			FMITrace.trace(this, 1,
					"DatasetSelectionDialog -No filter available- EXIT.");

			ErrorDialog
					.openError(
							parent,
							Messages
									.getString(Messages
											.getString("DatasetSelectionDialog.0")), Messages
									.getString(Messages
											.getString("DatasetSelectionDialog.1")),
							new Status(
									Status.ERROR,
									Messages.getString("DatasetSelectionDialog.NoFilterAvailable"),
									12,
									Messages.getString("DatasetSelectionDialog.NoFiltersAvailable"),
									null));
		}

	}

	/**
	 * Adds names in array order, so the combo's selection index equals the array index that
	 * widgetSelected uses. filterSelection must already exist, which is why buildTwistieSection
	 * calls this right after creating the combo.
	 */
	public void populateFilterCombo() {
		for (int i = 0; i < filters.length; i++) {
			filterSelection.add(filters[i].getName());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent se) {
		// A default selection, such as pressing Enter in the combo, is handled exactly like a
		// normal selection.
		widgetSelected(se);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent se) {

		if (se.getSource() == filterSelection) {
			// One viewer is built over the Tree widget on the first filter choice and reused for
			// later choices. selectionChanged compares against it.
			if (treeView == null) {
				RSEViewLabelAndContentProvider provider = new RSEViewLabelAndContentProvider(
						true);
				treeView = new TreeViewer(tree);

				treeView.addSelectionChangedListener(this);
				treeView.setContentProvider(provider);
				treeView.setLabelProvider(provider);
			}
			// The read-only combo holds exactly the filter names in array order, so the selection
			// index is a valid index into filters.
			ISystemFilter curFilter = filters[filterSelection
					.getSelectionIndex()];
			// The previous filter is cleared first so only one viewer filter applies.
			// getViewerFilter is called again on every choice, so a subclass can reflect the
			// current state of its widgets.
			treeView.resetFilters();
			treeView.addFilter(getViewerFilter());
			// The shared RSE provider turns the chosen system filter into the tree's rows and
			// labels.
			treeView.setInput(curFilter);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	protected void okPressed() {

		// Existence is checked on OK, with false for the primary name and true for the secondary;
		// what the flag means is decided by the validator. The secondary is checked only when it
		// has non-blank text, so an empty second name passes here.
		String primMsg = primaryValidator.validateExistence(false, dsPath
				.getText());
		String secMsg = null;
		if (secondaryPath.getText().trim().length() > 0)
			secMsg = secondaryValidator.validateExistence(true, secondaryPath
					.getText());

		if (primMsg != null) {
			setDSErrorMsg(primMsg);
		}

		if (secMsg != null) {
			setSecondaryErrorMsg(secMsg);
		}

		// Results are stored and the dialog closes only when both checks pass. Otherwise it stays
		// open with OK disabled until a later edit re-validates.
		if (primMsg == null && secMsg == null) {
			primaryResult = dsPath.getText();
			secondaryResult = secondaryPath.getText();
			super.okPressed();
		} else {
			getOKButton().setEnabled(false);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// A null title leaves the shell text as the base class set it.
		if (title != null) {
			shell.setText(title);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent se) {

		// Only events from the viewer built in widgetSelected are handled.
		if (se.getSource() == treeView) {
			Object selected = ((IStructuredSelection) treeView.getSelection())
					.getFirstElement();
			// Only file resources fill the field; any other selected node leaves the second name
			// unchanged.
			if (selected instanceof MVSFileResource) {
				ZOSResource resource = ((MVSFileResource) selected)
						.getZOSResource();
				String path = resource.getName();
				// For a member, the full path loses its extension, every '/' becomes '(' and ')'
				// is appended, so A.B/MEM with an extension becomes A.B(MEM). A plain data set
				// keeps its bare name.
				if (resource instanceof ZOSDataSetMember) {

					path = resource.getFullPath().removeFileExtension()
							.toString();
					path = path.replace('/', '(');
					path = path + ')';

				}

				// Setting the text raises a modify event, so a browsed name is validated by
				// modifyText just like typed input.
				secondaryPath.setText(path);
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 */
	public void modifyText(ModifyEvent event) {

		FMITrace.trace(this, 3,
				"modifyText ENTRY/EXIT.");

		if (event.getSource() == secondaryPath) {
			String text = secondaryPath.getText();

			// An empty second name disables OK and returns without touching its error line, so an
			// old error message can stay visible.
			if (text.equals("")) {
				getOKButton().setEnabled(false);
				return;

			} else {
				// isValid returns null for valid text and a message otherwise; the message is
				// shown and OK is turned off.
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

				// Same rule for the primary field: empty disables OK, and any other text goes to
				// the primary validator.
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

	}

	/**
	 * Any error disables OK at once and shows the message with the standard dialog error icon.
	 */
	protected void setDSErrorMsg(String message) {
		getOKButton().setEnabled(false);
		dsErrorMessage.setText(message);
		dsErrorMessage.setImage(JFaceResources
				.getImage(Dialog.DLG_IMG_MESSAGE_ERROR));
	}

	/**
	 * Clears the primary error but re-enables OK only if the secondary error line is blank. The
	 * initial all-space text trims to empty, so it counts as no error.
	 */
	protected void setDSErrorMessageValid() {
		dsErrorMessage.setText("");
		dsErrorMessage.setImage(null);

		if (secondaryErrorMessage.getText().trim().length() == 0)
			getOKButton().setEnabled(true);
	}

	protected void setSecondaryErrorMsg(String message) {
		getOKButton().setEnabled(false);
		secondaryErrorMessage.setText(message);
		secondaryErrorMessage.setImage(JFaceResources
				.getImage(Dialog.DLG_IMG_MESSAGE_ERROR));
	}

	/**
	 * Mirrors setDSErrorMessageValid: OK comes back only when the primary error line is blank.
	 */
	protected void setSecondaryMessageValid() {
		if (dsErrorMessage.getText().trim().length() == 0)
			getOKButton().setEnabled(true);
		secondaryErrorMessage.setText("");
		secondaryErrorMessage.setImage(null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.swt.events.VerifyListener#verifyText(org.eclipse.swt.events.VerifyEvent)
	 */
	public void verifyText(VerifyEvent ve) {
		// ve.text is only the text being inserted, so each keystroke or paste is trimmed and
		// upper-cased before it reaches the field. Typing " ab" inserts "AB", and a space typed on
		// its own is dropped.
		String upper = ve.text.trim().toUpperCase();
		ve.text = upper;
	}

	public String getResult() {
		// Null until OK succeeds.
		return primaryResult;
	}

	public String getSecondaryResult() {

		// A blank second name is reported as null. secondaryResult is set only by a successful
		// okPressed.
		return (secondaryResult.trim().length() == 0) ? null : secondaryResult;
	}

	/**
	 * The <code>createDialogArea </code> method creates the dialog area for
	 * this page.
	 * 
	 * @param parent -
	 *            the parent composite
	 */
	protected Control createDialogArea(Composite parent) {

		FMITrace.trace(this, 3,
				"createDialogArea EXIT.");

		// The page uses four columns: each prompt takes one and its text field three, and each
		// error line sits under its field behind a one-column spacer.
		final Composite thisPage = new Composite(parent, SWT.NULL);
		GridLayout pageLayout = new GridLayout();
		pageLayout.numColumns = 4;
		thisPage.setLayout(pageLayout);
		GridData thisPageData = new GridData();
		thisPageData.heightHint = 425;
		thisPageData.widthHint = 450;
		thisPage.setLayoutData(thisPageData);

		// Ties the page to its context help id.
		PlatformUI.getWorkbench().getHelpSystem().setHelp(thisPage,
				"com.ibm.fmi.cshelp.template_association");

		// A disabled spacer spanning the whole row, kept short by the 5-pixel height hint.
		Label empty = new Label(thisPage, SWT.NONE);

		empty.setText("                                               ");
		empty.setEnabled(false);
		empty.setCapture(false);

		GridData emptyData = new GridData();
		emptyData.horizontalSpan = 4;
		emptyData.heightHint = 5;
		empty.setLayoutData(emptyData);

		Label primaryPrompt = new Label(thisPage, SWT.NONE);
		primaryPrompt.setText(getPrimaryPrompt());

		GridData primaryPromptData = new GridData();
		primaryPromptData.horizontalSpan = 1;
		primaryPrompt.setLayoutData(primaryPromptData);

		dsPath = new Text(thisPage, SWT.BORDER);
		dsPath.addModifyListener(this);
		dsPath.addVerifyListener(this);

		GridData dsPathData = new GridData();
		dsPathData.widthHint = 225;
		dsPathData.horizontalSpan = 3;
		dsPath.setLayoutData(dsPathData);

		Label dsErrorEmpty = new Label(thisPage, SWT.NONE);

		dsErrorEmpty.setText("       ");
		dsErrorEmpty.setEnabled(false);
		dsErrorEmpty.setCapture(false);

		GridData dsErrEmptyData = new GridData();
		dsErrEmptyData.horizontalSpan = 1;
		dsErrorEmpty.setLayoutData(dsErrEmptyData);

		// Starts as spaces so the label is not empty, yet it trims to blank, which the OK-enabling
		// checks read as no error.
		dsErrorMessage = new CLabel(thisPage, SWT.NONE);
		dsErrorMessage.setText("                                        ");

		GridData dsErrorMessageData = new GridData();
		dsErrorMessageData.horizontalSpan = 3;
		dsErrorMessageData.widthHint = 225;
		dsErrorMessageData.grabExcessHorizontalSpace = true;
		dsErrorMessage.setLayoutData(dsErrorMessageData);

		// A full-width separator divides the primary field from the secondary field.
		Label sepA = new Label(thisPage, SWT.H_SCROLL | SWT.SEPARATOR);

		GridData sepAData = new GridData();
		sepAData.horizontalSpan = 4;
		sepAData.widthHint = 400;
		sepAData.grabExcessHorizontalSpace = true;
		sepA.setLayoutData(sepAData);

		Label secondaryLabel = new Label(thisPage, SWT.NONE);
		secondaryLabel.setText(getSecondaryPrompt());

		GridData secondaryLabelData = new GridData();
		secondaryLabelData.horizontalSpan = 1;
		secondaryLabel.setLayoutData(secondaryLabelData);

		secondaryPath = new Text(thisPage, SWT.BORDER);
		secondaryPath.addModifyListener(this);
		secondaryPath.addVerifyListener(this);

		GridData secondaryPathData = new GridData();
		secondaryPathData.widthHint = 225;
		secondaryPathData.horizontalSpan = 3;
		secondaryPath.setLayoutData(secondaryPathData);

		Label secondaryErrorEmpty = new Label(thisPage, SWT.NONE);

		secondaryErrorEmpty.setText("       ");
		secondaryErrorEmpty.setEnabled(false);
		secondaryErrorEmpty.setCapture(false);

		GridData secondaryErrEmptyData = new GridData();
		secondaryErrEmptyData.horizontalSpan = 1;
		secondaryErrorEmpty.setLayoutData(secondaryErrEmptyData);

		secondaryErrorMessage = new CLabel(thisPage, SWT.NONE);
		secondaryErrorMessage.setText("                                        ");

		GridData errorMessageData = new GridData();
		errorMessageData.horizontalSpan = 3;
		errorMessageData.grabExcessHorizontalSpace = true;
		errorMessageData.widthHint = 225;
		secondaryErrorMessage.setLayoutData(errorMessageData);

		// The browse section goes last and spans all four columns; subclasses replace it by
		// overriding buildTwistieSection.
		buildTwistieSection(thisPage);

		FMITrace.trace(this, 3,
				"createDialogArea EXIT.");

		return thisPage;

	}

	protected void buildTwistieSection(Composite thisPage) {

		FMITrace.trace(this, 3,
				"buildTwistieSection ENTRY.");

		ExpandableComposite exCom = new ExpandableComposite(thisPage, ExpandableComposite.TWISTIE
				| ExpandableComposite.SHORT_TITLE_BAR);
		GridData exComData = new GridData();
		exComData.horizontalSpan = 4;
		exCom.setLayoutData(exComData);

		/* Set up the twistie listener */
		exCom.addExpansionListener(new IExpansionListener() {
			public void expansionStateChanging(ExpansionEvent e) {
			}

			// Relayout is needed so the page grows or shrinks with the section.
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

		// Read-only, so the user can only pick one of the listed filter names.
		filterSelection = new Combo(exComContents, SWT.READ_ONLY);
		filterSelection.addSelectionListener(this);
		GridData filterSelectionData = new GridData();
		filterSelectionData.horizontalSpan = 4;
		filterSelectionData.widthHint = 75;
		filterSelection.setLayoutData(filterSelectionData);

		populateFilterCombo();

		// Only the bare Tree is built here; widgetSelected wraps it in a TreeViewer on the first
		// filter choice, so the tree stays empty until then.
		tree = new Tree(exComContents, SWT.BORDER);
		GridData treeData = new GridData();
		treeData.heightHint = 200;
		treeData.widthHint = 400;
		treeData.grabExcessHorizontalSpace = true;
		treeData.horizontalSpan = 4;
		tree.setLayoutData(treeData);

		exCom.setClient(exComContents);
		exCom.setText(getBrowsePrompt());

		FMITrace.trace(this, 3,
				"buildTwistieSection EXIT.");
	}

	/*
	 * Protected Methods
	 */
	protected String getPrimaryPrompt() {
		return Messages.getString("DatasetSelectionDialog.NewDataSetName");
	}

	protected String getSecondaryPrompt() {
		return Messages.getString("DatasetSelectionDialog.TemplateForCopy");
	}

	/**
	 * Hook called on every filter choice; the base returns a new VSAMFilter each time.
	 */
	protected ViewerFilter getViewerFilter() {
		return new VSAMFilter();
	}

	protected String getBrowsePrompt() {
		return Messages
				.getString("DatasetSelectionDialog.BrowseForVsamCluster");
	}

	Combo filterSelection;

	/**
	 * Null until the first combo selection creates it.
	 */
	TreeViewer treeView;

	Tree tree;

	Text secondaryPath;

	Text dsPath;

	/**
	 * Set only by a successful okPressed.
	 */
	String primaryResult;

	String secondaryResult;

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Shared by the combo and widgetSelected; index positions must match between the two.
	 */
	ISystemFilter[] filters = null;

	IRemoteInputValidator primaryValidator;

	IRemoteInputValidator secondaryValidator;

	/**
	 * The OK-enabling checks read this label's text, and blank means no primary error.
	 */
	CLabel dsErrorMessage;

	/**
	 * Read the same way for the secondary field.
	 */
	CLabel secondaryErrorMessage;

	Shell parentShell;

	String title;

	String prompt;

}
