package com.ibm.fmi.ui.composites;

import com.ibm.fmi.client.validators.ValidatorPdsMemberFQPath;
import com.ibm.fmi.ui.FMIUIConstants;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialogs.MVSBrowseDialog;
import com.ibm.fmi.ui.events.IPDSMemberChangedListener;
import com.ibm.fmi.ui.listeners.MemberNameVerifyListener;
import com.ibm.fmi.ui.validators.PDSValidator;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Takes the place of a new member: a partitioned data set picked with Browse and a new member
 * name typed in (only member name characters are let through). The member must not exist yet.
 */
public class PDSMemberCreationComposite extends Composite {

	private Text pdsText;
	private Text memberText;
	private ZOSResource pds;
	private final MemberNameVerifyListener memberVerifier = new MemberNameVerifyListener();
	private final ListenerList listeners = new ListenerList();

	/**
	 * @param extension the extension of the members made here, e.g. ".tmpl" (their local copies get it from the caller)
	 */
	public PDSMemberCreationComposite(Composite parent, String label, String extension) {
		super(parent, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		setLayout(layout);
		new Label(this, SWT.NONE).setText(label);
		pdsText = new Text(this, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		pdsText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Button browse = new Button(this, SWT.PUSH);
		browse.setText(UiPlugin.getString("PDSMemberSelectionComposite.browse")); //$NON-NLS-1$
		browse.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browse();
			}
		});
		new Label(this, SWT.NONE).setText(UiPlugin.getString("PDSMemberCreationComposite.member")); //$NON-NLS-1$
		memberText = new Text(this, SWT.SINGLE | SWT.BORDER);
		memberText.setTextLimit(FMIUIConstants.MEMBER_LENGTH);
		memberText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		memberText.addVerifyListener(memberVerifier);
		memberText.addModifyListener(e -> firePDSMemberChanged());
	}

	private void browse() {
		MVSBrowseDialog dialog = new MVSBrowseDialog(getShell(), false);
		dialog.setTitle(UiPlugin.getString("PDSMemberCreationComposite.selectPDSTitle")); //$NON-NLS-1$
		dialog.setMessage(UiPlugin.getString("PDSMemberCreationComposite.selectPDSMessage")); //$NON-NLS-1$
		dialog.setValidator(new PDSValidator());
		if (dialog.open() == Window.OK && dialog.getFirstResult() instanceof MVSFileResource) {
			setZOSResource(((MVSFileResource) dialog.getFirstResult()).getZOSResource());
			firePDSMemberChanged();
		}
	}

	public void setZOSResource(ZOSResource pds) {
		this.pds = pds;
		pdsText.setText(pds == null ? "" : pds.getName()); //$NON-NLS-1$
		if (pds != null && pds.getSystem() != null)
			memberVerifier.setSystem(pds.getSystem().getName());
	}

	/** The partitioned data set of the new member. */
	public ZOSResource getZOSResource() {
		return pds;
	}

	public String getMemberName() {
		return memberText.getText().trim();
	}

	public void addPDSMemberChangedListener(IPDSMemberChangedListener listener) {
		listeners.add(listener);
	}

	private void firePDSMemberChanged() {
		for (Object l : listeners.getListeners())
			((IPDSMemberChangedListener) l).pdsMemberChanged(this);
	}

	/** The error text of the data set and member name, or null when a new member can be made there. */
	public String validateFields() {
		if (!(pds instanceof ZOSPartitionedDataSet))
			return UiPlugin.getString("PDSValidator.errorMessage"); //$NON-NLS-1$
		ValidatorPdsMemberFQPath validator = new ValidatorPdsMemberFQPath((MVSFileSubSystem) pds.getSystem().getSystemImplementation());
		String fqName = pds.getName() + "(" + getMemberName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		String error = getMemberName().length() == 0 ? UiPlugin.getString("PDSMemberCreationComposite.noMember") : validator.isValid(fqName); //$NON-NLS-1$
		return error != null ? error : validator.validateExistence(false, fqName);
	}
}
