package com.ibm.fmi.ui.widgets;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * A small marker beside an input control: the error, warning or information icon of a status,
 * with its message as the tooltip; nothing for an OK status.
 */
public class StatusMarker extends CLabel {

	public StatusMarker(Composite parent) {
		super(parent, SWT.NONE);
	}

	public void setStatus(IStatus status) {
		String image = null;
		if (status != null && status.getSeverity() == IStatus.ERROR)
			image = ISharedImages.IMG_OBJS_ERROR_TSK;
		else if (status != null && status.getSeverity() == IStatus.WARNING)
			image = ISharedImages.IMG_OBJS_WARN_TSK;
		else if (status != null && status.getSeverity() == IStatus.INFO)
			image = ISharedImages.IMG_OBJS_INFO_TSK;
		setImage(image == null ? null : PlatformUI.getWorkbench().getSharedImages().getImage(image));
		setToolTipText(image == null ? null : status.getMessage());
	}
}
