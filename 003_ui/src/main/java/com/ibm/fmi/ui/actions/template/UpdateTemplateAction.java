/*
 * Eclipse object-contribution action that opens UpdateTemplateWizard for the selected resources.
 * selectionChanged keeps the latest structured selection. run finds the first element backed by a
 * z/OS resource implementation and checks the server version through its MVS resource. It opens
 * the wizard only when that check neither returns a message nor throws.
 */
package com.ibm.fmi.ui.actions.template;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.wizards.template.UpdateTemplateWizard;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;

public class UpdateTemplateAction implements IObjectActionDelegate {

	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

	/**
	 * Supplies the dialog's parent shell; null means the active workbench window's shell is used.
	 */
	private IWorkbenchPart part;
	/**
	 * Only replaced by structured selections; it must be non-null before run is called.
	 */
	private IStructuredSelection selection;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		part = targetPart;

	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		Shell shell = part == null ? PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() :
			part.getSite().getShell();
		
		// take the first MVS resource in the selection for the server version check
		MVSResource mvsRes = null;
		
		// An empty selection skips the search, leaving mvsRes null so the version check is
		// skipped.
		if (!selection.isEmpty()) {
			Iterator<?> selectedObjects = selection.iterator();

			while (selectedObjects.hasNext()) {
			    Object o = (Object) selectedObjects.next();

				// Non-resource elements are passed over, so a later MVS element can still serve
				// for the check.
				if (!(o instanceof MVSFileResource) && !(o instanceof ILogicalResource))
					continue;

				ZOSResource zosResource = (o instanceof MVSFileResource) ? ((MVSFileResource)o).getZOSResource() : 
					(ZOSResource)((ILogicalResource)o).getPhysicalResource();

				// The first resolvable element wins; later ones are never checked against the
				// server.
				if (zosResource instanceof ZOSResourceImpl) {
					mvsRes = ((ZOSResourceImpl) zosResource).getMvsResource();
					break;
				}	
			}
		}
		
		if (mvsRes != null) {
			try {
				// Any non-null string is displayed as the error status message; both that case and
				// a client exception return before the wizard is built.
				String FM_FMIServer_Version = FMIClientUtilities.actionsAvailableSpecificVersion(mvsRes, "10.1", "7.6");
				if (FM_FMIServer_Version != null) {
					ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), new Status(IStatus.ERROR, "com.ibm.fmi.ui", FM_FMIServer_Version)); //$NON-NLS-1$
					return;
				}
			} catch (FMIClientException e) {
				return;
			}
		}
			
		// The wizard is constructed directly rather than through the registry, then given the
		// workbench and the stored selection before the dialog is made.
		IWorkbenchWizard wiz = new UpdateTemplateWizard();
		wiz.init(PlatformUI.getWorkbench(), selection);
		WizardDialog dlg = new WizardDialog(shell, wiz);
		// create() builds the dialog's shell and pages, which must happen before open() displays
		// it.
		dlg.create();
		dlg.open();
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			// Other selection kinds are ignored, so run keeps using the last structured one.
			this.selection = (IStructuredSelection)selection;
		}

	}

}
