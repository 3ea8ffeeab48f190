/*
 * A Browse press opens an MVS browse dialog that picks a member, filtered by the extensions from
 * setBrowseExtensions when they are set. A member the dialog returns is stored as the resource,
 * shown as its fully qualified remote path in the read-only text, and announced to each registered
 * listener. Calling setZOSResource directly stores and shows a resource but tells no listener, so
 * a caller can fill in a starting value without raising a change event. validateFields accepts
 * only a data set member.
 */
package com.ibm.fmi.ui.composites;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialogs.MVSBrowseDialog;
import com.ibm.fmi.ui.events.IPDSMemberChangedListener;
import com.ibm.fmi.ui.filters.ExtensionFilter;
import com.ibm.fmi.ui.validators.PDSMemberValidator;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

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
 * A label, the name of the chosen PDS member and a Browse button that picks a member (of the
 * given extensions) from the z/OS systems. Listeners hear of each new choice.
 */
public class PDSMemberSelectionComposite extends Composite {

	/**
	 * Protected so that subclasses can reach the text and the button.
	 */
	protected Text memberText;
	protected Button browseButton;
	private ZOSResource resource;
	private String[] browseExtensions;
	private final ListenerList listeners = new ListenerList();

	public PDSMemberSelectionComposite(Composite parent, String label) {
		super(parent, SWT.NONE);
		// Three columns hold the label, the text that takes the spare width and the Browse button;
		// with marginWidth 0 the composite adds no horizontal margin of its own.
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		setLayout(layout);
		new Label(this, SWT.NONE).setText(label);
		memberText = new Text(this, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		memberText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		browseButton = new Button(this, SWT.PUSH);
		browseButton.setText(UiPlugin.getString("PDSMemberSelectionComposite.browse")); //$NON-NLS-1$
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browse();
			}
		});
	}

	/** Opens the member selection; a chosen member replaces the current one. */
	protected void browse() {
		MVSBrowseDialog dialog = new MVSBrowseDialog(getShell(), true);
		dialog.setTitle(UiPlugin.getString("PDSMemberSelectionComposite.selectPDSMemberTitle")); //$NON-NLS-1$
		dialog.setMessage(UiPlugin.getString("PDSMemberSelectionComposite.selectPDSMemberMessage")); //$NON-NLS-1$
		// Extensions set before Browse is pressed add an extension filter; while they are null no
		// such filter is added.
		if (browseExtensions != null)
			dialog.addFilter(new ExtensionFilter(browseExtensions));
		dialog.setValidator(new PDSMemberValidator());
		// Cancel, or a first result that is not an MVSFileResource, leaves the current choice as
		// it was and tells no listener.
		if (dialog.open() == Window.OK && dialog.getFirstResult() instanceof MVSFileResource) {
			setZOSResource(((MVSFileResource) dialog.getFirstResult()).getZOSResource());
			firePDSMemberChanged();
		}
	}

	public void setBrowseExtensions(String[] extensions) {
		browseExtensions = extensions;
	}

	public void setZOSResource(ZOSResource resource) {
		this.resource = resource;
		// A resource that is not a ZOSResourceImpl, null included, is still stored but shown as
		// empty text.
		memberText.setText(resource instanceof ZOSResourceImpl
				? FMIClientUtilities.getFullyQualifiedRemotePath(((ZOSResourceImpl) resource).getMvsResource()) : ""); //$NON-NLS-1$
	}

	public ZOSResource getZOSResource() {
		return resource;
	}

	public void addPDSMemberChangedListener(IPDSMemberChangedListener listener) {
		listeners.add(listener);
	}

	protected void firePDSMemberChanged() {
		// ListenerList hands out an array of the listeners, so a listener may add or remove
		// listeners during this loop.
		for (Object l : listeners.getListeners())
			((IPDSMemberChangedListener) l).pdsMemberChanged(this);
	}

	/** The error text of the choice, or null when a member is chosen. */
	public String validateFields() {
		// Both null and a resource that is not a member, such as a whole data set, give the error
		// text; subclasses add their own checks on top of this result.
		return resource instanceof ZOSDataSetMember ? null : UiPlugin.getString("PDSMemberValidator.errorMessage"); //$NON-NLS-1$
	}
}
