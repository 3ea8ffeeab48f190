/*
 * A dialog that ties a partitioned-data-set member, used as a template, to the z/OS resource open
 * in the formatted data editor. The user either types a DATASET(MEMBER) name or browses the
 * subsystem's RSE filters in a tree. setActiveEditor must be called before the dialog area is
 * built, because createDialogArea first calls initialize, which loads the filters and restores any
 * name saved under the "FM Template" persistent property. Choosing a filter or toggling the check
 * box installs a viewer filter and input. Picking a tree member fills selectedTemplate and the
 * text field, while typing sets manuallyEntered so the text is resolved later. On OK,
 * validateTemplate checks the name, resolves it and calls associateTemplate, which stores the
 * property and rebuilds the editor page.
 */
package com.ibm.fmi.ui.dialogs;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.validators.ValidatorPdsMemberFQPath;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSequentialDataSet;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;
import com.ibm.ftt.ui.rse.utils.RSEViewLabelAndContentProvider;

import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.rse.core.filters.ISystemFilter;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;

public class AssociateTemplateDialog extends Dialog implements SelectionListener, ModifyListener, ISelectionChangedListener, VerifyListener{
	Composite thisPage;
	Button checkBox;
	Combo filterSelection;
	TreeViewer treeView;
	Tree tree;
	/**
	 * Holds the fully qualified name. Its verify listener upper-cases inserted text, and its
	 * modify listener records manual entry.
	 */
	Text FQpath;
	
	// The MVS subsystem handed to the path validator
	MVSFileSubSystem mvsSS = null;
	
	// The list of filters available on the editor's subsystem
	ISystemFilter[] filters = null;
	
	// The member that the user has selected from the filter tree
	ZOSDataSetMember selectedTemplate = null;
	
	// Boolean for manually entered template name
	boolean manuallyEntered = false;
	/**
	 * Caption applied in configureShell. The constructor's message argument is not kept.
	 */
	String title;
	
	public AssociateTemplateDialog(Shell parentShell, String title, String message) {
		super(parentShell);
		this.title = title;
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(this.title);
	}
	
	// Receive a reference to the editor so we can get to the associated file in callbacks and processing
	private FMIFormattedDataEditor editor = null;
	
	/**
	 * Must run before the dialog opens, since initialize, findInitialTemplate, associateTemplate
	 * and setSelectedTemplateFromString all dereference editor.
	 */
	public void setActiveEditor(FMIFormattedDataEditor editor) {
		this.editor = editor;
	}
	
	/**
	 * Runs from createDialogArea before any widget exists. This ordering fills filters before
	 * populateFilterCombo reads them, and sets selectedTemplate before FQpath's first text is
	 * chosen.
	 */
	protected void initialize() {
		FMITrace.trace(this, 3, "initialize ENTRY.");
		
		// Get the subsystem from the associated file
		ISubSystem ss = (ISubSystem) editor.getZosResource().getSystem().getSystemImplementation();
		
		// Get the filters available to this subsystem
		filters = PBResourceMvsUtils.getFilters(ss);

		// Find out if an initial template exists (persisted from a prior associate action)
		findInitialTemplate();
		
		FMITrace.trace(this, 3, "initialize ENTRY.");
	}
	
	/**
	 * Restores an earlier choice from the resource's persistent property, leaving selectedTemplate
	 * null when the value is null or empty. A stored name that fails validation or names no member
	 * opens an error dialog and leaves selectedTemplate unchanged.
	 */
	protected void findInitialTemplate() {
		FMITrace.trace(this, 3, "run ENTRY.");
		
		// Get the resource associated with the editor
		ZOSResource zosrsc = editor.getZosResource();
		
		String templateName = (String) zosrsc.getPersistentProperty("FM Template");
		
		if (templateName == null || templateName.equals("")) {
		}
		else {
			ValidatorPdsMemberFQPath validator = new ValidatorPdsMemberFQPath(mvsSS);
			int retCode = validator.validateFQPdsMemberName(templateName);

			// A nonzero code marks a malformed name, and the validator turns that code into the
			// reason text shown to the user.
			if (retCode != 0) {
				String reason = validator.getFQMemberValidationErrorMessage(retCode);
				createErrorDialog(
						Messages.getString("TemplateAssociationPropertyPage.Error.PersistedTPath"),
						reason
						);
				return;
			}
			
			// Attempt to set selectedTemplate from the string
			if (!setSelectedTemplateFromString(templateName)) {
				// If it fails, notify the user
				createErrorDialog(
						Messages.getString("TemplateAssociationPropertyPage.Error.PersistedTPath"),
						Messages.getString("TemplateAssociationPropertyPage.Error.TNotFound")
						);
			}
			// Otherwise it will be displayed when the dialog area is created
		}
		FMITrace.trace(this, 3, "run EXIT.");
	}

	/**
	 * @see Dialog#createDialogArea (Composite)
	 */
	protected Control createDialogArea(Composite parent){
		// Builds a four-column grid: the path label, then the path text over three columns, a
		// separator, the browse label, the filter combo, a blank spacer, the check box over two
		// columns, and finally the tree across all four. The inner page is returned rather than
		// the parent composite.
		FMITrace.trace(this, 3, "createContents ENTRY.");
		
		// Perform object initialization that must occur before the UI is built
		initialize();
		
		Composite composite = (Composite)super.createDialogArea(parent);
		
		thisPage = new Composite(composite, SWT.NONE);
		GridLayout pageLayout = new GridLayout();
		pageLayout.numColumns=4;
		thisPage.setLayout(pageLayout);
		thisPage.setLayoutData(new GridData());
		
		// Bind the contextual help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(thisPage, "com.ibm.fmi.cshelp.template_association");
			
		Label entirePath = new Label(thisPage, SWT.NONE);
		entirePath.setText(Messages.getString("TemplateAssociationPropertyPage.Prompt.FullPath"));
		GridData fqpLabelData = new GridData();
		fqpLabelData.horizontalSpan = 4;
		entirePath.setLayoutData(fqpLabelData);

		FQpath = new Text(thisPage, SWT.BORDER);
		// Prefills the field from the template restored during initialize. The text is set before
		// the listeners are added, so this does not count as manual entry.
		if(selectedTemplate != null){
			FQpath.setText( getMVSFQPathFromResource(selectedTemplate));
		}
		FQpath.addModifyListener(this);
		FQpath.addVerifyListener(this);
		GridData FQpathData = new GridData();
		FQpathData.widthHint=225;
		FQpathData.horizontalSpan = 3;
		FQpath.setLayoutData(FQpathData);

		Label sep = new Label(thisPage,SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData sepData = new GridData();
		sepData.horizontalSpan=4;
		sepData.heightHint=30;
		sepData.widthHint=400;
		sepData.grabExcessHorizontalSpace=true;
		sep.setLayoutData(sepData);
		
		Label PDSLabel = new Label(thisPage, SWT.NONE);
		PDSLabel.setText(Messages.getString("TemplateAssociationPropertyPage.Prompt.BrowseTemplates"));
		GridData labelData = new GridData();
		labelData.horizontalSpan=4;
		PDSLabel.setLayoutData(labelData);
		
		// Read-only, and populateFilterCombo adds names in array order, so combo index i always
		// refers to filters[i].
		filterSelection = new Combo(thisPage, SWT.READ_ONLY);
		filterSelection.addSelectionListener(this);
		GridData filterSelectionData = new GridData();
		filterSelectionData.horizontalSpan=1;
		filterSelection.setLayoutData(filterSelectionData);
		populateFilterCombo();

		Label blankLabel = new Label(thisPage, SWT.NONE);
		GridData blankData = new GridData();
		blankData.horizontalSpan=1;
		blankLabel.setLayoutData(blankData);

		// Checking this box narrows the tree to template-bearing data sets and members. Its state
		// is read live by the viewer filter, but the tree is refiltered only once a filter has
		// been chosen.
		checkBox = new Button(thisPage, SWT.CHECK);
		checkBox.setText(Messages.getString("TemplateAssociationPropertyPage.Prompt.BrowseKnownTemplates"));
		GridData checkData = new GridData();
		checkData.horizontalSpan=2;
		checkData.widthHint=200;
		checkBox.setLayoutData(checkData);
		checkBox.addSelectionListener(this);

		// Stays empty until createTreeView attaches a viewer on the first filter or check-box
		// event.
		tree = new Tree (thisPage, SWT.BORDER);
		GridData treeData = new GridData();
		treeData.heightHint=200;
		treeData.widthHint=400;
		treeData.grabExcessHorizontalSpace = true;
		treeData.horizontalSpan = 4;
		tree.setLayoutData(treeData);
		
		FMITrace.trace(this, 3, "createContents EXIT.");
		return thisPage;
	}

	/**
	 * Requires filters to have been filled by initialize, and keeps the combo in the same order as
	 * the array.
	 */
	public void populateFilterCombo() {
		for (int i = 0;i < filters.length; i++){
			filterSelection.add(filters[i].getName());
		}
	}

	public void widgetDefaultSelected(SelectionEvent se) {
		// Default selection is handled like a normal selection
		widgetSelected(se);
	}

	/**
	 * Makes the one viewer on the tree, with its provider and listener, the first time a filter
	 * is chosen.
	 */
	private void createTreeView() {
		// The guard makes later selections reuse one viewer, so the selection listener and
		// providers are registered only once.
		if (treeView == null) {
			RSEViewLabelAndContentProvider provider = new RSEViewLabelAndContentProvider(true);
			treeView = new TreeViewer(tree);
			treeView.addSelectionChangedListener(this);
			treeView.setContentProvider(provider);
			treeView.setLabelProvider(provider);
		}
	}

	public void widgetSelected(SelectionEvent se) {
		FMITrace.trace(this, 3, "widgetSelected ENTRY.");
		
		// The combo and the check box both reuse the one TreeViewer on the Tree and replace its
		// filter, so the filter rule is re-read each time either changes.

		if (se.getSource() == filterSelection) {
			createTreeView();
			ISystemFilter curFilter = filters[filterSelection.getSelectionIndex()];
			// When the box is checked, this filter shows a PDS only if it holds a member with
			// extension tmpl, cpy or inc, and shows a member only if its own extension is one of
			// these. For example, a PDS holding A.cbl and B.cpy is shown because of B.cpy, while
			// A.cbl itself is hidden.
			ViewerFilter myFilter = new ViewerFilter(){
				public boolean select ( Viewer viewer, Object parent, Object element ){
				
					// When unchecked, every file resource except a sequential data set passes.
					// Elements that are not file resources fall through to the checks below and
					// are rejected.
					if (!checkBox.getSelection()) {
						if(element instanceof MVSFileResource){
							if(((MVSFileResource) element).getZOSResource() instanceof ZOSSequentialDataSet)
								return false;
							else
								return true;
						}
					}
					
					if(element instanceof MVSFileResource){
						MVSFileResource file = (MVSFileResource) element;
						ZOSResource resource = file.getZOSResource();
						if(resource instanceof ZOSPartitionedDataSet){
							((ZOSPartitionedDataSet) resource).refresh(1, null);
							List members = ((ZOSPartitionedDataSet) resource).getMembers();							
							for(int i = 0; i<members.size();i++){
								Object cur = members.get(i);
								if(cur instanceof ZOSDataSetMember)
									if( ((ZOSDataSetMember) cur).getFileExtension().equals("tmpl") ||
										((ZOSDataSetMember) cur).getFileExtension().equals("cpy")  ||  
										((ZOSDataSetMember) cur).getFileExtension().equals("inc"))
										return true;
							}
							// A PDS with no matching member, including an empty one, is hidden, so
							// none of its members can be reached in the tree.
							return false;			
						}else if(resource instanceof ZOSDataSetMember){
							if( ((ZOSDataSetMember) resource).getFileExtension().equals("tmpl") ||
								((ZOSDataSetMember) resource).getFileExtension().equals("cpy")  ||  
								((ZOSDataSetMember) resource).getFileExtension().equals("inc"))
								return true;
						}
					}
					return false;
				}
			 };
			// Replacing the filter array and resetting the input rebuilds the tree from the chosen
			// filter.
			treeView.setFilters(new ViewerFilter[] { myFilter });
			treeView.setInput(curFilter);
		}else if(se.getSource() == checkBox && filterSelection.getSelectionIndex() >= 0) {
			createTreeView();
			ISystemFilter curFilter = filters[filterSelection.getSelectionIndex()];
			// Applies the same rule as the combo branch, rebuilt so the tree reflects the box's
			// new state.
			ViewerFilter myFilter = new ViewerFilter(){
				public boolean select ( Viewer viewer, Object parent, Object element ){
				
					if (!checkBox.getSelection()) {
						if(element instanceof MVSFileResource){
							if(((MVSFileResource) element).getZOSResource() instanceof ZOSSequentialDataSet)
								return false;
							else
								return true;
						}
					}
					
					if(element instanceof MVSFileResource){
						MVSFileResource file = (MVSFileResource) element;
						ZOSResource resource = file.getZOSResource();
						if(resource instanceof ZOSPartitionedDataSet){
							((ZOSPartitionedDataSet) resource).refresh(1, null);
							List members = ((ZOSPartitionedDataSet) resource).getMembers();							
							for(int i = 0; i<members.size();i++){
								Object cur = members.get(i);
								if(cur instanceof ZOSDataSetMember)
									if( ((ZOSDataSetMember) cur).getFileExtension().equals("tmpl") ||
										((ZOSDataSetMember) cur).getFileExtension().equals("cpy")  ||  
										((ZOSDataSetMember) cur).getFileExtension().equals("inc"))
										return true;
							}
							return false;			
						}else if(resource instanceof ZOSDataSetMember){
							if( ((ZOSDataSetMember) resource).getFileExtension().equals("tmpl") ||
								((ZOSDataSetMember) resource).getFileExtension().equals("cpy")  ||  
								((ZOSDataSetMember) resource).getFileExtension().equals("inc"))
								return true;
						}
					}
					return false;
				}
			 };
			treeView.setFilters(new ViewerFilter[] { myFilter });
			treeView.setInput(curFilter);
		}
		FMITrace.trace(this, 3, "widgetSelected ENTRY.");
	}
	
	/**
	 * Strips the extension, turns each '/' into '(' and appends ')'. For example, a full path such
	 * as USER.TEMPLATES/CUST.tmpl becomes USER.TEMPLATES(CUST). A path with more than one '/'
	 * would yield more than one '('.
	 */
	public String getMVSFQPathFromResource(ZOSResource zResource) {
		String path = zResource.getFullPath().removeFileExtension().toString();
		path = path.replace('/','(');
		path = path + ')';
		return path;
	}
	
	/**
	 * Returns the outcome of validateTemplate, which also stores the association when it succeeds.
	 */
	public boolean performOk() {
		return validateTemplate();
	}
	
	/**
	 * Every change to the text fires this listener, including the setText calls in clearPage and
	 * selectionChanged. selectionChanged therefore clears the flag again after it sets the text.
	 */
	public void modifyText(ModifyEvent event) {
		if (event.getSource() == FQpath) { 
			manuallyEntered = true;
		} 
	}
	
	@Override
	protected void okPressed() {
		// On success, validation has already stored the association and refreshed the editor
		// before the dialog closes.
		validateTemplate();
		super.okPressed();
	}
	
	// Validate the selected template and associate it with the editor's resource
	public boolean validateTemplate() {
		FMITrace.trace(this, 3, "validateTemplate ENTRY.");
		String pathString = null;
		
		// An empty path string removes the association
		if(FQpath != null && (pathString = FQpath.getText()).length() == 0){
			selectedTemplate = null;
			associateTemplate();
			return true;
		}
		// Reject paths that contain spaces
		if (pathString.indexOf(' ') > -1) {
			createErrorDialog(
					Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath"),
					Messages.getString("TemplateAssociationPropertyPage.Error.TPathContainsSpaces2")
					);
			return false;
		}

		ValidatorPdsMemberFQPath validator = new ValidatorPdsMemberFQPath(mvsSS);
		int retCode = validator.validateFQPdsMemberName(pathString);

		if (retCode != 0) {
			String reason = validator.getFQMemberValidationErrorMessage(retCode);
			createErrorDialog(
					Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath"),
					reason
					);
			return false;
		}
		
		// If the resource was manually entered, attempt to set it here
		if (manuallyEntered) {
			if (!setSelectedTemplateFromString(FQpath.getText())) {
				createErrorDialog(
						Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath"),
						Messages.getString("TemplateAssociationPropertyPage.Error.MemberNotFound")
						);
				return false;
			}
		}

		associateTemplate();
		
		FMITrace.trace(this, 3, "validateTemplate EXIT.");
		return true;
	}
	
	/**
	 * Sets the selected member's extension to tmpl, so selectedTemplate must be non-null.
	 */
	public void changeExtension() {
		selectedTemplate.setFileExtension("tmpl");
	}
	
	/**
	 * Associates directly when the member already has the tmpl extension. Otherwise it asks a
	 * yes/no question, and any answer other than Yes clears the page and returns false. A null
	 * selection also clears the page and returns false.
	 */
	public boolean validateExtensionChange() {
		FMITrace.trace(this, 3, "validateExtensionChange ENTRY.");
		
		if (selectedTemplate == null) {
			clearPage();
			return false;
		}
		if (selectedTemplate.getFileExtension().equals("tmpl")) {
			associateTemplate();
		} else {
			MessageBox messageBox = new MessageBox(
					RSEUIPlugin.getActiveWorkbenchShell(),
					SWT.YES | SWT.NO);
			messageBox.setMessage(Messages.getString("TemplateAssociationPropertyPage.Info.TNotMapped"));

			if (messageBox.open() != SWT.YES) {
				clearPage();
				return false;
			}
			else {
				associateTemplate();
			}
		}
		FMITrace.trace(this, 3, "validateExtensionChange EXIT.");
		return true;
	}
	
	public void clearPage() {
		FQpath.setText("");
		selectedTemplate = null;
	}
	
	/**
	 * Closes the editor's session on the resource before changing anything. It then writes the
	 * property (empty when there is no template), hands the member, possibly null, to the editor,
	 * and calls createPage0 so the page is rebuilt with the new choice.
	 */
	public void associateTemplate() {
		FMITrace.trace(this, 3, "associateTemplate ENTRY.");
		
		// Get the resource associated with the editor
		ZOSResource zosrsc = editor.getZosResource();
		
		// Close the editor session on the resource before changing the template
		FMIClientUtilities.closeQuitEditorSession(zosrsc, editor.getSessionID(), editor.getSite().getShell());
		
		if (selectedTemplate == null) {
			zosrsc.setPersistentProperty("FM Template", "");
		}
		else {
			// Store the resource in the active editor's file
			String path = getMVSFQPathFromResource(selectedTemplate);
			zosrsc.setPersistentProperty("FM Template", path);
		}
		
		editor.associateTemplate(selectedTemplate);
		editor.createPage0();
		
		FMITrace.trace(this, 3, "associateTemplate EXIT.");
	}
	
	/**
	 * Only a member node becomes the selection, so clicking a data set node leaves
	 * selectedTemplate and the text as they were. The path is built the same way as in
	 * getMVSFQPathFromResource.
	 */
	public void selectionChanged(SelectionChangedEvent se) {
		FMITrace.trace(this, 3, "selectionChanged ENTRY.");
		if(se.getSource() == treeView){
			Object selected = ((IStructuredSelection) treeView.getSelection()).getFirstElement();
			if (selected instanceof MVSFileResource) {
				ZOSResource resource = ((MVSFileResource) selected).getZOSResource();
				if (resource instanceof ZOSDataSetMember) {
					selectedTemplate = (ZOSDataSetMember) resource;
					String path = resource.getFullPath().removeFileExtension().toString();
					path = path.replace('/','(');
					path = path + ')';
					FQpath.setText(path);
					manuallyEntered = false;
				}
			}
		}
		FMITrace.trace(this, 3, "selectionChanged EXIT.");
	}
	
	/**
	 * The parameter shadows the FQpath field, so only the given string is read. The string is
	 * split at the first '(' and its last character is dropped. For example, USER.TEMPLATES(CUST)
	 * gives data set USER.TEMPLATES and member CUST. The text must contain '(', which callers
	 * ensure by validating first. Returns false and leaves selectedTemplate unchanged when the
	 * subsystem is not MVS, the data set is missing or not partitioned, or no member matches.
	 */
	public boolean setSelectedTemplateFromString(String FQpath) {
		FMITrace.trace(this, 3, "setSelectedTemplateFromString ENTRY.");
		boolean found = false;
		String sysName = null;
		
		ISubSystem subSys = (ISubSystem) editor.getZosResource().getSystem().getSystemImplementation();
		if (subSys instanceof MVSFileSubSystem) {
			sysName = ((MVSFileSubSystem)subSys).getFileSystem().getAliasName();
			
			String PDSname = FQpath.substring(0,FQpath.indexOf('('));
			String memberName = FQpath.substring(FQpath.indexOf('(')+1,FQpath.length()-1);

			ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
			identifier.setDataSetName(PDSname);
			identifier.setSystem(sysName);
			// Looks the data set up on the system named by the editor subsystem's alias.
			ZOSDataSet resource = (ZOSDataSet) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier);
			if (resource != null && resource instanceof ZOSPartitionedDataSet) {
				ZOSPartitionedDataSet pds = (ZOSPartitionedDataSet) resource;
				pds.refresh(1, null);
				List members = pds.getMembers();
				for (int i = 0;i < members.size();i++) {
					Object memberObject = (Object) members.get(i);
					if (memberObject instanceof ZOSDataSetMember){
						// Comparing both forms lets a typed name match a member whether or not the
						// member's name carries an extension. The first match wins.
						if (((ZOSDataSetMember) memberObject).getName().equals(memberName) ||	((ZOSDataSetMember) memberObject).getNameWithoutExtension().equals(memberName)) {
							selectedTemplate = (ZOSDataSetMember) memberObject;
							found = true;
							break;
						}
					}
				}
			}
			FMITrace.trace(this, 3, "setSelectedTemplateFromString EXIT.");
			return found;
		}
		return false;
	}
	
	/**
	 * Opens an error dialog on the active workbench shell with the reason as status detail, then
	 * logs an error status that carries only the CRRZF2003e message, not the reason.
	 */
	public static void createErrorDialog(String message, String reason) {
		ErrorDialog.openError(
				RSEUIPlugin.getActiveWorkbenchShell(),
				Messages.getString("CRRZF2003e"),
				message,
				new Status(IStatus.ERROR,"FMDialog",0,reason,null)
		);
		 FMILogger.log(new Status(IStatus.ERROR,"com.ibm.fmi.ui",
				 Messages.getString("CRRZF2003e")));
	}
	
	public void verifyText(VerifyEvent ve) {
		if((ve.keyCode == SWT.DEL) || (ve.keyCode == SWT.BS)){
			ve.doit = true;
		}
		// Trims and upper-cases every inserted string, whether typed, pasted or set in code. For
		// example, pasting " user.t(a) " inserts "USER.T(A)". Deletions carry empty text and pass
		// through unchanged.
		String upper = ve.text.trim().toUpperCase();
		ve.text = upper;
	}
}
