package com.ibm.fmi.ui.editors;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditorInput;
import com.ibm.fmi.client.ui.ClientUiPlugin;
import com.ibm.fmi.model.FMTemplate;
import com.ibm.fmi.model.TemplateLayout;
import com.ibm.fmi.model.TemplattedDataBuilder;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialog.EditByFieldConfirmationDialog;
import com.ibm.fmi.ui.dialog.ValidationErrorViewDialog;
import com.ibm.fmi.ui.listeners.OffsetModifyListener;
import com.ibm.fmi.ui.listeners.SignedNumericVerifyListener;
import com.ibm.fmi.ui.util.ErrorTracker;
import com.ibm.fmi.ui.util.UIUtils;
import com.ibm.fmi.ui.viewers.FieldTableViewer;
import com.ibm.fmi.ui.wizard.CriteriaWizard2;
import com.ibm.fmi.ui.wizard.SaveAsWizard;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import com.ibm.fmi.model.Messages;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Editor for an FMTemplate. One layout is active at a time; the offset, the selection flag, the
 * field table and both criteria texts always show that layout.
 */
public class TemplateEditor extends EditorPart{

	/*
	 * The group that handles the list of fields within the template
	 */
	private FieldTableViewer ftv;
	
	/*
	 * Fields for the Field Information area
	 */
	private Button idButton;//The ID Criteria edit by field button
	private Button selectionCriteriaButton;//The Selection Criteria edit by field button
	private Button selectionCheckBox;//A check box to determine if this layout is a selection layout
	private Button listErrorsButton;//A button that opens up a dialog showing a list of errors if several are present.
	private AttributeEditor attributeEditor;//The attribute editor displaying information for the selected field
	
	//Other non-field related widget(s)
	private CLabel editorStatusLabel;//A label that shows the current error/warning status of the editor
	private CLabel offsetErrorIndicator;//Notifies user of validation errors for their offset.
	private Text freeFormID;
	private Text freeFormSelection;
	private Text offset;
	private Combo layoutCombo;
	
	
	/*
	 * Status flags for the editor
	 */
	private boolean isDirty;//Determines if there are unsaved changes on the model
	
	/**
	 * Set by the ID text's modify listener; cleared only by a successful validation or save.
	 */
	private boolean idCriteriaDirty;//Determines if the ID criteria have unsaved changes that need validating
	/**
	 * Set by the selection text's modify listener; cleared only by a successful validation or
	 * save.
	 */
	private boolean selectionCriteriaDirty;//Determines if the Selection criteria have unsaved changes that need validating
	
	/*
	 * Model
	 */
	private FMTemplate model;
	/**
	 * Index into the model's layouts; 0 after init.
	 */
	private int activeLayout;
	private int numLayouts;

	private ErrorTracker errorTracker;

	/*
	 * Save As properties
	 */
	private ZOSResourceImpl zOSResource;
	
	/**
	 * Moved to the active layout on every layout switch.
	 */
	private OffsetModifyListener offsetListener;
	
	/*
	 * Criteria modify listeners
	 */
	private ModifyListener idListener;
	/**
	 * Kept in fields so that both listeners can be detached while a layout's stored criteria are
	 * loaded.
	 */
	private ModifyListener selectionListener;
	
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	private static final int OFFSET_MAX = 6; //Offsets can be at most 6 characters long
	
	/**
	 * Tells editByField which criteria text receives the built expression.
	 */
	enum CriteriaType {
		IDENTIFICATION,
		SELECTION;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		//Set up the main layout
		{
			GridLayout gl = new GridLayout();
			gl.numColumns = 1;
			gl.verticalSpacing = 5;
			parent.setLayout(gl);
			
			PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,"com.ibm.fmi.cshelp.template_editor"); //$NON-NLS-1$
		}
		
		
		//Build the top bar that contains the layout selector and the error section
		{
			Composite c = new Composite(parent, SWT.NONE);
			c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			c.setLayout(new GridLayout(4, false));
			
			/*
			 * A composite that handles the Layout selection Combo 
			 */
			{
				Composite layoutSelectionComposite = new Composite(c, SWT.NONE);
				layoutSelectionComposite.setLayout(new GridLayout(2, false));
				
				Label l = new Label(layoutSelectionComposite, SWT.NONE);
				l.setText(UiPlugin.getString("TemplateEditor.Layout")); //$NON-NLS-1$
				
				layoutCombo = new Combo(layoutSelectionComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
				PlatformUI.getWorkbench().getHelpSystem().setHelp(layoutCombo, "com.ibm.fmi.cshelp.layout_combo"); //$NON-NLS-1$
				GridData gd = new GridData(GridData.FILL_HORIZONTAL);
				// Spans 3 of the top bar's 4 columns, leaving one for the error group.
				gd.horizontalSpan = 3;
				layoutSelectionComposite.setLayoutData(gd);
			}
			
			//The editor error status viewer
			Group errorGroup = new Group(c, SWT.NONE);
			errorGroup.setText(UiPlugin.getString("TemplateEditor.Errors")); //$NON-NLS-1$
			errorGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
			errorGroup.setLayout(new GridLayout(2, false));
			{
				//The field that takes up the error space
				{
					editorStatusLabel = new CLabel(errorGroup, SWT.NONE);
					editorStatusLabel.setImage(null);
					editorStatusLabel.setText(EMPTY_STRING);
					editorStatusLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_CENTER));
				}
				
				//The list error button and the editor status label
				{
					listErrorsButton = new Button(errorGroup, SWT.NONE);
					listErrorsButton.setText(UiPlugin.getString("TemplateEditor.ListAll")); //$NON-NLS-1$
					// Hidden until more than one error is tracked.
					listErrorsButton.setVisible(false);
				}
			}
		}
		
		//Create the layout area
		createLayoutArea(parent, new GridData(GridData.FILL_HORIZONTAL));
		
		//A group around the field table and its attribute editor
		Group fieldInformation = new Group(parent, SWT.NONE);
		fieldInformation.setText(UiPlugin.getString("TemplateEditor.FieldInfo")); //$NON-NLS-1$
		fieldInformation.setLayout(new GridLayout());
		fieldInformation.setLayoutData(new GridData(GridData.FILL_BOTH));
		{
			//The field table viewer
			GridData gd = new GridData(GridData.FILL_BOTH);
			gd.minimumHeight = 60;
			ftv = new FieldTableViewer(this, fieldInformation, gd);
		}
		//The attribute editor section
		{
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			// errorTracker is created in init, which runs before createPartControl, so it is
			// non-null here.
			attributeEditor = new AttributeEditor(fieldInformation, gd, errorTracker, this);
			// The attribute editor follows the field selected in the table through this listener.
			ftv.addFieldTableListener(attributeEditor);
		}
		
		addControlLogic();
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void doSave(IProgressMonitor progressMonitor) {
		//Check the Identification Criteria for validity
		if (idCriteriaDirty) {
			boolean valid = validateIdentificationCriteria();
			if (!valid) {
				// Confirming continues with the save even though the ID criteria failed
				// validation; declining cancels the whole save and leaves all flags unchanged.
				boolean dropChanges = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), UiPlugin.getString("TemplateEditor.InvalidIDCriteria"),UiPlugin.getString("TemplateEditor.InvalidIDCriteriaMsg")); //$NON-NLS-1$ //$NON-NLS-2$
				if (!dropChanges) return;
			}
		}
		
		//Check the Selection Criteria for validity
		if (selectionCriteriaDirty) {
			boolean valid = validateSelectionCriteria();
			if (!valid) {
				// Same rule as for the ID criteria: cancel stops the save, OK saves anyway.
				boolean dropChanges = MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), UiPlugin.getString("TemplateEditor.InvalidSelCriteria"),UiPlugin.getString("TemplateEditor.InvalidSelCriteriaMsg")); //$NON-NLS-1$ //$NON-NLS-2$
				if (!dropChanges) return;
			}
		}
		
		boolean saveWorked = false;
		IStatus saveStatus = null;
		try {
			saveWorked = model.doSave(progressMonitor);
		} catch (FMIModelException e) {
			saveStatus = new Status(IStatus.ERROR, "com.ibm.fmi.ui", e.getLocalizedMessage(), e); //$NON-NLS-1$
		} catch (FMIClientException e) {
			saveStatus = new Status(IStatus.ERROR, "com.ibm.fmi.ui", e.getLocalizedMessage(), e); //$NON-NLS-1$
		}
		
		if (saveWorked) {
			//Reload the criteria as stored in the model
			freeFormID.setText(model.getIdentificationCriteria(activeLayout));
			freeFormSelection.setText(model.getSelectionCriteria(activeLayout));
			idCriteriaDirty = false;
			selectionCriteriaDirty = false;
			isDirty = false;
			// Tells the workbench that the dirty state changed so the unsaved marker is removed.
			firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
		}
		else if (saveStatus != null) {
			ErrorDialog.openError(getEditorSite().getShell(), Messages.getString("FMTemplate.FailureSaving"), saveStatus.getMessage(), saveStatus); //$NON-NLS-1$
		}
		
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#doSaveAs()
	 */
	public void doSaveAs() {
		/*
		 * There are two cases:
		 * 1) The user is saving-as a non-dirty model, thus they did NOT want to continue editing the current dataset
		 * 2) The user has unsaved changes and they wish to do 'Save As'. Thus, they are technically ending editing.
		 * 
		 * In either case, they are ending their editing session.
		 */
		
		//Handle if the user has made changes, if he has, ask what he wants to do
		if (isDirty) {
			boolean saveNow = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), UiPlugin.getString("TemplateEditor.QSaveChanges"), UiPlugin.getString("TemplateEditor.QSaveChangesMsg")); //$NON-NLS-1$ //$NON-NLS-2$
			if (!saveNow) return; //The user wishes to abort this operation
			
			IProgressMonitor pm = new NullProgressMonitor();
			// doSave can return without saving, for example when invalid criteria are not
			// confirmed; the flow still goes on to the next question.
			doSave(pm);
		}
		
		//Ask the user if they wish to end editing with a save as operation
		{
			boolean doSaveAs = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), UiPlugin.getString("TemplateEditor.QEndAndSave"), UiPlugin.getString("TemplateEditor.QEndAndSaveMsg")); //$NON-NLS-1$ //$NON-NLS-2$
			if (!doSaveAs) return; //The user does not wish to end editing with a save as operation
		}
		
		
		//Build and open a wizard that asks for the new resource path
		{
			SaveAsWizard wizard = new SaveAsWizard(zOSResource);
			WizardDialog wd = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
			
			wd.open();
	
			String remotePath = wizard.getRemotePath();
			
			// A null path means the wizard was left without a target, and nothing is saved.
			if (remotePath != null) {
				// The wizard page accepts only the form DATA.SET(MEMBER).
				int paren = remotePath.indexOf('(');
				model.saveAs(Display.getDefault().getActiveShell(), null, remotePath.substring(0, paren), remotePath.substring(paren + 1, remotePath.length() - 1), null);
			}
			else return;
			
			
		}
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#isDirty()
	 */
	public boolean isDirty() {
		return isDirty;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISaveablePart#isSaveOnCloseNeeded()
	 */
	public boolean isSaveOnCloseNeeded() {
		return isDirty();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#removePropertyListener(org.eclipse.ui.IPropertyListener)
	 */
	public void removePropertyListener(IPropertyListener listener) {
		
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus() {
		
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		FMIEditorInput fmiInput = null;
		//Ensure our EditorInput is the correct type (no abstracting with IFileEditorInput)
		if (editorInput instanceof FMIEditorInput)
			fmiInput = (FMIEditorInput)editorInput;
		else
			throw new PartInitException(UiPlugin.getString("Editor.error.init")); //$NON-NLS-1$
		
		FileEditorInput fileInput = new FileEditorInput(fmiInput.getFile());
		
		/*
		 *  Keep the resource, this will be needed if the user wants to
		 *  change/specify the path.
		 */
		ZOSResourceImpl zosresourceimpl = fmiInput.getResource();
		
		setSite(site);
		setInput(fileInput);
		setPartName(fmiInput.getName());
		setZosResource(zosresourceimpl);
		
		/*
		 * Build the model object here.
		 */	
		String dataset = fmiInput.getFile().getLocation().toOSString();
		
		try {
			model = TemplattedDataBuilder.buildFMTemplateModel(dataset, zosresourceimpl);
		} catch (FMIParseException e) {
			UiPlugin.trace(0,this,UiPlugin.getString("Editor.Trace.Error.open"),e); //$NON-NLS-1$
			e.printStackTrace();
			//Ensure we close the resource
			FMIClientUtilities.closeTemplateEditorSession(zosresourceimpl, RSEUIPlugin.getActiveWorkbenchShell());
			//Rethrow with an easier-to-read message
			throw new PartInitException(UiPlugin.getString("Editor.error.open") + ": " + e.getMessage());  //$NON-NLS-1$//$NON-NLS-2$
		} catch (FMIModelException e) {
			UiPlugin.trace(0,this,UiPlugin.getString("Editor.Trace.Error.open"),e); //$NON-NLS-1$
			//Ensure we close the resource
			FMIClientUtilities.closeTemplateEditorSession(zosresourceimpl, RSEUIPlugin.getActiveWorkbenchShell());
			//Rethrow with an easier-to-read message
			throw new PartInitException(UiPlugin.getString("Editor.error.open") + ": " + e.getMessage());  //$NON-NLS-1$//$NON-NLS-2$
		}
		// The model gets the same resource that the session was opened with; doSave and saveAs run
		// through the model.
		model.setZOSResource(zosresourceimpl);
		//Create our error tracker
		errorTracker = new ErrorTracker(this);
		
		// numLayouts is taken once at open; the combo items and the range check in
		// changeSelectedLayout rely on it.
		numLayouts = model.getLayouts().size();
		activeLayout = 0;
	}
	
	private void createLayoutArea(Composite parent, Object layoutData) {
		Group layoutArea = new Group(parent, SWT.NONE);
		layoutArea.setText(UiPlugin.getString("TemplateEditor.LayoutInfo")); //$NON-NLS-1$

		GridLayout gl = new GridLayout(2, false);
		gl.horizontalSpacing = 75;
		layoutArea.setLayout(gl);
		
		layoutArea.setLayoutData(layoutData);
		//Build the checkbox and label for the selection box
		{
			Composite selectBoxComposite = new Composite(layoutArea,SWT.NONE);
			selectBoxComposite.setLayout(new GridLayout(2, false));
			
			selectionCheckBox = new Button(selectBoxComposite, SWT.CHECK);
			
			Label selectBoxLabel = new Label(selectBoxComposite, SWT.NONE);
			selectBoxLabel.setText(UiPlugin.getString("TemplateEditor.SelectLayout")); //$NON-NLS-1$
		}

		/*
		 * Handle the article that the user uses to update/change/set the offset of
		 * the current layout.
		 */
		{
			//First, build the desired composite
			Composite offsetComposite = new Composite(layoutArea, SWT.NONE);
			offsetComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			offsetComposite.setLayout(new GridLayout(3, false));
			
			//Next, add the label "Offset". This will allow the user to know what the field is used for
			Label l = new Label(offsetComposite, SWT.NONE);
			l.setText(UiPlugin.getString("TemplateEditor.Offset")); //$NON-NLS-1$
			
			//Next, add the offset text field. This is the field that the user will enter an offset into
			this.offset = new Text(offsetComposite, SWT.SINGLE | SWT.BORDER | SWT.H_SCROLL);
			offset.setTextLimit(OFFSET_MAX);
			
			int avgCharSize = UIUtils.getAvgCharSize(offset);
			// The field is sized to OFFSET_MAX average characters so that the longest allowed
			// offset fits.
			UIUtils.setTextWidthHint(offset, avgCharSize, OFFSET_MAX);
			
			offsetErrorIndicator = new CLabel(offsetComposite, SWT.NONE);
			
			offsetErrorIndicator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			
			//Register the indicator for offset errors (error type 0)
			errorTracker.addNotifyCLabel(0, offsetErrorIndicator);
		}
		
		
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 4;
		createCriteriaArea(layoutArea, gd);
	}
	
	private void createCriteriaArea(Composite parent, Object layoutData) {
		
		Group g = new Group(parent, SWT.NONE);
		g.setLayoutData(layoutData);
		
		g.setText(UiPlugin.getString("TemplateEditor.CriteriaEditing")); //$NON-NLS-1$
		
		GridLayout gl = new GridLayout(3, false);
		g.setLayout(gl);
		
		
		/*
		 * The Identification Criteria widgets
		 */
		{
			//The identification label
			Label idLabel = new Label(g, SWT.NONE);
			idLabel.setText(UiPlugin.getString("TemplateEditor.RecordID")); //$NON-NLS-1$
			
			freeFormID = new Text(g, SWT.SINGLE | SWT.BORDER);
			//We need this to make it looks right when terminals are small. Otherwise,
			//The text area's height will push out the Selection area too much.
			freeFormID.setSize(200, 10);
			
			freeFormID.setLayoutData(new GridData(GridData.FILL_BOTH));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(freeFormID, "com.ibm.fmi.cshelp.identification_criteria"); //$NON-NLS-1$
			
			idButton = new Button(g,SWT.NONE);
			idButton.setText(UiPlugin.getString("TemplateEditor.BuildCriteria")); //$NON-NLS-1$
			PlatformUI.getWorkbench().getHelpSystem().setHelp(idButton, "com.ibm.fmi.cshelp.build_criteria"); //$NON-NLS-1$
		}
		
		/*
		 * The Selection Criteria widgets
		 */
		{
			//The selection label
			Label selectionCriteriaLabel = new Label(g, SWT.NONE);
			selectionCriteriaLabel.setText(UiPlugin.getString("TemplateEditor.RecordSelection")); //$NON-NLS-1$
			
			freeFormSelection = new Text(g, SWT.SINGLE | SWT.BORDER);
			
			freeFormSelection.setLayoutData(new GridData(GridData.FILL_BOTH));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(freeFormSelection, "com.ibm.fmi.cshelp.selection_criteria"); //$NON-NLS-1$
			
			selectionCriteriaButton = new Button(g,SWT.NONE);
			selectionCriteriaButton.setText(UiPlugin.getString("TemplateEditor.BuildCriteria")); //$NON-NLS-1$
			PlatformUI.getWorkbench().getHelpSystem().setHelp(selectionCriteriaButton, "com.ibm.fmi.cshelp.build_criteria"); //$NON-NLS-1$

		}
		

	}
	
	/**
	 * Launches the criteria wizard to help the user define criteria
	 * @param criteriaType which criteria text receives the built expression
	 */
	public void editByField(CriteriaType criteriaType)
	{
		CriteriaWizard2 cw2 = new CriteriaWizard2(model.getLayout(activeLayout));
		WizardDialog wd = new WizardDialog(Display.getDefault().getActiveShell(), cw2);
		
		int response = wd.open();
		
		// Only CANCEL is treated as abandoning the wizard; any other result takes the built
		// expression.
		if (response == WizardDialog.CANCEL) return;
		
		String criteriaString = cw2.getCriteriaExpression();
		
		switch (criteriaType) {
		case IDENTIFICATION: 
			// The built expression replaces the whole text. The resulting modify event sets the
			// dirty flag, so the new criteria are validated on the next save or layout switch.
			freeFormID.setText(criteriaString);
			break;
		case SELECTION:
			freeFormSelection.setText(criteriaString);
			break;
		}

	}
	
	/**
	 * Sets the error status to the first message, and sets up the errors
	 * @param firstMessage The first error message of several possible errors
	 */
	public void updateErrorStatus(String firstMessage) {
		if (firstMessage != null) {
			editorStatusLabel.setImage(JFaceResources.getImage("dialog_message_error_image")); //$NON-NLS-1$
			editorStatusLabel.setText(firstMessage);
			
			// The list button appears only when more than one error is tracked, and it is hidden
			// again only when a null message clears the status.
			if (errorTracker.getErrorCount() > 1) {
				listErrorsButton.setVisible(true);
			}
		}
		else {
			editorStatusLabel.setImage(null);
			editorStatusLabel.setText(EMPTY_STRING);
			
			listErrorsButton.setVisible(false);
		}
		
	}

	/**
	 * Similar to updateErrorStatus, except that this is a *warning* not an error.
	 * @param warning
	 */
	public void setWarning(String warning) {
		if (warning != null) {
			editorStatusLabel.setImage(JFaceResources.getImage("dialog_messasge_warning_image")); //$NON-NLS-1$
			editorStatusLabel.setText(warning);		
		}
		else {
			// A null warning clears the status line and hides the error list button, just as a
			// null error does.
			editorStatusLabel.setImage(null);
			editorStatusLabel.setText(EMPTY_STRING);
			
			listErrorsButton.setVisible(false);
		}
	}
	
	private void addControlLogic() {
		// activeLayout is passed here, so the same-layout check returns at once; the initial
		// widget state is loaded explicitly by the code below.
		changeSelectedLayout(activeLayout);
		
		//Add the layout listing to the layout combo
		{
			String[] layoutComboItems = new String[numLayouts];
			for (int i = 0; i < numLayouts; i++) {
				layoutComboItems[i] = model.getLayout(i).getName();
			}
			
			if (model.getLayout(activeLayout).isSelected()) 
				selectionCheckBox.setSelection(true);
			else
				selectionCheckBox.setSelection(false);
				
			selectionCheckBox.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					Button checkBoxButton = (Button)event.getSource();
					boolean checked = checkBoxButton.getSelection();
					
					/*
					 * Set the contents of this model
					 */
					model.getLayout(activeLayout).setSelected(checked);
					markDirty();
				}
			});
			
			layoutCombo.setItems(layoutComboItems);
			layoutCombo.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					Combo combo = (Combo)event.getSource();
					int choice = combo.getSelectionIndex();
					
					changeSelectedLayout(choice);
					
					
				}
			});
			
		}
		
		//Setup for the offset
		{
			// Loaded before the verify and modify listeners are attached, so the initial value is
			// not checked or reported by offsetListener.
			this.offset.setText(Integer.toString(model.getLayout(activeLayout).getOffset()));
			// Disabled from the start, so the listeners below run only when the text is changed in
			// code.
			offset.setEnabled(false);
			
			offset.addVerifyListener(new SignedNumericVerifyListener());
			
			offsetListener = new OffsetModifyListener(errorTracker, this);
			offset.addModifyListener(offsetListener);
			
			offset.addSelectionListener(new SelectionAdapter() {
				public void widgetDefaultSelected(SelectionEvent event) {
					Text t = (Text)event.getSource();
					String offset = t.getText();
					
					if (OffsetModifyListener.validateOffset(offset) && !offset.equals("")) {
						// The text limit is OFFSET_MAX characters and the verify listener allows
						// only a signed number, so the value fits in an int, for example at most
						// "999999" or "-99999". The model changes only when validateOffset accepts
						// a non-empty text; the editor is not marked dirty here.
						int offsetval = Integer.parseInt(offset);
						((TemplateLayout)model.getLayouts().get(activeLayout)).setOffset(offsetval);
						ftv.refresh();
					}
				}
			});
		}
		
		
		//Add the free-form ID Criteria
		{
			// The text is loaded before the listener is attached, so the initial value does not
			// mark the editor dirty.
			freeFormID.setText(model.getIdentificationCriteria(activeLayout));
			freeFormID.addModifyListener(idListener = new ModifyListener() {
				
				public void modifyText(ModifyEvent e) {
					idCriteriaDirty = true;
					markDirty();	
				}
			});
			
			idButton.setEnabled(true);
			idButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					handleEditByFieldClick(CriteriaType.IDENTIFICATION);
				}
			});
		}
		
		//Add the free-form Selection Criteria
		{
			freeFormSelection.setText(model.getSelectionCriteria(activeLayout));
			freeFormSelection.addModifyListener(selectionListener = new ModifyListener() {
				
				public void modifyText(ModifyEvent e) {
					selectionCriteriaDirty = true;
					markDirty();	
				}
			});
			
			selectionCriteriaButton.setEnabled(true);
			selectionCriteriaButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					handleEditByFieldClick(CriteriaType.SELECTION);
				}
			});
			
		}
		

		/*
		 * Set the editability of the criteria
		 */
		{
			freeFormSelection.setEnabled(true);
			freeFormID.setEnabled(true);
		}
		// Matches activeLayout, which init sets to 0. A programmatic select does not send a
		// selection event, so changeSelectedLayout is not called.
		layoutCombo.select(0);
		
		//Setup FieldTableViewer
		{
			TemplateLayout layout = model.getLayout(activeLayout);
			ftv.changeLayout(layout);
			
			// At open, the attribute editor starts on the first field of the active layout.
			attributeEditor.changeField(layout.getField(0));
		}
		
		listErrorsButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				showErrorList();
			}
		});
		
		// Reset after all widgets are loaded so that initial setup is not reported as an unsaved
		// change. No property change is fired here.
		isDirty = false;
		
		offsetListener.setTemplateLayout(model.getLayout(activeLayout));
	}
	
	
	private void changeSelectedLayout(int layoutIndex) {
		//If the user has chosen the same layout, do nothing
		if (layoutIndex == activeLayout) {
			return;
		}
		
		//Ensure the layout is valid
		if (layoutIndex < 0 || layoutIndex > numLayouts) {
			return;
		}
		
		/*
		 * If the user is changing layouts and we have a dirty ID Criteria, validate the ID criteria.
		 * If it is invalid, have the user fix it before moving on.
		 */
		if (idCriteriaDirty) {
			boolean valid = validateIdentificationCriteria();
			if (!valid) {
				boolean continueSwitching = MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), UiPlugin.getString("TemplateEditor.InvalidIDCriteria"),UiPlugin.getString("TemplateEditor.InvalidIDLayoutSwitchMsg")); //$NON-NLS-1$ //$NON-NLS-2$
				if (!continueSwitching) {
					/*
					 * Ensure the layout combo is showing things correctly.
					 */
					layoutCombo.select(activeLayout);
					return;
				}
			}
		}
		
		/*
		 * If the user is changing layouts and we have a dirty Selection Criteria, validate the Selection criteria.
		 * If it is invalid, have the user fix it before moving on.
		 */
		if (selectionCriteriaDirty) {
			boolean valid = validateSelectionCriteria();
			if (!valid) {
				boolean continueSwitching = MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), UiPlugin.getString("TemplateEditor.InvalidSelCriteria"),UiPlugin.getString("TemplateEditor.InvalidSelLayoutSwitchMsg")); //$NON-NLS-1$ //$NON-NLS-2$
				if (!continueSwitching) {
					/*
					 * Ensure the layout combo is showing things correctly.
					 */
					layoutCombo.select(activeLayout);
					return;
				}
			}
		}

		// activeLayout changes only after both checks above, because the validators pass
		// activeLayout to the model and must check the text against the layout it was written for.
		activeLayout = layoutIndex;
		
		TemplateLayout l = model.getLayout(activeLayout);
		
		//Recheck the selection status of the layout
		{
			boolean selected = l.isSelected();
			if (selected)
				selectionCheckBox.setSelection(true);
			else
				selectionCheckBox.setSelection(false);
		}
		
		/*
		 * Change the field table viewer
		 */
		ftv.changeLayout(l);
		
		/*
		 * If there is an offset error, we need to change our listener
		 */
		offsetListener.setTemplateLayout(l);
		offset.removeModifyListener(offsetListener);
		offset.setText(Integer.toString(l.getOffset()));
		offset.addModifyListener(offsetListener);
		
		/*
		 * The identification criteria is layout-dependant. As long as the idCriteriaDirty
		 * stuff is handled, this entire block can be redone to handle the criteria.
		 */
		{
			// Detach the listener while loading the new layout's text; otherwise setText fires
			// modifyText, which marks the criteria and the editor dirty although the user changed
			// nothing.
			freeFormID.removeModifyListener(idListener);
			freeFormID.setText(model.getIdentificationCriteria(activeLayout));
			freeFormID.addModifyListener(idListener);
			
		}
		
		/*
		 * The selection criteria is layout-dependant. As long as the idCriteriaDirty
		 * stuff is handled, this entire block can be redone to handle the criteria.
		 */
		{
			// Same as for the ID text: without removing the listener, loading the stored criteria
			// would count as a user edit.
			freeFormSelection.removeModifyListener(selectionListener);
			freeFormSelection.setText(model.getSelectionCriteria(activeLayout));
			freeFormSelection.addModifyListener(selectionListener);
			
		}

		// Each layout switch resets the attribute editor to the first field of the new layout.
		attributeEditor.changeField(l.getField(0));
	}
	
	private void handleEditByFieldClick(CriteriaType criteriaType) {
		// When this preference is true, the wizard opens directly; otherwise the user is asked
		// first, and a refusal leaves the criteria text untouched.
		boolean dontask = ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(EditByFieldConfirmationDialog.PREF_ASK_ON_EDIT_BY_FIELD);
		
		if (dontask) {
			editByField(criteriaType);
		}
		else {
			boolean overrideFreeForm = EditByFieldConfirmationDialog.askUser(Display.getCurrent().getActiveShell());
			if (overrideFreeForm) {
				editByField(criteriaType);
			}
		}
		
	}
	
	private void showErrorList() {
		ValidationErrorViewDialog dialog = new ValidationErrorViewDialog(Display.getCurrent().getActiveShell(), errorTracker);
		dialog.open();
	}
	
	private void setZosResource(ZOSResourceImpl mvsResource) {
		this.zOSResource = mvsResource;
	}

	/**
	 * This is the method that should be called by all things that can possibly modify the model
	 */
	public void markDirty() {
		isDirty = true;
		// Fired on every call so the workbench shows the unsaved marker.
		firePropertyChange(IWorkbenchPartConstants.PROP_DIRTY);
	}

	/**
	 * This method allows us to perform any cleanup actions that need to happen
	 * when the editor is closed.
	 */
	@Override
	public void dispose() {
		// The model is cleaned up before the part is disposed, while the site's shell can still be
		// used.
		model.cleanUp(getSite().getShell());
		super.dispose();
	}
	
	/**
	 * Validates the Identification Criteria, notifies all error tracking areas involved, 
	 * notifies the user of any dialogues that should be shown to the user. <br><br>
	 * <b>Note:</b> If no error messages are returned, this method will clear the idCriteriaDirty bit. 
	 * 
	 * @return whether or not the identification criteria are valid.
	 */
	private boolean validateIdentificationCriteria() {
		String idCriteria = this.freeFormID.getText();
		//1 selects identification criteria
		String errorMessage = model.validateCriteria(1, 
				Display.getCurrent().getActiveShell(), 
				activeLayout, 
				idCriteria);
		
		// A non-null message means invalid; idCriteriaDirty stays set, so the check runs again on
		// the next save or layout switch.
		if (errorMessage != null) {
			return false;
		}
		else {
			//Not dirty
			this.idCriteriaDirty = false;
			return true;
		}
	}
	
	private boolean validateSelectionCriteria() {
		String selectionCriteria = this.freeFormSelection.getText();
		//2 selects selection criteria
		String errorMessage = model.validateCriteria(2, 
				Display.getCurrent().getActiveShell(), 
				activeLayout, 
				selectionCriteria);
		
		// A non-null message means invalid; selectionCriteriaDirty stays set, so the check runs
		// again on the next save or layout switch.
		if (errorMessage != null) {
			return false;
		}
		else {
			//Not dirty
			this.selectionCriteriaDirty = false;
			return true;
		}
	}
}
