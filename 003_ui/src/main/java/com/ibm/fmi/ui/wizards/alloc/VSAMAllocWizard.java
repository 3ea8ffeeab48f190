package com.ibm.fmi.ui.wizards.alloc;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.wizards.copy.AllocatePage;

import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Allocates a VSAM cluster (KSDS, ESDS or RRDS) on the system of the selected resource: the
 * allocate wizard with its page defining the cluster instead of copying a model's attributes.
 */
public class VSAMAllocWizard extends AllocWizard {

	public VSAMAllocWizard(IStructuredSelection selection) {
		super(selection.toList());
	}

	public String getWindowTitle() {
		return UiPlugin.getString("FMI.VSAMAllocWizard.title"); //$NON-NLS-1$
	}

	public void addPages() {
		allocatePage = new AllocatePage(resource, false);
		addPage(allocatePage);
	}
}
