/*
 * Collects copy options for one z/OS data set: a start key (VSAM data sets only), a count of
 * records to skip, a number of records to copy, and, for a partitioned data set, which members to
 * include. createControl builds only the widgets that fit the resource type, so startKey, viewer
 * and the select buttons stay null otherwise, and several getters check for that. One shared
 * listener reacts to text edits, button presses and list selection changes by calling
 * validatePage. validatePage marks the page incomplete when no member is selected or when both a
 * start key and a nonzero skip count are given. The getters read live widgets, so they are meant
 * for use after createControl.
 */
package com.ibm.fmi.ui.wizards.copy;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.listeners.NumericVerifyListener;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSVsamDataSet;

import java.util.HashSet;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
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

/**
 * Wizard page for choosing which source records and, for a partitioned data set, which members to copy.
 */
public class SourcePage extends WizardPage {

	private ZOSResource zOSResource;
	/**
	 * Members selected when the list first appears; the constructor turns null into an empty set
	 * for a partitioned data set.
	 */
	private HashSet<ZOSDataSetMember> children;
	private Composite composite;
	private ListViewer viewer = null;
	private Button selectAll;
	private Button selectNone;
	private Text startKey;
	private Text recordsToSkip;
	private Text nlrecs;
	
	
	/**
	 * One instance serves every widget, and each handler ends in validatePage so the error message
	 * and page completion follow the current input.
	 */
	private class TSPageListener implements SelectionListener, ModifyListener, ISelectionChangedListener {
		public void widgetDefaultSelected(SelectionEvent se) {
			widgetSelected(se);
		}

		public void widgetSelected(SelectionEvent se) {
			if (se.getSource() == selectAll) {
				// Only reached for a partitioned data set, since selectAll is created only then;
				// the cast relies on that.
				viewer.setSelection( new StructuredSelection(((ZOSPartitionedDataSet)zOSResource).members()));
			} else if (se.getSource() == selectNone) {
				viewer.setSelection( new StructuredSelection( new Object [] {} ) );
			}
			validatePage();
		}

		public void modifyText(ModifyEvent me) {
			validatePage();
			// Repeats the start key and skip conflict check for the two fields that can cause it.
			if (me.getSource() == recordsToSkip ||
					me.getSource() == startKey) {
				if ((getRecordsToSkip() != 0) && (getVSAMStartKey() != null))	{
					setErrorMessage(UiPlugin.getString("FMI.SourcePage.VSAMKeyAndSkip"));
					setPageComplete(false);
				} else {
					validatePage();
				}
			}

		}
		
		public void selectionChanged(SelectionChangedEvent sce) {
			validatePage();
		}


	}

	private TSPageListener generalListener = new TSPageListener();
	
	
	public SourcePage(ZOSResource zOSResource) {
		this(zOSResource, null);
	}
		
	public void validatePage() {
		// Empty member selection is checked first, so its message takes precedence over the key
		// and skip conflict; with no member list this check is skipped.
		if ((viewer!= null) && viewer.getSelection().isEmpty()) {
			setErrorMessage(UiPlugin.getString("FMI.SourcePage.EmptyMemberSelection"));
			setPageComplete(false);
			return;
		}
		
		// A start key and a nonzero skip count exclude each other: key ABC with skip 0 passes, key
		// ABC with skip 5 fails.
		if ((getRecordsToSkip() != 0) && (getVSAMStartKey() != null))	{
			setErrorMessage(UiPlugin.getString("FMI.SourcePage.VSAMKeyAndSkip"));
			setPageComplete(false);
			return;
		} else {
			setErrorMessage(null);
			setPageComplete(true);
			return;
		}
	}

	/**
	 * Constructor for SourcePage.
	 */
	public SourcePage(ZOSResource zOSResource, HashSet<ZOSDataSetMember> children) {
		// The page name is empty and the title is the resource name.
		super("", zOSResource.getName(), null); //$NON-NLS-1$
		setDescription(UiPlugin.getString("FMI.SourcePage.description")); 
		this.zOSResource = zOSResource;
		// Lets createControl turn children into an initial selection without a null check; other
		// resource types keep whatever was passed.
		if (children == null && zOSResource instanceof ZOSPartitionedDataSet) {
			children = new HashSet<ZOSDataSetMember>();
		}
		this.children = children;
	}

	public int getRecordsToSkip() {
		// Empty text counts as a skip of zero, so "" gives 0 and "25" gives 25. recordsToSkip is
		// created in createControl and is not null-checked here.
		if ((recordsToSkip.getText() != null) && (recordsToSkip.getText().length() != 0)) {
			try {
				return Integer.parseInt(recordsToSkip.getText());
			} catch (NumberFormatException e) {
				// Digits only reach here, so the value is beyond the int range.
				return Integer.MAX_VALUE;
			}
		} else {
			return 0;
		}
	}

	public String getNumberOfRecords() {
		// Returned unparsed; an empty string means no count was entered.
		return nlrecs.getText();
	}
	
	public String getVSAMStartKey()	{
		if ((startKey != null) && ((startKey.getText() != null)) && (startKey.getText().length()!=0)) {
			return startKey.getText();
		} else {
			return null;
		}
	}
	
	public boolean areAllMembersSelected() {
		if(viewer!= null){
			// Compares list size with selection size: 5 members with 5 selected gives true, and an
			// empty list with nothing selected also gives true.
			if (this.viewer.getList().getItemCount() == ((IStructuredSelection)viewer.getSelection()).size())
				return true;
			return false;
		}else
			// no member list, so the whole source is included
			return true; 
			
	}

	public Object[] getMemberList() {
		if (viewer == null) {
			// Other resource types have no member list, so an empty array is returned rather than
			// null.
			return new Object[0];
		}
		return ((IStructuredSelection)viewer.getSelection()).toArray();
	}
	/**
	 * Creates the controls for this wizard page.
	 */
	public void createControl(Composite parent) {
		// Dialog Area to add Elements to.
		composite = new Composite(parent, SWT.NONE);
		// Two columns pair each label with its input field.
		composite.setLayout(new GridLayout(2, false));

		if (zOSResource instanceof ZOSVsamDataSet) 	{
			// Label for VSAM data set starting key
			Label startKeyLabel = new Label(composite, SWT.RIGHT);
			startKeyLabel.setText(UiPlugin.getString("FMI.SourcePage.Start.key")); 
			startKeyLabel.setToolTipText(UiPlugin.getString("FMI.SourcePage.start.key.tooltip")); 
		
			// Text field for user input VSAM data set starting key
			startKey = new Text(composite, SWT.BORDER | SWT.SINGLE);
			startKey.setToolTipText(UiPlugin.getString("FMI.SourcePage.start.key.tooltip")); 
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.minimumWidth = 20;
			startKey.setLayoutData(gd);
			// Caps the start key at 30 characters.
			startKey.setTextLimit(30);
			startKey.addModifyListener(generalListener);
		}

		// Label for Number of Records to Skip
		Label skipLabel = new Label(composite, SWT.RIGHT);
		skipLabel.setText(UiPlugin.getString("FMI.SourcePage.Rec.Skip")); 
		// Text field for user input Number of Records to Skip
		recordsToSkip = new Text(composite, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.minimumWidth = 20;
		recordsToSkip.setLayoutData(gd);
		// NumericVerifyListener filters the typed input, and the modify listener then revalidates
		// on each change.
		recordsToSkip.addVerifyListener(new NumericVerifyListener());
		recordsToSkip.addModifyListener(generalListener);

		// Label for Number of Records to Copy
		Label nlrecsLabel = new Label(composite, SWT.RIGHT);
		nlrecsLabel.setText(UiPlugin.getString("FMI.SourcePage.Rec.Copy")); 
		// Text field for user input Number of Records to Copy
		nlrecs = new Text(composite, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.minimumWidth = 20;
		nlrecs.setLayoutData(gd);
		// The record count gets the same input filter but no modify listener, so editing it does
		// not revalidate the page.
		nlrecs.addVerifyListener(new NumericVerifyListener());
		
		if (zOSResource instanceof ZOSPartitionedDataSet) {
			Group memberSelectGroup = new Group(composite, SWT.NONE);
			memberSelectGroup.setText(UiPlugin.getString("FMI.SourcePage.Select.members")); 
			gd = new GridData(SWT.FILL, SWT.NONE, true, true);
			// The member group spans both columns of the outer grid.
			gd.horizontalSpan = 2;
			memberSelectGroup.setLayoutData(gd);
			memberSelectGroup.setLayout(new GridLayout(2, false));
			
			selectAll = new Button(memberSelectGroup, SWT.PUSH);
			selectAll.setText(UiPlugin.getString("FMI.SourcePage.select.all"));  //$NON-NLS-1$
			gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			selectAll.setLayoutData(gd);
			selectAll.addSelectionListener(generalListener);		
			
			IAdaptable[] list = ((ZOSPartitionedDataSet)zOSResource).members();
			
			viewer = new ListViewer(memberSelectGroup, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			viewer.setContentProvider(new ArrayContentProvider());
			viewer.setLabelProvider(new LabelProvider());
			viewer.setInput(list);
			// The sorter orders the list by label, whatever order members() returns.
			viewer.setSorter(new ViewerSorter());
			viewer.addSelectionChangedListener(generalListener);
			gd = new GridData(SWT.FILL, SWT.NONE, true, true);
			// The list takes three rows of the group's second column, so selectAll and selectNone
			// stack in the first column beside it.
			gd.verticalSpan = 3;
			gd.minimumWidth = 10;
			viewer.getList().setLayoutData(gd);
	
			// Preselects the members handed to the constructor; the constructor guarantees
			// children is non-null for this resource type.
			StructuredSelection selection = new StructuredSelection(children.toArray());
			viewer.setSelection(selection);
			
			selectNone = new Button(memberSelectGroup, SWT.PUSH);
			selectNone.setText(UiPlugin.getString("FMI.SourcePage.select.none"));  //$NON-NLS-1$
			gd = new GridData(SWT.FILL, SWT.NONE, false, false);
			selectNone.setLayoutData(gd);
			selectNone.addSelectionListener(generalListener);
		}

		// Registers the composite as this page's control, which WizardPage expects createControl
		// to do.
		setControl(composite);
	}
}
