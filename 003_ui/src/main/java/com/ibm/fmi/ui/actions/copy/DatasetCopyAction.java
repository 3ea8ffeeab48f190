/*
 * Opens the data set copy wizard from an object action, enabling it only for selections whose
 * members and partitioned data sets share one partitioned data set. setActivePart stores the part
 * whose shell parents the dialog. selectionChanged filters the structured selection into the
 * selection list, or nulls the list and disables the action. run queries the server through the
 * first element and then gives the list to CopyWizard.
 */
package com.ibm.fmi.ui.actions.copy;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.wizards.copy.CopyWizard;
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

public class DatasetCopyAction implements IObjectActionDelegate {
	/**
	 * Part last given to setActivePart; while it is null, run falls back to the active workbench
	 * window's shell.
	 */
	protected IWorkbenchPart part;
	/**
	 * Items accepted by selectionChanged, or null after a rejection; run hands this list to the
	 * wizard unchanged.
	 */
	protected List selection;
	
	public DatasetCopyAction() {
		super();
	}
	
	public void setActivePart(IAction action, IWorkbenchPart part) {
		this.part = part;
	}
	
	public void run(IAction action) {
		// The server is queried only when the first element is a file resource or a logical
		// resource; otherwise the list goes straight to the wizard.
		if (selection != null && (selection.get(0) instanceof MVSFileResource || selection.get(0) instanceof ILogicalResource ) ) {
			// Verify if this version of FM is supported
			ZOSResource zRes = (selection.get(0) instanceof MVSFileResource)?((MVSFileResource) selection.get(0)).getZOSResource() : (ZOSResource) ((ILogicalResource) selection.get(0)).getPhysicalResource();
			// The cast to ZOSResourceImpl reaches the MVSResource that the server query takes.
			MVSResource rsc = ((ZOSResourceImpl) zRes).getMvsResource();
			try {
				// A non-null result becomes the status message of an error dialog and ends run;
				// null lets it go on.
				String fM_FMIServer_Version = FMIClientUtilities.actionsAvailableSpecificVersion(rsc, "10.1", "7.6");
				if (fM_FMIServer_Version != null) {
					ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), new Status(IStatus.ERROR,"com.ibm.fmi.ui",fM_FMIServer_Version));
					return;
				}
			} catch (FMIClientException e) {
				// A client failure ends run with no dialog and no wizard.
				return;
			}
		}
		
		Wizard copyWizard = new CopyWizard(selection);
		Shell shell;
		// With no stored part, the active workbench window's shell parents the dialog.
		if (part == null) {
			shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		} else {
			shell = part.getSite().getShell();
		}
		WizardDialog wd = new WizardDialog(shell, copyWizard);
		wd.open();
	}
	
	/**
	 * Enables the action, then disables it and nulls the list at the first item that breaks a
	 * rule: a single item must be a file or logical resource, and with several every item must be
	 * one. An empty structured selection takes the multi-item branch and stays enabled.
	 */
	public void selectionChanged(IAction action, ISelection sel) {	
		if (sel instanceof IStructuredSelection) 
		{
			action.setEnabled(true);
			selection = ((IStructuredSelection) sel).toList();
			if (selection.size() == 1) 
			{				
				if (selection.get(0) instanceof MVSFileResource || selection.get(0) instanceof ILogicalResource) {
							action.setEnabled(true);
				} else {
					selection = null;
					action.setEnabled(false);
				}
			} 
			else 
			{
				// pds keeps the first partitioned data set seen, as a member's parent or as a
				// selected data set, and each later one must equal it. Example: A(X) and A(Y)
				// pass, while A(X) then B(Y) fails at the second item.
				Object pds = null;
				IContainer tempPDS = null;
				Iterator selectionItr = selection.iterator();
				Object item;
				ZOSResource zRes;
				while (selectionItr.hasNext()) 
				{
					item = selectionItr.next();
					if (item instanceof MVSFileResource || item instanceof ILogicalResource) 
					{
						// A file resource leaves phys null and is resolved with getZOSResource. A
						// logical resource whose physical resource is not a ZOSResource rejects
						// the selection before the cast below.
						Object phys = (item instanceof MVSFileResource) ? null : ((ILogicalResource) item).getPhysicalResource();
						if (phys != null && !(phys instanceof ZOSResource)) 
						{
							selection = null;
							action.setEnabled(false);
							break;
						}
						zRes = (item instanceof MVSFileResource) ? ((MVSFileResource) item).getZOSResource() : (ZOSResource) phys;
						if (zRes instanceof ZOSDataSetMember) 
						{
							tempPDS = ((ZOSDataSetMember)zRes).getParent();
							if (tempPDS instanceof ZOSPartitionedDataSet) 
							{
								if (pds == null) 
								{//first pds or no pds
									pds = tempPDS;
								} 
								else 
								{//check if this matches the first pds
									if (!tempPDS.equals(pds)) 
									{
										selection = null;
										action.setEnabled(false);
										break;
									}
								}
							} 
							else 
							{// Member not inside a Partitioned Data Set
								selection = null;
								action.setEnabled(false);
								break;
							}
						} 
						else if (zRes instanceof ZOSPartitionedDataSet) 
						{
							// A selected partitioned data set counts like a member's parent, so a
							// data set and its own members can be copied together. Resources of
							// any other kind leave pds untouched.
							if (pds == null) 
							{//first pds or no pds
								pds = (ZOSPartitionedDataSet) zRes;
							} 
							else 
							{//check if this matches the first pds
								if (!pds.equals(zRes)) 
								{
									selection = null;
									action.setEnabled(false);
									break;
								}
							}
						}
					} 
					else 
					{
						// Any item that is neither a file resource nor a logical resource rejects
						// the whole selection.
						action.setEnabled(false);
						selection = null;
						break;
					}
				}
			}
		} 
		else 
		{
			// A selection that is not structured disables the action.
			selection = null;
			action.setEnabled(false);
		}
	}

}
