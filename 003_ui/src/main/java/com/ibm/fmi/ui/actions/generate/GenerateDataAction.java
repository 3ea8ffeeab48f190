/*
 * Eclipse object-contribution action that opens the generate wizard for z/OS data sets or members
 * chosen in a view. selectionChanged stores the selection as a plain list and decides whether the
 * action is enabled. A single element is accepted as is. A multi-element selection must hold only
 * MVS file or logical resources whose members and partitioned data sets all belong to one PDS;
 * otherwise the list is cleared and the action disabled. run checks the server version through the
 * first element when it maps to a z/OS resource, then hands the stored list to GenerateWizard in a
 * dialog.
 */
package com.ibm.fmi.ui.actions.generate;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.wizards.alloc.GenerateWizard;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resources.core.physical.IContainer;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class GenerateDataAction implements IObjectActionDelegate {

	/**
	 * Set by setActivePart; its site shell parents the wizard dialog, and the active window's
	 * shell is used while it is null.
	 */
	protected IWorkbenchPart part;
	/**
	 * Shared between selectionChanged and run; set to null whenever a selection is rejected, and
	 * passed to GenerateWizard unchanged.
	 */
	protected List selection;

	public GenerateDataAction() {
		super();
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		part = targetPart;
	}


	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) {
		
		// The server check is only made when the first element maps to a z/OS resource; a null
		// list or a first element such as a subsystem skips it and goes straight to the wizard.
		if (selection != null && (selection.get(0) instanceof MVSFileResource || selection.get(0) instanceof ILogicalResource)) {
			
			ZOSResource zRes= null;
			if (selection.get(0) instanceof MVSFileResource)
				zRes= ((MVSFileResource)selection.get(0)).getZOSResource();
			else
				zRes= (ZOSResource)((ILogicalResource)selection.get(0)).getPhysicalResource();
		
			// The cast requires the resolved resource to be a ZOSResourceImpl, which supplies the
			// MVS resource the client uses to reach the server.
			MVSResource rsc= ((ZOSResourceImpl)zRes).getMvsResource();
			
			try {
				// A non-null result is treated as an incorrect-version message: it is shown in an
				// error dialog and the wizard is not opened.
				String FM_FMIServer_Version = FMIClientUtilities.actionsAvailableSpecificVersion(rsc, "10.1", "7.6");
				if (FM_FMIServer_Version != null) {
					ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), new Status(IStatus.ERROR, "com.ibm.fmi.ui", FM_FMIServer_Version)); //$NON-NLS-1$
					return;
				}
			} catch (FMIClientException e) {
				// A client failure ends the action silently, without a dialog or a wizard.
				return;
			}
		}
		Wizard generateWizard = new GenerateWizard(selection);
		Shell shell = part == null ? PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell() : part.getSite().getShell();
		WizardDialog wd = new WizardDialog(shell, generateWizard);
		wd.open(); 
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			// The action is enabled first, so the checks below only ever turn it off; a
			// single-element selection of any type therefore stays enabled.
			action.setEnabled(true);
			selection = ((IStructuredSelection)sel).toList();
			if (selection.size() == 1) {
				if (selection.get(0) instanceof MVSFileResource || 
					selection.get(0) instanceof ILogicalResource || 
					selection.get(0) instanceof MVSFileSubSystem)  // Element selected in the ExpressZpedit tree view
						action.setEnabled(true);
			}else {	// selection.size() != 1
				// Must ensure that only members from a single PDS can be selected before enabling Generate
				Object o = null;
				// o holds the first PDS found, and each later member's parent or selected PDS must
				// equal it.
				IContainer tempPDS= null;
				Iterator i = selection.iterator();
				while (i.hasNext()) {
					Object item = i.next();
					
					// Any other element type disables the action and clears the stored list, so
					// run would receive null.
					boolean enabled = item instanceof MVSFileResource || item instanceof ILogicalResource;
					if (!enabled) {
						action.setEnabled(false);
						selection = null;
						return; // not an MVS file or logical resource
					} else {
						ZOSResource zRes= null;
						if (item instanceof MVSFileResource) 
							zRes= ((MVSFileResource)item).getZOSResource();
						else
							zRes= (ZOSResource)((ILogicalResource)item).getPhysicalResource();
					
						// For example, members A.B(X) and A.B(Y) both have parent A.B, so o stays
						// A.B and the action stays enabled; adding C.D(Z) gives a different parent
						// and disables it.
						if (zRes instanceof ZOSDataSetMember) {
							tempPDS= ((ZOSDataSetMember)zRes).getParent();
							if (tempPDS instanceof ZOSPartitionedDataSet) {
								if ( (o == null) || ((ZOSPartitionedDataSet)tempPDS).equals(o) ) {
									o= tempPDS;
								} else {
									selection = null;
									action.setEnabled(false);
									return;
								}
							} else { // Not a PDS member
								selection = null;
								action.setEnabled(false);
								return;
							}
						} else if (zRes instanceof ZOSPartitionedDataSet) {
							// A selected PDS must equal the one already recorded, so a PDS
							// together with its own members is accepted; resources that are
							// neither members nor PDSs pass through without changing o.
							if ( (o == null) || o.equals(zRes) ) {
								o= (ZOSPartitionedDataSet)zRes;
							} else {
								selection = null;
								action.setEnabled(false);
								return;
							}
						}
					}	
				}
			}
		} else { // Not a structured selection so disable the action
			// Clearing the list keeps run from acting on an earlier selection.
			selection = null;
			action.setEnabled(false);
		}
	}
	
}
