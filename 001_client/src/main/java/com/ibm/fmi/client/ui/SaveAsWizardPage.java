/*
 * Provides a wizard page where the user picks or types a destination for saving a z/OS data set
 * member, given as DSN(MEMBER). createControl builds a path text field, a combo of the subsystem's
 * system filters and a tree that browses the chosen filter, and then loads the filters. Picking a
 * member in the tree writes its DSN(MEMBER) form into the text field. Every edit of that field
 * runs the validators, which set the page's error or warning and whether it is complete. The
 * subsystem, system alias and validator are set only while the controls are built, so validation
 * relies on createControl having run first.
 */
package com.ibm.fmi.client.ui;

import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.validators.DatasetNameValidator;
import com.ibm.ftt.resource.utils.PBTextFieldValidationUtil;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.filesystem.MVSFileSystem;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSequentialDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSVsamDataSet;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.ui.rse.utils.RSEViewLabelAndContentProvider;

import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rse.core.filters.ISystemFilter;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;

/**
 * Prompt user for new name
 */
public class SaveAsWizardPage extends WizardPage implements SelectionListener, ISelectionChangedListener, ModifyListener
{
	// TODO I18nize filter dialog
	private Tree tree;
	private TreeViewer filterTreeViewer;
	private Text remotePath;
	/**
	 * Holds the system filters in the same order as the combo items, so a combo selection index is
	 * used directly as an index into this array.
	 */
	private ISystemFilter[] filters = null;
	private Combo filterSelection;
	/**
	 * The resource being saved; its MVS file system supplies the subsystem and system alias used
	 * for filters and lookups.
	 */
	private ZOSResourceImpl zOSResource;
	private ViewerFilter curViewFilter;
	private ISubSystem ss;
	private MVSFileSystem mvsFileSystem;
	private Composite composite;
	/**
	 * Alias of the remote system, used both by the name validator and by the data set lookup in
	 * validatePDSExistence.
	 */
	private String sysName ;
	private DatasetNameValidator validator;
	private static final String title = 
		Messages.getString("SaveAsWizardPage.SaveAs");              //$NON-NLS-1$
	private static final String description = 
		Messages.getString("SaveAsWizardPage.Description");   //$NON-NLS-1$
		
	/**
	 * @param resource
	 */
	public SaveAsWizardPage(ZOSResourceImpl resource)
	{
		// The shared title serves as both page name and title; no image descriptor is given.
		super(title, title, null);
		this.setDescription(description);
		zOSResource = resource;
	}

	/**
	 * Builds the page controls.
	 */
	public void createControl(Composite parent)
	{
		// Kept in a field because getControl and setVisible below return and toggle this composite
		// directly.
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		
		// initialize help
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite, "com.ibm.fmi.cshelp.template_save_as"); //$NON-NLS-1$
		Label lbl = new Label(composite, SWT.NONE);
		lbl.setText(Messages.getString("SaveAsWizardPage.Path"));
		remotePath = new Text(composite, SWT.BORDER);
		
		remotePath.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// From here on, every keystroke in the path field is validated through modifyText.
		remotePath.addModifyListener(this);
		
		Label lbl2 = new Label(composite, SWT.NONE);
		lbl2.setText(Messages.getString("SaveAsWizardPage.Filter"));
		filterSelection = new Combo(composite, SWT.READ_ONLY);
		// Picking a combo entry calls widgetSelected, which fills the tree with that filter's
		// contents.
		filterSelection.addSelectionListener(this);
		
		GridData filterSelectionData = new GridData();
		filterSelectionData.horizontalSpan = 1;
		filterSelection.setLayoutData(filterSelectionData);
		
		tree = new Tree(composite, SWT.BORDER);
		
		GridData treeData = new GridData();
		treeData.heightHint = 200;
		treeData.widthHint = 400;
		treeData.grabExcessHorizontalSpace = true;
		treeData.horizontalSpan = 4;
		
		tree.setLayoutData(treeData);
		RSEViewLabelAndContentProvider provider = new RSEViewLabelAndContentProvider(true);
		filterTreeViewer = new TreeViewer(tree);
		// Selecting a tree node calls selectionChanged, which may fill the path text field.
		filterTreeViewer.addSelectionChangedListener(this);
		filterTreeViewer.setContentProvider(provider);
		filterTreeViewer.setLabelProvider(provider);
		// The viewer filter must exist before a combo selection adds it to the tree viewer.
		createViewFilter();
		// Also sets the subsystem, system name and validator that the validation methods rely on.
		initializeFilterCombo();
	}

	/**
     * {@inheritDoc}
     */
    public void widgetDefaultSelected(SelectionEvent se)
    {
    	// Treats a default selection, such as pressing Enter in the combo, the same as a normal
    	// selection.
    	widgetSelected(se);
    }

	public void widgetSelected(SelectionEvent se)
	{
		if (se.getSource() == filterSelection)
		{
			// Uses the combo index to look up the matching filter, because populateFilterCombo
			// added the filter names in array order.
			ISystemFilter curFilter = filters[filterSelection.getSelectionIndex()];
			filterTreeViewer.addFilter(curViewFilter);
			// The chosen filter becomes the tree root, and its contents come from the RSE content
			// provider.
			filterTreeViewer.setInput(curFilter);
		}		
	}
	
	private boolean initializeFilterCombo()
	{
		MVSResource mvsResource = this.zOSResource.getMvsResource();
		this.ss = mvsResource.getMVSFileSystem().getSubSystem();
		this.mvsFileSystem = mvsResource.getMVSFileSystem();
		// The alias is read before the validator is built because the validator is constructed
		// with it.
		sysName = mvsFileSystem.getAliasName() ;
		validator = new DatasetNameValidator(sysName);
		filters = PBResourceMvsUtils.getFilters(ss);
		
		if (filters.length == 0)
		{
			// With no filters the combo stays empty, so the user can only type a path by hand.
			return false;
		}
		
		populateFilterCombo();
		return true;
	}
	
	private void populateFilterCombo()
	{
		for (int i = 0; i < filters.length; i++)
		{
			this.filterSelection.add(this.filters[i].getName());
		}
	}

	public void selectionChanged(SelectionChangedEvent se)
	{
		if (se.getSource() == filterTreeViewer)
		{
			Object selected = ((IStructuredSelection)filterTreeViewer.getSelection()).getFirstElement();
			if (selected instanceof MVSFileResource)
			{
				ZOSResource resource = ((MVSFileResource)selected).getZOSResource();
				if (resource instanceof ZOSPartitionedDataSet)
				{
					// A partitioned data set goes through the same method but is not a member, so
					// the path field is cleared, which makes validation report that no destination
					// was given.
					setRemotePathFromResource(resource);
				}
				else if (resource instanceof ZOSDataSetMember)
				{
					setRemotePathFromResource(resource);
				}
			}
		}
	}

	/**
	 * @param rsc
	 */
	private void setRemotePathFromResource(ZOSResource rsc)
	{
		// Starts empty so that any resource other than a member leaves the text field blank.
		String path = ""; //$NON-NLS-1$
		if (rsc instanceof ZOSDataSetMember)
		{
			// turn the member path into the form DSN(MEMBER)
			path = rsc.getFullPath().removeFileExtension().toString();
			// Each '/' becomes '(', so a full path such as A.B/MEM.tmpl becomes A.B(MEM.tmpl)
			// after the extension is removed, and the next line closes it as A.B(MEM).
			path = path.replace('/', '(');
			path = path + ')'; // append trailing )
		}
		
		// Setting the text fires modifyText, so a value chosen from the tree is validated just
		// like typed input.
		remotePath.setText(path);
	}

	private void createViewFilter()
	{
	  curViewFilter = new ViewerFilter(){
		
			public boolean select(Viewer viewer, Object parent, Object element)
			{
				// For each MVS file resource, only sequential and VSAM data sets are hidden, so
				// partitioned data sets and members both stay visible in the tree.
				if (element instanceof MVSFileResource)
				{
					// hide sequential and VSAM data sets
					if ((((MVSFileResource)element).getZOSResource() instanceof ZOSSequentialDataSet) ||
							(((MVSFileResource)element).getZOSResource() instanceof ZOSVsamDataSet))
					{
						return false;
					}
					else
					{
						return true;
					}
				}
				else if (element instanceof MVSFileResource)
				{
					MVSFileResource file = (MVSFileResource)element;
					ZOSResource resource = file.getZOSResource();
					
					if (resource instanceof ZOSPartitionedDataSet)
					{
						ZOSPartitionedDataSet ds = (ZOSPartitionedDataSet)resource;
						// refresh the ds to populate its member list
						ds.refresh(1, null);
						List members = ds.getMembers();
						
						for (int i = 0; i < members.size(); i++)
						{
							Object cur = members.get(i);
							
							if (cur instanceof ZOSDataSetMember)
							{
								// only templates and include members
								ZOSDataSetMember m = (ZOSDataSetMember)cur;
								if (m.getFileExtension().equals("tmpl") || //$NON-NLS-1$
										m.getFileExtension().equals("cpy") || //$NON-NLS-1$
										m.getFileExtension().equals("inc"))//$NON-NLS-1$
								{
									return true;
								}
							}
						}
						
						// found no valid member
						return false;
					}
					// if its a member, only show ones with extension 'tmpl', 'cpy' or 'inc'
					else if (resource instanceof ZOSDataSetMember)
					{
						ZOSDataSetMember member = (ZOSDataSetMember)resource;
						if (member.getFileExtension().equals("tmpl") || //$NON-NLS-1$
								member.getFileExtension().equals("cpy") || //$NON-NLS-1$
								member.getFileExtension().equals("inc"))//$NON-NLS-1$
						{
							return true;
						}
					}
				}
				
				// Hides every element that is not an MVS file resource.
				return false;
			};
		};
	}
	
	/**
     * {@inheritDoc}
     */
    public Control getControl()
    {
    	// Returns the composite built in createControl; before createControl runs this is null.
    	return composite;
    }
    
	/**
     * {@inheritDoc}
     */
    public void setVisible(boolean visible)
    {
		composite.setVisible(visible);
    }
    
	
	/**
     * {@inheritDoc}
     */
    public void modifyText(ModifyEvent event)
    {
    	if (event.getSource() == remotePath)
    	{
    		// Validation runs on every change, and some checks call out to the remote system to
    		// look up the data set and member.
    		String error = validateRemotePath(remotePath.getText());
			if (error != null)
			{
				this.setErrorMessage(error);
				// Any error marks the page incomplete, so the wizard cannot finish until the path
				// is valid.
				this.setPageComplete(false);
			}
			else
			{
				this.setErrorMessage(null);
				// Only errors block completion; a warning such as an existing member leaves the
				// page complete.
				this.setPageComplete(true);
    	    }
    	}
    }
    
	/**
     * Validate the entry in the remote path text field
     * 
     * @return null if no errors, error message otherwise.
     */
    private String validateRemotePath(String remotePath)
    {
    	// Null and the empty string both produce the no-destination message.
    	if (remotePath != null && !remotePath.equals(""))
		{
			// Check for spaces
			if (remotePath.indexOf(' ') > -1)
			{
				return Messages.getString("SaveAsWizardPage.NoSpaces"); //$NON-NLS-1$
			}
			
			// Check that FQ path doesn't go wrong
			String validFQPath = validateFQPath(remotePath);
			if (validFQPath != null)
			{
				return validFQPath;
			}
    	}
    	else
    	{
    		return Messages.getString("SaveAsWizardPage.NoDestination"); //$NON-NLS-1$
    	}
    	
    	return null;
    }
    
    /**
     * Checks that the remote path is fully qualified and valid.
     * 
     * @return error that occurred if not valid, null otherwise
     */
    public String validateFQPath(String fqPath)
    {
		// Both indexes refer to the first parenthesis of each kind, so a second ')' makes the
		// close index differ from the last position and the path is rejected.
		int openParenInd = fqPath.indexOf('(');
		int closeParenInd = fqPath.indexOf(')');
		
		// No member specified
		if (openParenInd == -1 || closeParenInd == -1 || closeParenInd != fqPath.length() - 1)
		{
			return Messages.getString("SaveAsWizardPage.NoMemberSpecified"); //$NON-NLS-1$
		}
		
		// For the example above, the member is "MYTMPL" (indexes 15 to 20) and the data set is
		// "USER.TEMPLATES".
		String memberName = fqPath.substring(openParenInd + 1, closeParenInd);
		String pdsName = fqPath.substring(0, openParenInd);
		PBTextFieldValidationUtil util = PBTextFieldValidationUtil.getInstance();
		int retCode;
	
		// validate data set name structure & chars
		if ((retCode = util.validateDataSetName(pdsName, false)) != 0)
		{
			String reason = util.getPdsValidationErrorMessage(retCode);
			return Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath") + reason; //$NON-NLS-1$
		}
		
		// Check member name length
		if (memberName.length() < 1 || memberName.length() > 8)
		{
			return Messages.getString("SaveAsWizardPage.InvalidMemberLength");  //$NON-NLS-1$
		}
		
		// Validate member name chars
		if (!util.validateMvsChars(memberName, "", false))
		{
			return Messages.getString("SaveAsWizardPage.InvalidChars"); //$NON-NLS-1$
		}
		
		
		// check if the pds exists 
		String pdsError = validatePDSExistence(pdsName);
		if (pdsError != null)
		{
			return pdsError;
		}
		
		// check if the member exists, display warning if so
		boolean memberExists = validator.memberExists(fqPath);
		if (memberExists)
		{
			this.setMessage(Messages.getString("SaveAsWizardPage.MemberAlreadyExists"), IMessageProvider.WARNING); //$NON-NLS-1$
		}
		else
		{
			// Clears a warning left by an earlier keystroke once the member no longer exists.
			this.setMessage(null, IMessageProvider.NONE);
		}
		
		return null;
    }
    
  public String validatePDSExistence(String pds)
   {
	  // Builds an identifier from the data set name and the system alias read during
	  // createControl, then asks the physical resource finder for that resource.
	  ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
	  identifier.setDataSetName(pds);
	  identifier.setSystem(sysName);
	  ZOSDataSet resource = (ZOSDataSet) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier);   
	  // Only a partitioned data set counts as an existing target; a null result or any other data
	  // set type returns the not-found message.
	  if(resource != null && resource instanceof ZOSPartitionedDataSet)
	  { 
		  return null;
	  }
	  return Messages.getString("SaveAsWizardPage.PDSDoesNotExist");	//$NON-NLS-1$
   }

	public String getRemotePath()
	{
		// Returns the raw field text, which is valid only when the page is complete.
		return this.remotePath.getText();
	}
	
	
}
