/*
 * Eclipse object-contribution action that opens the workbench's registered create-template wizard
 * for the current selection. selectionChanged records only structured selections and never changes
 * enablement. run takes the first element that resolves to a z/OS resource implementation and
 * checks the server version through it. Only after that check does it look up the wizard in the
 * new-wizard registry, initialise it with the stored selection and show it in a dialog. With no
 * usable z/OS element, the version check is skipped.
 */
package com.ibm.fmi.ui.actions.template;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.util.Iterator;

import org.eclipse.core.runtime.CoreException;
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
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.eclipse.ui.wizards.IWizardRegistry;

public class CreateTemplateAction implements IObjectActionDelegate {
	
	/**
	 * Set by setActivePart; when null, run parents the dialog on the active workbench window's
	 * shell.
	 */
	private IWorkbenchPart part;
	/**
	 * Last structured selection seen; run dereferences it, so selectionChanged must have delivered
	 * one before run is called.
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
		
		if (!selection.isEmpty())
		{
			Iterator<?> selectedObjects = selection.iterator();

			while (selectedObjects.hasNext()) {
			    Object o = (Object) selectedObjects.next();

				// Elements that are neither MVS file nor logical resources are skipped rather than
				// rejected.
				if (!(o instanceof MVSFileResource) && !(o instanceof ILogicalResource))
					continue;

				ZOSResource zosResource = (o instanceof MVSFileResource) ? ((MVSFileResource)o).getZOSResource() : 
					(ZOSResource)((ILogicalResource)o).getPhysicalResource();

				// Only a ZOSResourceImpl can supply the MVSResource, so the loop stops at the
				// first one; for example, a selection of a subsystem followed by a member uses the
				// member.
				if (zosResource instanceof ZOSResourceImpl) 
				{
					mvsRes = ((ZOSResourceImpl) zosResource).getMvsResource();
					break;
				}
			}	
		}
		
		if (mvsRes != null) {
			try {
				// A non-null return is shown as an incorrect-version error and stops the action; a
				// client exception also stops it, with no message.
				String FM_FMIServer_Version = FMIClientUtilities.actionsAvailableSpecificVersion(mvsRes, "10.1", "7.6");
				if (FM_FMIServer_Version != null) {
					ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), new Status(IStatus.ERROR, "com.ibm.fmi.ui", FM_FMIServer_Version)); //$NON-NLS-1$
					return;
				}
			} catch (FMIClientException e) {
				return;
			}
		}		
		
		IWizardRegistry newWizardRegistry = PlatformUI.getWorkbench().getNewWizardRegistry();			
		// The wizard is found in the new-wizard registry by this id, so it must be contributed
		// under exactly this id.
		IWizardDescriptor wizardDescriptor= newWizardRegistry.findWizard("com.ibm.fmi.ui.wizards.template.createTemplateWizard");          //$NON-NLS-1$
		
		try 
		{
			// A CoreException while creating the wizard is caught below and ends the action with
			// no dialog.
			IWorkbenchWizard wiz = wizardDescriptor.createWizard();
			wiz.init(PlatformUI.getWorkbench(), selection);
			WizardDialog dlg = new WizardDialog(shell, wiz);
			dlg.create();
			dlg.open();
		} 
		catch (CoreException e) 
		{
		}
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		if (selection instanceof IStructuredSelection)
		{
			// Non-structured selections leave the previous one in place, and the action's
			// enablement is never changed here.
			this.selection = (IStructuredSelection)selection;
		}
		
	}
	
}
