package com.ibm.fmi.client.propertyPages;

import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.validators.ValidatorPdsMemberFQPath;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Property page that links the selected MVS file to a template member, stored as the "FM Template"
 * persistent property in PDS(MEMBER) form. An empty value means no template.
 */
public class TemplateAssociationPropertyPage extends PropertyPage implements SelectionListener,ISelectionChangedListener,ModifyListener, VerifyListener{

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T04, (C) Copyright Example Vendor 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$

	Composite thisPage;
	Button checkBox;
	Combo filterSelection;
	TreeViewer treeView;
	Tree tree;
	Text FQpath;
	MVSFileSubSystem mvsSS=null;
	ISystemFilter[] filters=null;
	ZOSDataSetMember selectedTemplate=null;
	boolean manuallyEntered = false;

	/**
	 * This method reads in the list of filters and in case there are none
	 * for the current Zos system, it shows an error dialog.
	 * 
	 * It also reads the value for the Template
	 */
	protected void initialize()
	{
		MVSFileResource owner = (MVSFileResource)getElement();
		ISubSystem ss = owner.getSubSystem();

		filters = PBResourceMvsUtils.getFilters(ss);

		// With no filters the error is shown, but the page is still built with an empty combo.
		if (filters.length == 0)
			createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Info.NoFilters"),""); //$NON-NLS-1$
		
		
		
		findInitialTemplate();
	}

	
	protected void findInitialTemplate() {
		MVSFileResource owner = (MVSFileResource)getElement();
		ZOSResource zosrsc = owner.getZOSResource();
		// The key must match the one written in associateTemplate.
		String templateName = zosrsc.getPersistentProperty("FM Template"); //$NON-NLS-1$

		if (templateName != null && !templateName.equals("")) //$NON-NLS-1$
		{
			ValidatorPdsMemberFQPath validator = new ValidatorPdsMemberFQPath(mvsSS);
			int retCode = validator.validateFQPdsMemberName(templateName);
			if(retCode != 0)
			{
				String reason = validator.getFQMemberValidationErrorMessage(retCode);
				createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.PersistedTPath"),reason); //$NON-NLS-1$
			}
			else
			{
				// Format is checked first, then existence. A persisted path whose member is gone
				// gets its own error.
				if (!setSelectedTemplateFromString(templateName))
				{
					createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.PersistedTPath"),Messages.getString("TemplateAssociationPropertyPage.Error.TNotFound")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		}
	}
	
	



	protected Control createContents(Composite parent) {

		// Must run before the widgets are built: it fills filters for the combo and
		// selectedTemplate for the path field.
		initialize();
		thisPage = new Composite(parent, SWT.NONE);
		GridLayout pageLayout = new GridLayout();
		pageLayout.numColumns = 4;
		thisPage.setLayout(pageLayout);
		thisPage.setLayoutData(new GridData());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(thisPage, "com.ibm.fmi.cshelp.template_association"); //$NON-NLS-1$
		
		//Display Full Path Name 
		Label entirePath = new Label(thisPage, SWT.NONE);
		entirePath.setText(Messages.getString("TemplateAssociationPropertyPage.Prompt.FullPath")); //$NON-NLS-1$
		GridData fqpLabelData = new GridData();
		fqpLabelData.horizontalSpan=4;
		entirePath.setLayoutData(fqpLabelData);

		FQpath = new Text(thisPage,SWT.BORDER);
		if (selectedTemplate != null)
		{
			// The persisted path is written before the modify and verify listeners are added. It
			// therefore neither marks the field as manually entered nor gets trimmed or
			// uppercased.
			FQpath.setText(getMVSFQPathFromResource(selectedTemplate));
		}
		FQpath.addModifyListener(this);
		FQpath.addVerifyListener(this);
		GridData FQpathData = new GridData();
		FQpathData.widthHint=225;
		FQpathData.horizontalSpan=3;
		FQpath.setLayoutData(FQpathData);
		
		
		
		Label sep= new Label(thisPage,SWT.SEPARATOR | SWT.HORIZONTAL);
		GridData sepData = new GridData();
		sepData.horizontalSpan=4;
		sepData.heightHint=30;
		sepData.widthHint=400;
		sepData.grabExcessHorizontalSpace=true;
		sep.setLayoutData(sepData);
		
		
		
		
		
		//Display browse templates label
		Label PDSLabel = new Label(thisPage, SWT.NONE);
		PDSLabel.setText(Messages.getString("TemplateAssociationPropertyPage.Prompt.BrowseTemplates")); //$NON-NLS-1$
		GridData labelData = new GridData();
		labelData.horizontalSpan=4;
		PDSLabel.setLayoutData(labelData);

		//Display filter drop down list

		filterSelection = new Combo(thisPage,SWT.READ_ONLY);
		filterSelection.addSelectionListener(this);
		GridData filterSelectionData = new GridData();
		filterSelectionData.horizontalSpan = 1;
		filterSelection.setLayoutData(filterSelectionData);
		populateFilterCombo();
		
		//Display blank label
		Label blankLabel = new Label(thisPage, SWT.NONE);
		GridData blankData = new GridData();
		blankData.horizontalSpan=1;
		blankLabel.setLayoutData(blankData);
		
		//Display label for checkbox

		Label checkLabel = new Label(thisPage,SWT.NULL);
		checkLabel.setText(Messages.getString("TemplateAssociationPropertyPage.Prompt.BrowseKnownTemplates")); //$NON-NLS-1$
		GridData checkLabelData = new GridData();
		checkLabelData.horizontalSpan=1;
		checkLabelData.horizontalAlignment=SWT.END;
		checkLabelData.widthHint=305;
		checkLabelData.grabExcessHorizontalSpace=true;
		checkLabel.setLayoutData(checkLabelData);

		//Display check box

		checkBox = new Button(thisPage, SWT.CHECK);
		checkBox.addSelectionListener(this);
		GridData checkData = new GridData();
		checkData.horizontalSpan =1;
		checkData.widthHint=20;
		checkBox.setLayoutData(checkData);


		//Display Tree that is populated using filters and contains only templates and pds
		tree = new Tree(thisPage, SWT.BORDER);
		GridData treeData = new GridData();
		treeData.heightHint=200;
		treeData.widthHint=400;
		treeData.grabExcessHorizontalSpace=true;
		treeData.horizontalSpan=4;
		tree.setLayoutData(treeData);

		return thisPage;
	}


	/**
	 * This method must be called after filterSelection has been created
	 */
	public void populateFilterCombo()
	{
		for (int i=0; i < filters.length; i++)
		{
			filterSelection.add(filters[i].getName());
		}
	}
	
	/**
	 * A default selection, such as Enter in the combo, is handled the same as a normal selection.
	 */
	public void widgetDefaultSelected(SelectionEvent se)
	{
		widgetSelected(se);
	}


	public void widgetSelected(SelectionEvent se)
	{

		//selection event from checkBox: re-run the filter on the current tree
		if (se.getSource() == checkBox && treeView != null)
		{
			treeView.refresh();
		}

		//selection event from filterSelection
		if (se.getSource() == filterSelection)
		{
			// The first filter selection wraps the tree in a viewer with its provider and
			// listener. Later selections reuse it and only replace the filter.
			if (treeView == null)
			{
				RSEViewLabelAndContentProvider provider = new RSEViewLabelAndContentProvider(true);
				treeView= new TreeViewer(tree);
				treeView.addSelectionChangedListener(this);
				treeView.setContentProvider(provider);
				treeView.setLabelProvider(provider);
			}

			// Combo index i matches filters[i] because populateFilterCombo adds the names in array
			// order.
			ISystemFilter curFilter = filters[filterSelection.getSelectionIndex()];

			ViewerFilter myFilter = new ViewerFilter()
			{
				public boolean select(Viewer viewer, Object parent, Object element)
				{
					// The check box is read each time an element is filtered, not when the filter
					// is built. Elements that are not MVS file resources are always hidden.
					if (!checkBox.getSelection() && element instanceof MVSFileResource) 
					{
						// With the box unchecked, only sequential data sets are hidden and every
						// other MVS resource is shown.
						if (((MVSFileResource)element).getZOSResource() instanceof ZOSSequentialDataSet)
						{
							return false;
						}
						else
						{
							return true;
						}
					}
					else
					{
						if (element instanceof MVSFileResource)
						{	
							MVSFileResource file = (MVSFileResource)element;
							ZOSResource resource = file.getZOSResource();
							// With the box checked, a PDS is shown only if at least one member has
							// the extension tmpl, cpy or inc. It is refreshed on every filter pass
							// to read its members.
							if (resource instanceof ZOSPartitionedDataSet)
							{
								((ZOSPartitionedDataSet)resource).refresh(1, null);
								List members = ((ZOSPartitionedDataSet)resource).getMembers();
								for(int i=0; i<members.size(); i++)
								{
									Object cur = members.get(i);
									if(cur instanceof ZOSDataSetMember)
									{
										if (((ZOSDataSetMember)cur).getFileExtension().equals("tmpl") || //$NON-NLS-1$
												((ZOSDataSetMember)cur).getFileExtension().equals("cpy") || //$NON-NLS-1$
												((ZOSDataSetMember)cur).getFileExtension().equals("inc")) //$NON-NLS-1$
										{
											return true;
										}
									}
								}
								return false;
							}
							else if (resource instanceof ZOSDataSetMember)
							{
								// Members are shown only with the extensions tmpl, cpy or inc.
								// Anything else falls through to false.
								if (((ZOSDataSetMember)resource).getFileExtension().equals("tmpl") || //$NON-NLS-1$
										((ZOSDataSetMember)resource).getFileExtension().equals("cpy") || //$NON-NLS-1$
										((ZOSDataSetMember)resource).getFileExtension().equals("inc")) //$NON-NLS-1$
								{
									return true;
								}
							}
						}
					}
					return false;
				}
			};

			treeView.resetFilters();
			treeView.addFilter(myFilter);
			treeView.setInput(curFilter);
		}
	}


	public String getMVSFQPathFromResource(ZOSResource zResource)
	{
		// Example: a full path PDS/MEMBER.tmpl loses its extension to give PDS/MEMBER. Every '/'
		// then becomes '(', giving PDS(MEMBER, and the ')' closes it as PDS(MEMBER).
		String path = zResource.getFullPath().removeFileExtension().toString();
		path = path.replace('/','(');
		path = path + ')';
		return path;
	}


	public void clearPage()
	{
		FQpath.setText(""); //$NON-NLS-1$
		selectedTemplate = null;
	}


	/**
	 * If Apply is clicked, we make sure that the table is associated with one template (if there is one)
	 */
	protected void performApply()
	{
		// The validation result is not used here. Apply gives no return value to veto with.
		validateTemplate();
	}


	/**
	 * Make sure that if OK is clicked, the table is associated with one template (if there is one)
	 */
	public boolean performOk()
	{
		return validateTemplate();
	}




	/**
	 * If we decide to move to another page, this template is checked to make sure that it is valid
	 */
	public boolean okToLeave()
	{
		//if the entered path is not valid, the user decides whether to stay on this page
		if (!FQpath.getText().equals("") && !validateTemplate())  //$NON-NLS-1$
		{
			MessageBox messageBox = new MessageBox(RSEUIPlugin.getActiveWorkbenchShell(), SWT.YES | SWT.NO);
			messageBox.setMessage(Messages.getString("TemplateAssociationPropertyPage.Error.InvalidTPath")); //$NON-NLS-1$
			if (messageBox.open() == SWT.NO)
			{
				return false;
			}
		}
		return true;
	}
		
	
	
/**
 * This method validates the path in FQpath and associates the template.
 * It can be called from either performApply, performOk or okToLeave
 * Will return false if the path contains spaces or has an invalid format.
 * @return boolean
 */
public boolean validateTemplate()
{

	//if there is nothing, set template to null and return
	String pathString = null;
	// An empty field clears the association and stores the empty property.
	if (FQpath != null && (pathString = FQpath.getText()).length()==0)
	{
		selectedTemplate = null;
		associateTemplate();
		return true;
	}


	//VALIDATION OF PATH

	if (pathString.indexOf(' ') > -1)
	{
		// Inner spaces can still come from pasted or combined input, so they are rejected before
		// format validation.
		createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath"),Messages.getString("TemplateAssociationPropertyPage.Error.TPathContainsSpaces2")); //$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}
	ValidatorPdsMemberFQPath validator = new ValidatorPdsMemberFQPath(mvsSS);
	int retCode = validator.validateFQPdsMemberName(pathString);
	if(retCode != 0)
	{
		String reason = validator.getFQMemberValidationErrorMessage(retCode);

		//pop up error message
		createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath"),reason); //$NON-NLS-1$
		return false;
	}

	//If manually entered, and it is valid format, then check whether it actually exists
	if (manuallyEntered && !setSelectedTemplateFromString(FQpath.getText()))
	{
		createErrorDialog(Messages.getString("TemplateAssociationPropertyPage.Error.CannotUseTPath"),Messages.getString("TemplateAssociationPropertyPage.Error.MemberNotFound")); //$NON-NLS-1$ //$NON-NLS-2$
		return false;
	}
	// Only typed paths are looked up above, since a pick from the tree has already set
	// selectedTemplate.
	associateTemplate();
	
	return true;

	

}


public void changeExtension()
{
	selectedTemplate.setFileExtension("tmpl"); //$NON-NLS-1$
}



	/**
	 * Asks the user to confirm the association when the selected template
	 * does not have the tmpl extension.
	 * 
	 * If the user does not confirm, the page is cleared and false is returned.
	 * Otherwise the selected template is associated.
	 * 
	 * @return
	 */
	public boolean validateExtensionChange()
	{

		//If it was empty before, this is going to change the template path to ""
		if (selectedTemplate == null)
		{
			clearPage();
			return false;
		}


		// Members with other extensions, such as cpy or inc, need a Yes before they are
		// associated. Any other answer clears the page.
		if (!selectedTemplate.getFileExtension().equals("tmpl")) //$NON-NLS-1$
		{
			MessageBox messageBox = new MessageBox(RSEUIPlugin.getActiveWorkbenchShell(), SWT.YES | SWT.NO);
			messageBox.setMessage(Messages.getString("TemplateAssociationPropertyPage.Info.TNotMapped")); //$NON-NLS-1$
			if (messageBox.open() != SWT.YES)
			{
				clearPage();
				return false;
			}
			else
			{
				associateTemplate();
			}

		}
		else
		{
			associateTemplate();
		}

		return true;

	}

	public void associateTemplate()
	{
		MVSFileResource resource = (MVSFileResource)getElement();
		ZOSResource zosrsc = resource.getZOSResource();
		if (selectedTemplate == null)
		{
			// Stores "" rather than removing the property. findInitialTemplate treats "" as no
			// template.
			zosrsc.setPersistentProperty("FM Template",""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		else
		{
			String path = getMVSFQPathFromResource(selectedTemplate);
			zosrsc.setPersistentProperty("FM Template",path); //$NON-NLS-1$
		}
		
	}


	public void selectionChanged(SelectionChangedEvent se)
	{

		if (se.getSource() == treeView)
		{
			IStructuredSelection currentSelection = (IStructuredSelection)treeView.getSelection();
			Object selected = currentSelection.getFirstElement();

			if (selected instanceof MVSFileResource)
			{
				MVSFileResource file = (MVSFileResource) selected;
				ZOSResource resource = file.getZOSResource();
				if (resource instanceof ZOSDataSetMember)
				{
					selectedTemplate = (ZOSDataSetMember)resource;
					String path = resource.getFullPath().removeFileExtension().toString();
					path = path.replace('/','(');
					path = path + ')';
					// setText fires modifyText, which sets manuallyEntered to true. The reset
					// below must come after it, so a path picked from the tree is not looked up
					// again on validation.
					FQpath.setText(path);
					manuallyEntered = false;
				}
			}
		}
	}




	/**
	 * Looks up the member named by the fully qualified path PDS(MEMBER)
	 * and sets it as the selected template.
	 * 
	 * @param FQpath
	 * @return true if the member was found
	 */
	public boolean setSelectedTemplateFromString(String FQpath)
	{	
		boolean found = false;
		String sysName = null;
		// Only an MVS file subsystem supplies the system alias the lookup needs. Anything else
		// fails the lookup at once.
		ISubSystem subSys = ((MVSFileResource)getElement()).getSubSystem();
		if (subSys instanceof MVSFileSubSystem)
		{
			sysName = ((MVSFileSubSystem)subSys).getFileSystem().getAliasName();
		}
		else
		{
			return false;
		}
		// Expects PDS(MEMBER): "A.B(MEM)" yields PDSname "A.B" and memberName "MEM". Both callers
		// only pass paths that the validator accepted with code 0.
		String PDSname = FQpath.substring(0,FQpath.indexOf('('));
		String memberName = FQpath.substring(FQpath.indexOf('(')+1,FQpath.length()-1);

		ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
		identifier.setDataSetName(PDSname);
		identifier.setSystem(sysName);
		ZOSDataSet resource= (ZOSDataSet) ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier);
		// Only partitioned data sets are searched. A sequential data set or a failed lookup leaves
		// found false.
		if (resource != null && resource instanceof ZOSPartitionedDataSet)
		{
			ZOSPartitionedDataSet pds = (ZOSPartitionedDataSet) resource;
			pds.refresh(1, null);
			List members = pds.getMembers();
			for(int i=0; i<members.size(); i++)
			{
				Object memberObject = members.get(i);
				if(memberObject instanceof ZOSDataSetMember)
				{
					// The FQ path drops the member's extension, so a member matches by its full
					// name or by its name without extension.
					if (((ZOSDataSetMember)memberObject).getName().equals(memberName) || ((ZOSDataSetMember)memberObject).getNameWithoutExtension().equals(memberName))
					{
						selectedTemplate = (ZOSDataSetMember)memberObject;
					    found = true;
					    return found;
					}
				}
			}
		}

		return found;  //return false if didn't find
	}

	
	
	public void modifyText(ModifyEvent event) {
		if (event.getSource() == FQpath)
		{
			manuallyEntered = true;
		}	
	}
	
	/**
	 * The reason appears as the status detail under the generic association title.
	 */
	public static void createErrorDialog(String message, String reason)
	{
		//pop up error message
		ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(),Messages.getString("TemplateAssociationPropertyPage.Error.AssociationGeneric"),message,new Status(IStatus.ERROR,"FMDialog",0,reason,null)); //$NON-NLS-1$ //$NON-NLS-2$
	}


	public void verifyText(VerifyEvent ve) 
	{
		//After each user entry, trims and converts to uppercase
		
		String upper = ((ve.text).trim()).toUpperCase();
		ve.text=upper;
	}
}
