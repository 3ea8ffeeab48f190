/*
 * A wizard page where the user picks the destination data set, and optionally a member, for
 * copying a z/OS resource. The constructor uses the size of the member set to decide whether a
 * member name may be given, binds the name verifiers to the source's system, and starts the page
 * incomplete. createControl builds a read-only source field and a target group. Typing a qualified
 * name or finishing a browse marks the page complete. browse opens an MVS dialog whose validator
 * depends on whether a whole PDS or several members are copied, then fills the data set and member
 * fields. The getters read those fields, so createControl must have run first.
 */
package com.ibm.fmi.ui.wizards.copy;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialogs.MVSBrowseDialog;
import com.ibm.fmi.ui.filters.SystemFilter;
import com.ibm.fmi.ui.listeners.DataSetNameVerifyListener;
import com.ibm.fmi.ui.listeners.MemberNameVerifyListener;
import com.ibm.fmi.ui.validators.DataSetOrMemberValidator;
import com.ibm.fmi.ui.validators.PDSValidator;
import com.ibm.ftt.resources.zos.zosfactory.ZOSPhysicalResourceFinder;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosfactory.ZosfactoryFactory;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import java.util.HashSet;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TargetSelectionPage extends WizardPage {

	// reference to the resource being copied
	private ZOSResource zOSResource;
	// if a data set, and a set of members if operating on members
	private HashSet<ZOSDataSetMember> children;


	private Composite composite;
	private Text targetDataSet;
	private Button fromBrowse;
	private String errMsg = null;
	/**
	 * Sends both default selection (such as Enter) and ordinary selection of the Browse button to
	 * browse(), so either gesture opens the dialog.
	 */
	private class TSPageListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent se) {
			widgetSelected(se);
		}
		public void widgetSelected(SelectionEvent se) {
			browse();
		}
	}
	private TSPageListener generalListener = new TSPageListener();

	protected DataSetNameVerifyListener dataSetVerifier;
	protected MemberNameVerifyListener memberNameVerifier;
	protected Text memberText;

	/**
	 * Create a page with referenced resource
	 * @param _zdataSet - the resource being copied
	 */
	public TargetSelectionPage(ZOSResource _zdataSet) {
		this(_zdataSet, null);
	}

	/**
	 * Create a page with referenced resource
	 * @param _zdataSet - the resource being copied
	 * @param _children - if a data set, and a set of members if operating on members
	 */
	public TargetSelectionPage(ZOSResource _zdataSet, HashSet<ZOSDataSetMember> _children) {
		super(UiPlugin.getString("FMI.CopyWizard.title"),UiPlugin.getString("FMI.CopyWizard.title"), null);
		setDescription(UiPlugin.getString("FMI.TargetSelectionPage.description"));
		this.zOSResource = _zdataSet;
		// A partitioned source given without a member set gets an empty set, so children is
		// non-null with size 0; the member name is then disallowed and browse requires a PDS
		// target.
		if ((_children == null) && (_zdataSet instanceof ZOSPartitionedDataSet))
			_children = new HashSet<ZOSDataSetMember>();
		this.children = _children;
		boolean allowMember = false;
		// A member name is allowed only when there is no member set, as for a sequential source,
		// or exactly one member is copied; copying 3 members gives size 3 and allowMember false.
		if (this.children != null && this.children.size() != 1)
			allowMember = false;
		else
			allowMember = true;
		// need to setup the "verifier" for the target data set field
		dataSetVerifier = new DataSetNameVerifyListener(allowMember, false);
		// The verifiers check names against the source's system, so zOSResource must not be null
		// here.
		dataSetVerifier.setSystem(zOSResource.getSystem().getName());
		memberNameVerifier = new MemberNameVerifyListener();
		memberNameVerifier.setSystem(_zdataSet.getSystem().getName());		

		// The page starts incomplete, so Next or Finish stays disabled until the target field
		// holds a qualified name or a browse result.
		setPageComplete(false);
	}

	/**
	 * Create the UI controls for the page
	 */
	public void createControl(Composite parent) {
		// create the composite into which additional controls will hang
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		Label sourceLabel = new Label(composite, SWT.NONE);
		sourceLabel.setText(UiPlugin.getString("FMI.TargetSelectionPage.source"));
		Text sourceDS = new Text(composite, SWT.SINGLE);
		sourceDS.setEditable(false);
		// With exactly one member the source shows as DATASET(MEMBER), using the member name
		// without extension; otherwise only the data set name is shown.
		if (children != null && children.size() == 1) {
			sourceDS.setText(zOSResource.getName()+'('+children.iterator().next().getNameWithoutExtension()+')');
		} else {
			sourceDS.setText(zOSResource.getName());
		}
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		sourceDS.setLayoutData(gd);

		Group targetGroup = new Group(composite, SWT.NONE);
		targetGroup.setText(UiPlugin.getString("FMI.TargetSelectionPage.target"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		targetGroup.setLayoutData(gd);
		targetGroup.setLayout(new GridLayout(3,false));
		Label targetLabel = new Label(targetGroup, SWT.NONE);
		targetLabel.setText(UiPlugin.getString("FMI.GenerateTargetPage.data.set"));
		targetDataSet = new Text(targetGroup, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.minimumWidth = 100;
		targetDataSet.setLayoutData(gd);
		
		// add the verifier listener
		targetDataSet.addVerifyListener(dataSetVerifier);
		targetDataSet.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent event) {
				// Completeness depends only on the last dot. "A.B" has lastIndex 1, which is not
				// the final character, so the page is complete. "AB" gives -1 and "A.B." ends with
				// the dot, so both are incomplete. The name is not looked up on the host here.
				int lastIndex = targetDataSet.getText().lastIndexOf('.');
				if (lastIndex<0 || lastIndex == targetDataSet.getText().length()-1) {
					// The isPageComplete guards call setPageComplete only when the state actually
					// flips, not on every keystroke.
					if (isPageComplete())
						setPageComplete(false);					
				} else {
					if (!isPageComplete())
						setPageComplete(true);
				}
			}
		});
		
		fromBrowse = new Button(targetGroup, SWT.PUSH);
		fromBrowse.setText(UiPlugin.getString("FMI.Util.Browse"));
		fromBrowse.addSelectionListener(generalListener);

		Label memberLabel = new Label(targetGroup, SWT.NONE);
		memberLabel.setText(UiPlugin.getString("FMI.GenerateTargetPage.member"));
		memberText = new Text(targetGroup, SWT.BORDER | SWT.SINGLE);
		// The member field starts read-only; only browse can make it editable.
		memberText.setEditable(false);
		// add the verifier listener
		memberText.addVerifyListener(memberNameVerifier);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.minimumWidth = 100;
		memberText.setLayoutData(gd);
		setControl(composite);
	}

	/**
	 * Appends "(member)" when the member field is non-empty, so "A.B" with "M1" gives "A.B(M1)";
	 * with an empty member field only the data set name is returned.
	 */
	public String getTargetDataset(){
		String DSname = targetDataSet.getText();
		String memberName = memberText.getText();
		if (memberName!=null && memberName.length()>0) {
			DSname += '('+memberName+')';
		}
		return DSname; 
	}

	/**
	 * Looks up the typed data set name on the source's system and ignores the member field; the
	 * cast expects the finder to return a data set or null.
	 */
	public ZOSDataSet getTargetZDataset(){
		String DSname = targetDataSet.getText();
		ZOSResourceIdentifier identifier = ZosfactoryFactory.eINSTANCE.createZOSResourceIdentifier();
		identifier.setDataSetName(DSname);
		identifier.setSystem(zOSResource.getSystem().getName());
		ZOSDataSet resource = (ZOSDataSet)ZOSPhysicalResourceFinder.eINSTANCE.findPhysicalResource(identifier);
		return resource; 
	}

	/**
	 * Popup a browser and help the user set the
	 * field
	 */
	protected void browse() {
		MVSBrowseDialog dlg;
		dlg = new MVSBrowseDialog(getShell(),true);
		dlg.setTitle(UiPlugin.getString("PDSMemberCreationComposite.selectPDSTitle")); 
		dlg.setMessage(UiPlugin.getString("PDSMemberCreationComposite.selectPDSMessage"));
		dlg.setAllowMultiple(false);
		// When copying a whole PDS or several members, the target must hold members, so only a PDS
		// may be picked; otherwise a data set or a member is accepted.
		if ((zOSResource instanceof ZOSPartitionedDataSet)&&
				(children==null || children.size()!=1)) {
			dlg.setValidator(new PDSValidator());
		} else {
			dlg.setValidator(new DataSetOrMemberValidator());
		}
		dlg.addFilter(new SystemFilter(zOSResource.getSystem()));

		int choice = dlg.open();
		if (choice == Window.OK) {
			Object result = dlg.getFirstResult();
			// Only MVS file resources are handled; Cancel or any other result leaves the fields
			// and completion as they were.
			if (result instanceof com.ibm.ftt.resources.zos.model.MVSFileResource) {
				ZOSResource resource = ((com.ibm.ftt.resources.zos.model.MVSFileResource)result).getZOSResource();
				// A picked member is split into its owning data set name and its member name, and
				// the member field stays read-only.
				if (resource instanceof ZOSDataSetMember) {
					targetDataSet.setText(((ZOSDataSetMember)resource).getDataset().getName());
					memberText.setText(((ZOSDataSetMember)resource).getNameWithoutExtension());
					memberText.setEditable(false);
				} else {
					targetDataSet.setText(resource.getName());
					if (resource instanceof ZOSPartitionedDataSet) {
						// Same test as the validator choice: a multi-member or whole-PDS copy
						// cannot target a single member, so the member field is cleared and
						// locked; a single-member or non-PDS source may type one.
						if ((zOSResource instanceof ZOSPartitionedDataSet)&&
								(children==null || children.size()!=1)) {
							memberText.setEditable(false);
							memberText.setText("");
						} else {
							memberText.setEditable(true);
						}
					} else {
						// A sequential target has no members, so any earlier member text is
						// cleared.
						memberText.setText("");
						memberText.setEditable(false);
					}
				}
				// Setting the data set text above fires the modify listener first, which may mark
				// the page incomplete when the name has no dot; the browse result then forces
				// completion anyway.
				if (!isPageComplete()) {
					setPageComplete(true);
				}
			}
		}
	}

}
