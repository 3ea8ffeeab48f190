/*
 * Lets the user link an MVS resource to a template member and stores that link as two persistent
 * properties on the resource: "FM Template" holds the current path, and "FM Template history"
 * holds '#'-separated earlier paths. createContents first calls initialize, which reads the
 * subsystem, filters and system image and restores any saved association into selectedTemplate and
 * the history array. It then builds a combo seeded with that history and a tree of members
 * filtered by extension. Tree picks and combo edits update selectedTemplate and the
 * manuallyEntered flag. On OK, Apply or leaving the page, validateTemplate checks the text,
 * resolves typed paths to a member and calls associateTemplate to write both properties.
 */
package com.ibm.fmi.ui.propertyPages;

import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.validators.ValidatorPdsMemberFQPath;
import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.filters.SystemFilter;
import com.ibm.fmi.ui.providers.formatted.MVSBrowseProvider;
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
import com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * The page is its own listener for all four event kinds: the combo fires modify, verify and
 * selection events, and the tree viewer fires selection changes, so each handler checks the event
 * source before acting.
 */
public class TemplateAssociationPropertyPage extends PropertyPage implements SelectionListener, ISelectionChangedListener, ModifyListener, VerifyListener, FMIUIConstants {

    public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    /**
     * Splits entries of the "FM Template history" property; it is public and not final, so
     * changing it changes how already stored history strings are split.
     */
    public static String TEMPLATE_NAME_SEPARATOR_CHAR = "#";
	Composite thisPage;
	Button checkBox;
	Combo filterSelection;
	TreeViewer tree;
	Tree selector;
	Combo FQpath;
	/**
	 * Set in initialize; every ValidatorPdsMemberFQPath built later receives it, so initialize
	 * must run before any validation.
	 */
	MVSFileSubSystem mvsSS = null;
	ISystemFilter[] filters = null;	
	/**
	 * Member to associate on save; set by a tree pick or by matching a path string, and null means
	 * the association is removed.
	 */
	ZOSDataSetMember selectedTemplate = null;
	/**
	 * Set true by any combo edit and reset after a tree pick; validateTemplate looks the text up
	 * again only while this is true.
	 */
	boolean manuallyEntered = false;
	/**
	 * History entries split from the persisted property and used as the combo's drop-down items.
	 */
	String[] templateAssociationHistory = null;
	
	
	private static String DEFAULT_TEMPLATE = null;
	
	/**
	 * Single-element array holding the resource's system image; stays null when the resource has
	 * no ZOSSystemImage.
	 */
	private ZOSSystemImage[] treeInput;
	private MVSBrowseProvider provider;
	
    /**
     * Expects the page element to be an MVSFileResource; fills mvsSS, filters and treeInput, then
     * restores the saved template so createContents can build widgets from these fields.
     */
    protected void initialize() {
    	FMITrace.trace(this, 3, "initialize ENTRY.");
    	MVSFileResource mvsURC = (MVSFileResource)getElement();
		// System
		ISubSystem ss = mvsURC.getSubSystem();
		mvsSS = (MVSFileSubSystem)ss;
		// Dynamic MVS filters
		filters = PBResourceMvsUtils.getFilters(ss);
		
		ZOSResource zosrsc = ((MVSFileResource)getElement()).getZOSResource();
		if(zosrsc != null && zosrsc.getSystem() instanceof ZOSSystemImage){
			treeInput = new ZOSSystemImage[]{(ZOSSystemImage)zosrsc.getSystem()};
		}
		
		
		// An empty filter list only produces an information dialog; the page is still built.
		if (filters.length==0) {
			createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Info.NoFilters"), "");    
		}
			
		// Must follow the mvsSS assignment because findInitialTemplate builds its validator from
		// it.
		findInitialTemplate();
		
    	FMITrace.trace(this, 3, "initialize ENTRY.");
    }
    

    /**
     * The history is split even when no current template is stored; a non-blank template name is
     * first checked for format and then resolved to a member, and either failure shows a dialog
     * and leaves selectedTemplate null.
     */
    protected void findInitialTemplate() {
    	FMITrace.trace(this, 3, "run ENTRY.");
		
		// Get a handle on our resource
		MVSFileResource mvsURC = (MVSFileResource)getElement();
		ZOSResource zosrsc = mvsURC.getZOSResource();
		String templateName = zosrsc.getPersistentProperty("FM Template");
		String templateHistory = zosrsc.getPersistentProperty("FM Template history");
		if (templateHistory != null) {
			templateAssociationHistory = findLastSelectedTemplate(templateHistory);
		}

		ValidatorPdsMemberFQPath validator = new ValidatorPdsMemberFQPath(mvsSS);
		
		// A missing or all-blank "FM Template" means no association, so nothing is looked up.
		if (templateName != null && !templateName.trim().equals("")) {
			
			// A template is associated with this resource
			// Check path name
			int retCode = validator.validateFQPdsMemberName(templateName);
			if (retCode != 0) {
				String reason = validator.getFQMemberValidationErrorMessage(retCode);
				createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.PersistedTPath"), reason); //$NON-NLS-1$
				return;
			}
			// Restore previously selected template
			if (!setSelectedTemplateFromString(templateName)) {
				createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.PersistedTPath"), Messages.getString("TemplateAssociationPropertyPage.Error.TNotFound")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} 
	
    	FMITrace.trace(this, 3, "run EXIT.");
    }

    /*
     *  Take the template history (from the persistent property) and split up the string into strings
     *  that we can use where the string separator is TEMPLATE_NAME_SEPARATOR_CHAR (see above)
     */
    private String[] findLastSelectedTemplate(String templateString) {
    	
    	//   Build up the Tokens
    	StringTokenizer tokenizer = new StringTokenizer(templateString, TEMPLATE_NAME_SEPARATOR_CHAR);
    	// countTokens sizes the array exactly, and StringTokenizer skips empty tokens, so
    	// "P.T(A)#P.T(B)" gives two entries, "A##B" also gives two, and an empty string gives a
    	// zero-length array.
    	String[] templates = new String[tokenizer.countTokens()];

    	int i = 0;
    	while(tokenizer.hasMoreTokens()){
    		templates[i] = (tokenizer.nextToken());
    		i++;
    	}

    	return templates;
    }
    
	
	/**
	 * Lays the widgets out in a four-column group: the combo spans three columns, and a filler
	 * row, a label and the tree each span all four.
	 */
	protected Control createContents(Composite parent)  {
		FMITrace.trace(this, 3, "createContents ENTRY.");
	
		initialize();
		
		thisPage = new Group(parent, SWT.BORDER);
		 ((Group)thisPage).setText(Messages.getString("TemplateAssociationPropertyPage.Prompt.FullPath"));
		GridLayout pageLayout = new GridLayout();
		pageLayout.numColumns = 4;
		thisPage.setLayout(pageLayout);
		thisPage.setLayoutData(new GridData());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(thisPage,"com.ibm.fmi.cshelp.template_association"); //$NON-NLS-1$
			
		GridData fqpLabelData = new GridData();
		fqpLabelData.horizontalSpan = 4;
		
		FQpath = new Combo(thisPage, SWT.BORDER);
		if(templateAssociationHistory != null){
			FQpath.setItems(templateAssociationHistory);
		}
		if(selectedTemplate != null){
			FQpath.setText(getMVSFQPathFromResource(selectedTemplate));
		}
		// Listeners are attached after setText, so restoring the saved path does not trigger
		// modifyText and manuallyEntered stays false for an already resolved template.
		FQpath.addModifyListener(this);
		FQpath.addVerifyListener(this);
		FQpath.addSelectionListener(this);
		GridData FQpathData = new GridData();
		FQpathData.widthHint = 225;
		FQpathData.horizontalSpan = 3;
		FQpath.setLayoutData(FQpathData);
		
		// Empty label for padding purposes
		Label filler = new Label(thisPage, SWT.NONE);
		GridData labelData = new GridData();
		labelData.horizontalSpan = 4;
		filler.setLayoutData(labelData);
		
		Label PDSLabel = new Label(thisPage, SWT.NONE);
		PDSLabel.setText(Messages.getString("TemplateAssociationPropertyPage.Prompt.BrowseTemplates"));  //$NON-NLS-1$
		labelData = new GridData();
		labelData.horizontalSpan = 4;
		PDSLabel.setLayoutData(labelData);
		
		tree = new TreeViewer(thisPage, SWT.SINGLE);
		tree.addSelectionChangedListener(this);
		provider = new MVSBrowseProvider(true,treeInput);
		tree.setContentProvider(provider);
		tree.setLabelProvider(provider);
		// Fetch source from handle
		MVSFileResource mvsURC = (MVSFileResource)getElement();
		tree.setInput(treeInput);
		
		// Apply system filter
		ZOSResource owningZR = mvsURC.getZOSResource();
		// A filter built from the owning resource's system is added before the extension filter;
		// the viewer shows an element only if every filter accepts it.
		tree.addFilter(new SystemFilter(owningZR.getSystem()));
		
		// Apply copybook filter
		ViewerFilter myFilter = new ViewerFilter(){
	
			// Elements that are not MVSFileResource, such as systems and filter nodes, always
			// pass; sequential data sets are hidden, members pass only with a listed extension,
			// and a partitioned data set is refreshed one level deep and shown only if a member
			// with a listed extension appears before any non-member entry.
			public boolean select(Viewer viewer, Object parent, Object element) {
				if(element instanceof MVSFileResource){
					if(((MVSFileResource)element).getZOSResource() instanceof ZOSSequentialDataSet)
						return false;
					else{
						MVSFileResource file = ((MVSFileResource)element);
						ZOSResource resource = file.getZOSResource();
						if(resource instanceof ZOSPartitionedDataSet){
							((ZOSPartitionedDataSet)resource).refresh(1, null);
							List members = ((ZOSPartitionedDataSet)resource).getMembers();
							for(int i=0; i < members.size(); i++){
								Object cur = members.get(i);
								if(!(cur instanceof ZOSDataSetMember)){
									return false;
								}else{
									String extension = ((ZOSDataSetMember)cur).getFileExtension();
									if(Arrays.asList(getCopybookExtensions()).contains(extension))
										return true;
								}
							}
							return false;
						}
						else if(resource instanceof ZOSDataSetMember){
							String extension = ((ZOSDataSetMember)resource).getFileExtension();
							if(Arrays.asList(getCopybookExtensions()).contains(extension))
								return true;
							else
								return false;
						}else{
							return false;
						}
					}
				}
				
				
				return true; 
			}
			
		};
		tree.addFilter(myFilter);
		
		// Refresh re-runs both filters over the tree, which refreshes the members of every
		// partitioned data set it visits.
		tree.refresh();
		
		
		selector = tree.getTree();
		GridData treeData = new GridData();
		treeData.heightHint = 300;
		treeData.widthHint = 400;
		treeData.grabExcessHorizontalSpace = true;
		treeData.grabExcessVerticalSpace = true;
		treeData.horizontalSpan = 4;
		selector.setLayoutData(treeData);
		
		FMITrace.trace(this, 3, "createContents EXIT.");
		return thisPage;
	}

	/**
	 * Appends each filter name in array order; filterSelection must already exist before this is
	 * called.
	 */
	public void populateFilterCombo() {
		for (int i = 0; i < filters.length; i++) {
			filterSelection.add(filters[i].getName());
		}
	}

	
	/**
	 * Builds a new array on each call: COBOL, then PL/I, then ASM copybook extensions, then
	 * "tmpl", with each block copied at an offset equal to the sum of the earlier lengths; with 2,
	 * 1 and 1 entries the offsets are 0, 2 and 3, "tmpl" lands at index 4, and the length is 5.
	 */
	private String[] getCopybookExtensions() {
		String[] rc = new String[COBOL_COPYBOOK_EXTENSIONS.length + PLI_COPYBOOK_EXTENSIONS.length + ASM_COPYBOOK_EXTENSIONS.length + new String[]{"tmpl"}.length];
		System.arraycopy(COBOL_COPYBOOK_EXTENSIONS, 0, rc, 0, COBOL_COPYBOOK_EXTENSIONS.length);
		System.arraycopy(PLI_COPYBOOK_EXTENSIONS, 0, rc, COBOL_COPYBOOK_EXTENSIONS.length, PLI_COPYBOOK_EXTENSIONS.length);
		System.arraycopy(ASM_COPYBOOK_EXTENSIONS, 0, rc, COBOL_COPYBOOK_EXTENSIONS.length + PLI_COPYBOOK_EXTENSIONS.length, ASM_COPYBOOK_EXTENSIONS.length);
		System.arraycopy(new String[]{"tmpl"}, 0, rc, COBOL_COPYBOOK_EXTENSIONS.length + PLI_COPYBOOK_EXTENSIONS.length + ASM_COPYBOOK_EXTENSIONS.length, new String[]{"tmpl"}.length);
		return rc;
}
	
	/**
	 * Pressing Enter in the combo is handled the same way as picking an item from its list.
	 */
	public void widgetDefaultSelected(SelectionEvent se) {
	
		widgetSelected(se);
	}

	/**
	 * Only combo text that passes the format check is looked up, and the lookup result is ignored,
	 * so a path with no matching member keeps the previous selectedTemplate.
	 */
	public void widgetSelected(SelectionEvent se) {
		FMITrace.trace(this, 3, "widgetSelected ENTRY.");
		if (se.getSource() == FQpath
				&& new ValidatorPdsMemberFQPath(mvsSS).validateFQPdsMemberName(FQpath.getText()) == 0) {
			String templateName = FQpath.getText();
			setSelectedTemplateFromString(templateName);
		}
		FMITrace.trace(this, 3, "widgetSelected ENTRY.");
	}
	
	/**
	 * Turns a resource path into MVS form: "USER.PDS/MEM1.tmpl" becomes "USER.PDS/MEM1" once the
	 * extension is removed, "USER.PDS(MEM1" after each '/' is replaced, and "USER.PDS(MEM1)" once
	 * the closing parenthesis is added.
	 */
	public String getMVSFQPathFromResource(ZOSResource zResource){
		String path = zResource.getFullPath().removeFileExtension().toString();
		path = path.replace('/', '(');
		path = path + ')';
		return path;
	}
	
	public void clearPage() {
		FQpath.setText("");
		selectedTemplate = null;
	}
	
	
	/**
	 * The result is ignored; any problem has already been reported by a dialog inside
	 * validateTemplate.
	 */
	protected void performApply() {	
		validateTemplate();
	}

	
	/**
	 * Returning false keeps the dialog open after an error dialog has been shown.
	 */
	public boolean performOk() {
		return validateTemplate();
	}
	
	/**
	 * Clears only the page state; nothing is persisted until OK or Apply runs validateTemplate.
	 */
	protected void performDefaults() {
		FQpath.setText("");
		selectedTemplate = null;
	}
	
	public boolean okToLeave() {
		FMITrace.trace(this, 3, "okToLeave ENTRY.");
		
		// Empty text skips the check; otherwise validateTemplate runs and, if it succeeds, has
		// already persisted the association before the page is left.
		if (!FQpath.getText().equals("") && !validateTemplate()) {
			MessageBox messageBox = new MessageBox(RSEUIPlugin.getActiveWorkbenchShell(), 
					SWT.YES | SWT.NO);
			messageBox.setMessage(Messages.getString("TemplateAssociationPropertyPage.Error.InvalidTPath")); //$NON-NLS-1$
			// Answering Yes leaves the page despite the invalid path, while No keeps the user on
			// it.
			if (messageBox.open() == SWT.NO)
				return false;
		}

		FMITrace.trace(this, 3, "okToLeave EXIT.");
		
		return true;
	}
	
	/**
	 * Checks run in order: empty text removes the association and returns true, then a space
	 * fails, then a bad format fails, then typed text must match an existing member, and only then
	 * is the association written; each false return follows an error dialog.
	 */
	public boolean validateTemplate() {
		
		FMITrace.trace(this, 3, "validateTemplate ENTRY.");
			
		String pathString = null;
		
		// If Path is empty, the user is clearing the field - let's do a unassociate
		if (FQpath != null) {
			pathString = FQpath.getText();
			if (pathString.length() == 0) {
				selectedTemplate = null;
				associateTemplate();
				return true;
			}
		}

		// Does the path include spaces? If so, flag as an error
		int spaceOffset = pathString.indexOf(' ');
		// For example, "USER.PDS(MEM 1)" is rejected here before the format validator runs.
		if(spaceOffset > -1){
			createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath"), //$NON-NLS-1$
					Messages.getString("TemplateAssociationPropertyPage.Error.TPathContainsSpaces2")); //$NON-NLS-1$
			return false;
		}
		ValidatorPdsMemberFQPath validator = new ValidatorPdsMemberFQPath(mvsSS);
		// Also test if path is properly formatted
		int retCode = validator.validateFQPdsMemberName(pathString);
		if (retCode != 0) {
			String reason = validator.getFQMemberValidationErrorMessage(retCode);
			createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath"), reason); //$NON-NLS-1$
			return false;
		}
		
			// Is this a manually entered template?
			if (manuallyEntered) {
				// Try to match it to something
				if (!setSelectedTemplateFromString(FQpath.getText())) {
					createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath"),  //$NON-NLS-1$
							Messages.getString("TemplateAssociationPropertyPage.Error.MemberNotFound")); //$NON-NLS-1$
					return false;
				}
			}
			
			associateTemplate();
		
		FMITrace.trace(this, 3, "validateTemplate EXIT.");
		return true;
	}
	
	public void changeExtension() {
		// Requires selectedTemplate to be non-null.
		selectedTemplate.setFileExtension("tmpl");
	}
	
	/**
	 * With no selection the page is cleared and false is returned; a member without the "tmpl"
	 * extension prompts the user, where No clears the page and Yes associates the member with its
	 * extension unchanged.
	 */
	public boolean validateExtensionChange() {
		
		FMITrace.trace(this, 3, "validateExtensionChange ENTRY.");
		
		// Check if template is currently selected
		if (selectedTemplate == null) {
			clearPage();
			return false;
		}
		
		// Does the template end with the template extension?
		if (!selectedTemplate.getFileExtension().equals("tmpl")) {
			MessageBox messageBox = new MessageBox(RSEUIPlugin.getActiveWorkbenchShell(), 
					SWT.YES | SWT.NO);
			messageBox.setMessage(Messages.getString("TemplateAssociationPropertyPage.Info.TNotMapped")); //$NON-NLS-1$
			if (messageBox.open() != SWT.YES) {
				clearPage();
				return false;
			}
			else {
				associateTemplate();
			}
		}
		else {
			associateTemplate();
		}
		FMITrace.trace(this, 3, "validateExtensionChange EXIT.");		
		return true;	
	}
	
	/**
	 * Removing the association rewrites the history with its existing value and sets "FM Template"
	 * to null; adding one prepends the path to the history only if it is absent, so "A.B(X)" plus
	 * "A.B(Y)" becomes "A.B(Y)#A.B(X)", and choosing X again leaves the order unchanged.
	 */
	public void associateTemplate() {
		
		FMITrace.trace(this, 3, "associateTemplate ENTRY.");
		
		MVSFileResource resource = (MVSFileResource)getElement();
	
		ZOSResource zosrsc = resource.getZOSResource();
		
			if (selectedTemplate == null) {
				// unassociate
			
				String currentTemplateNames = zosrsc.getPersistentProperty("FM Template history");
				zosrsc.setPersistentProperty("FM Template history", currentTemplateNames);
				zosrsc.setPersistentProperty("FM Template", null);
			
			} else {
				// associate
			
				String path = this.getMVSFQPathFromResource(selectedTemplate);
				//get the current template's name
				String currentTemplateNames = zosrsc.getPersistentProperty("FM Template history");
				if(currentTemplateNames == null || currentTemplateNames.equals("")){
					zosrsc.setPersistentProperty("FM Template history",  path);
			
				}else{
					//only prepend the path if it isn't stored somewhere in the history also
					if(Arrays.asList(findLastSelectedTemplate(currentTemplateNames)).contains(path) == false){
						currentTemplateNames = path.concat(TEMPLATE_NAME_SEPARATOR_CHAR).concat(currentTemplateNames);
						zosrsc.setPersistentProperty("FM Template history", currentTemplateNames);
					}
				}
				zosrsc.setPersistentProperty("FM Template", path);
		
			}
		
	    FMITrace.trace(this, 3, "associateTemplate ENTRY.");
	    
	}
	
	/**
	 * Only data set members become the selection; picking a data set or system node keeps the
	 * previous template and combo text.
	 */
	public void selectionChanged(SelectionChangedEvent se) {
		FMITrace.trace(this, 3, "selectionChanged ENTRY.");
		 
		if (se.getSource() == tree) {
			Object selected = (((IStructuredSelection)tree.getSelection()).getFirstElement());
    		
    		if(selected instanceof MVSFileResource){
    			ZOSResource resource = ((MVSFileResource)selected).getZOSResource();
    			if(resource instanceof ZOSDataSetMember){
    				selectedTemplate = (ZOSDataSetMember)resource;
    				String path = resource.getFullPath().removeFileExtension().toString();
    				path = path.replace('/', '(');
    				path = path + ')';
    				Combo c = FQpath;
    				c.setText(path);
    				
    				// The setText above fires modifyText, which sets manuallyEntered to true, so
    				// it is reset afterwards to mark this text as already resolved.
    				manuallyEntered = false;
    			}
    		}
    		

       	}

		FMITrace.trace(this, 3, "selectionChanged EXIT.");
		

	}
	
	
	/**
	 * The parameter shadows the FQpath field; the text must hold a '(' because text before the
	 * first '(' is taken as the data set name and the text between it and the last character as
	 * the member, so "USER.PDS(MEM1)" gives "USER.PDS" and "MEM1".
	 */
	public boolean setSelectedTemplateFromString(String FQpath) {
		
		FMITrace.trace(this, 3, "setSelectedTemplateFromString ENTRY.");

		boolean found = false;
		
		String sysName = null;
		
		ISubSystem subSys = ((MVSFileResource)getElement()).getSubSystem();
		// Returns false without touching selectedTemplate when the subsystem is not an
		// MVSFileSubSystem.
		if(subSys instanceof MVSFileSubSystem){
			sysName = ((MVSFileSubSystem)subSys).getFileSystem().getAliasName();
			String PDSname = FQpath.substring(0, FQpath.indexOf('('));
			String memberName = FQpath.substring(FQpath.indexOf('(') + 1, FQpath.length() - 1);
			
			//create a persistent identifier
			ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
			identifier.setDataSetName(PDSname);
			identifier.setSystem(sysName);
			
			//try to find the given dataset
			ZOSDataSet resource = (ZOSDataSet)ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier);
			
			
			//if the resource was found, and it's an aggregate (i.e. partitioned) type
			if(resource != null && resource instanceof ZOSPartitionedDataSet){
				//look through all members and see if they match the FQpath property
				ZOSPartitionedDataSet pds = (ZOSPartitionedDataSet)resource;
				// Refreshes one level so the member list is loaded before it is searched.
				pds.refresh(1, null);
				List members = pds.getMembers();
				for(int i = 0; i < members.size(); i++){
					Object memberObject = members.get(i);
					if(memberObject instanceof ZOSDataSetMember){
						// A member matches by full name or by name without extension, so "MEM1"
						// finds "MEM1.tmpl"; the first match wins, and with no match
						// selectedTemplate is left unchanged.
						if(((ZOSDataSetMember)memberObject).getName().equals(memberName) || ((ZOSDataSetMember)memberObject).getNameWithoutExtension().equals(memberName)){
							selectedTemplate = (ZOSDataSetMember)memberObject;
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
	
	public void modifyText(ModifyEvent event) {
		if (event.getSource() == FQpath) 
			manuallyEntered = true;
	}
	
	/**
	 * The reason appears as the dialog's status detail, while the logged status carries only the
	 * message for the "CRRZF2003e" key.
	 */
	public static void createErrorDialog(String message, String reason) {
		ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(),
				Messages.getString("CRRZF2003e"),
				message,
				new Status(IStatus.ERROR, "FMDialog", 0, reason, null)); //$NON-NLS-1$
		FMILogger.log(new Status(IStatus.ERROR, "com.ibm.fmi.ui", Messages.getString("CRRZF2003e"))); //$NON-NLS-1$
	}
	
	public void verifyText(VerifyEvent ve) {
		// Each inserted piece of text is trimmed and upper-cased, so typed "user.pds(mem1)" shows
		// as "USER.PDS(MEM1)" and a single typed space is dropped, though pasted text can still
		// contain inner spaces.
		String upper = ve.text.trim().toUpperCase();
		ve.text = upper;
	}
}
