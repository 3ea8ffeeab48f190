/*
 * Opens the allocation wizard from an object action on data sets and members, and enables the
 * action only for selections that fit together. The workbench calls setActivePart and
 * selectionChanged before run. selectionChanged filters the structured selection into the
 * selection list, or sets the list to null and disables the action. run then queries the server
 * through the first element and passes the same list to AllocWizard. The part stored by
 * setActivePart supplies the dialog's parent shell.
 */
package com.ibm.fmi.ui.actions.alloc;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.wizards.alloc.AllocWizard;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resources.core.physical.IContainer;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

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

public class AdvancedAllocateAction implements IObjectActionDelegate {
	/**
	 * Part last given to setActivePart; while it is null, run uses the active workbench window's
	 * shell instead.
	 */
	protected IWorkbenchPart part;
	/**
	 * Elements of the current structured selection as accepted by selectionChanged; null when the
	 * selection was rejected, and passed unchanged to the wizard.
	 */
	protected List selection;
	
	public AdvancedAllocateAction() {
		super();
	}
	
	public void setActivePart(IAction action, IWorkbenchPart part) {
		this.part = part;
	}
	
	/**
	 * The server is queried only when the list is non-empty and its first element is a file
	 * resource or a logical resource; any other list goes straight to the wizard as it is.
	 */
	public void run(IAction action) {
		if (selection != null && !selection.isEmpty() && (selection.get(0) instanceof MVSFileResource || selection.get(0) instanceof ILogicalResource ) ) {
			// Verify if this version of FM is supported
			ZOSResource zRes = (selection.get(0)instanceof MVSFileResource)?((MVSFileResource) selection.get(0)).getZOSResource() : (ZOSResource) ((ILogicalResource) selection.get(0)).getPhysicalResource();
			// A logical resource is taken through its physical resource, and the cast to
			// ZOSResourceImpl reaches the MVSResource that the server query needs.
			MVSResource rsc = ((ZOSResourceImpl) zRes).getMvsResource();
			try {
				// A non-null result becomes the status message of an error dialog whose title and
				// message both come from the same key, and run stops before the wizard; null lets
				// it go on.
				String fM_FMIServer_Version = FMIClientUtilities.actionsAvailableSpecificVersion(rsc, "10.1", "7.6");
				if (fM_FMIServer_Version != null) {
					ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), new Status(IStatus.ERROR,"com.ibm.fmi.ui",fM_FMIServer_Version));
					return;
				}
			} catch (FMIClientException e) {
				// A client failure is shown in an error dialog, and the wizard is not opened.
				ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), //$NON-NLS-1$
						Messages.getString("CRRZF6001e"), new Status(IStatus.ERROR, "com.ibm.fmi.ui", e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$

				return;
			}
		}
		Wizard allocWizard = new AllocWizard(selection);
		Shell shell;
		// Without a part, for example before setActivePart has run, the active workbench window's
		// shell becomes the dialog parent.
		if (part == null) {
			shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		} else {
			shell = part.getSite().getShell();
		}
		WizardDialog wd = new WizardDialog(shell, allocWizard);
		wd.open();
	}
	
	/**
	 * Enables the action first and then disables it, nulling the list, at the first item that
	 * breaks a rule: a single item must be a file or logical resource, and with several items
	 * every one must be too. An empty structured selection takes the multi-item branch, finds
	 * nothing to reject and stays enabled with an empty list.
	 */
	public void selectionChanged(IAction action, ISelection sel) {
		if (sel instanceof IStructuredSelection) {
			action.setEnabled(true);
			selection = ((IStructuredSelection) sel).toList();
			if (selection.size() == 1) {				
				if (selection.get(0) instanceof MVSFileResource || selection.get(0) instanceof ILogicalResource) {
							action.setEnabled(true);
				} else {
					selection = null;
					action.setEnabled(false);
				}
			} else {
				// pds holds the first partitioned data set seen, either a member's parent or a
				// selected data set, and each later one must equal it. Example: members A(X) and
				// A(Y) pass, while A(X) then B(Y) fails at the second item. Resources of any other
				// kind leave pds untouched.
				Object pds = null;
				IContainer tempPDS = null;
				Iterator selectionItr = selection.iterator();
				Object item;
				ZOSResource zRes;
				while (selectionItr.hasNext()) {
					item = selectionItr.next();
					if (item instanceof MVSFileResource || item instanceof ILogicalResource) {
						zRes = (item instanceof MVSFileResource) ? ((MVSFileResource) item).getZOSResource() : (ZOSResource) ((ILogicalResource) item).getPhysicalResource();
						if (zRes instanceof ZOSDataSetMember) {
							tempPDS = ((ZOSDataSetMember)zRes).getParent();
							if (tempPDS instanceof ZOSPartitionedDataSet) {
								if (pds == null) {//first pds or no pds
									pds = tempPDS;
								} else {//check if this matches the first pds
									if (!tempPDS.equals(pds)) {
										selection = null;
										action.setEnabled(false);
										break;
									}
								}
							} else {// Member not inside a Partitioned Data Set
								selection = null;
								action.setEnabled(false);
								break;
							}
						} else if (zRes instanceof ZOSPartitionedDataSet) {
							// A selected partitioned data set counts the same as a member's
							// parent, so a data set and its own members can be chosen together.
							if (pds == null) {//first pds or no pds
								pds = (ZOSPartitionedDataSet) zRes;
							} else {//check if this matches the first pds
								if (!pds.equals(zRes)) {
									selection = null;
									action.setEnabled(false);
									break;
								}
							}
						}
					} else {
						// Any item that is neither a file resource nor a logical resource rejects
						// the whole selection.
						action.setEnabled(false);
						selection = null;
						break;
					}

				}
			}
		} else {
			// A selection that is not structured disables the action.
			selection = null;
			action.setEnabled(false);
		}
	}

}
