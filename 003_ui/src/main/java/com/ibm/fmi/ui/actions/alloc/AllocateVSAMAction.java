/*
 * Opens the VSAM allocation wizard from an action built on AllocateDataSetAction, which supplies
 * getSelection, getShell and the selection field. getEnabled reports whether an array of selected
 * items fits together. Subsystems in it must be connected with no connection error, and members
 * and partitioned data sets must all belong to one partitioned data set. run repeats the guards
 * and queries the server through a file or logical resource. It then passes the whole selection to
 * VSAMAllocWizard, with the inherited shell as parent.
 */
package com.ibm.fmi.ui.actions.alloc;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.wizards.alloc.VSAMAllocWizard;
import com.ibm.ftt.projects.core.logical.ILogicalResource;
import com.ibm.ftt.resources.core.physical.IContainer;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;
import com.ibm.ftt.rse.mvs.util.IMVSConstants;
import com.ibm.ftt.ui.wizards.allocate.actions.AllocateDataSetAction;
import com.ibm.ftt.ui.wizards.allocate.actions.IAllocateVSAMAction;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rse.ui.RSEUIPlugin;

public class AllocateVSAMAction extends AllocateDataSetAction implements IAllocateVSAMAction, IMVSConstants{
	
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2010 All rights reserved.  " +		 //$NON-NLS-1$
											"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +		 //$NON-NLS-1$
											"Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	
	@Override
	public void run(IAction action) {
		// run returns at once for a disabled action, for a missing selection, or when the first
		// element is not a subsystem, file resource or logical resource.
		if (!action.isEnabled()) {
			return;
		}
		if (getSelection() == null) return;
		Object obj = getSelection().getFirstElement();		
		if (!(obj instanceof MVSFileSubSystem) && !(obj instanceof MVSFileResource) && !(obj instanceof ILogicalResource)) return;

		// Verify if this version of FM is supported
		if (obj instanceof MVSFileResource || obj instanceof ILogicalResource) {
			// A subsystem as first element skips the server query, because only file and logical
			// resources are turned into the MVSResource that the query takes.
			ZOSResource zRes = (obj instanceof MVSFileResource)?((MVSFileResource) obj).getZOSResource() : (ZOSResource)((ILogicalResource) obj).getPhysicalResource();
			MVSResource rsc = ((ZOSResourceImpl)zRes).getMvsResource();
			try {
				// A non-null result is shown as an error dialog's status message and ends run
				// before the wizard opens; null lets run continue.
				String fM_FMIServer_Version = FMIClientUtilities.actionsAvailableSpecificVersion(rsc, "10.1", "7.6");
				if (fM_FMIServer_Version != null) {
					ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), new Status(IStatus.ERROR,"com.ibm.fmi.ui",fM_FMIServer_Version));
					return;
				}
			} catch (FMIClientException e) {
				// A client failure is reported to the user and the wizard is not opened.
				ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), Messages.getString("FMIClientUtilities.ErrorCheckingFMVersion"), //$NON-NLS-1$
						Messages.getString("CRRZF6001e"), new Status(IStatus.ERROR, "com.ibm.fmi.ui", e.getMessage(), e)); //$NON-NLS-1$ //$NON-NLS-2$

				return;
			}
		}
		// The wizard receives the whole structured selection, not only the first element checked
		// above.
		VSAMAllocWizard wizard = new VSAMAllocWizard(getSelection());
		WizardDialog wd = new WizardDialog(getShell(), wizard);
		wd.open();
	}

	/**
	 * 	return a boolean if the AllocateVSAM action is enabled at this point.
	 * */
	@SuppressWarnings("all")		
	public boolean getEnabled(Object[] currentlySelected) {
		// pds remembers the first partitioned data set met, either a member's parent or a selected
		// one, and each later one must equal it. Example: members A(X) and A(Y) plus data set A
		// give true, while A(X) then B(Y) gives false at the second item.
		Object pds = null;			
		IContainer tempPDS = null;
		Object resourceObject;	
		// Items are scanned in order and the first failure returns false. Items of other types,
		// and resources that are neither members nor partitioned data sets, are accepted, and an
		// empty array returns true.
		for(int i = 0; i < currentlySelected.length; i++){
			resourceObject = currentlySelected[i];
		if (resourceObject instanceof MVSFileSubSystem) {
			MVSFileSubSystem ss = (MVSFileSubSystem)resourceObject;
			// A subsystem that is disconnected or reports a connection error makes the whole array
			// fail.
			if (!ss.isConnected() || ss.isConnectionError()) return false;
		}
		else if (resourceObject instanceof MVSFileResource || resourceObject instanceof ILogicalResource) 
		{		
			ZOSResource zRes;
			if (resourceObject instanceof MVSFileResource)
				zRes = (ZOSResource)((MVSFileResource)resourceObject).getZOSResource();
			else {
				IPhysicalResource pRes = ((ILogicalResource)resourceObject).getPhysicalResource();
				// A logical resource whose physical resource is not a ZOSResource fails the check
				// before any cast is made.
				if (!(pRes instanceof ZOSResource))
					return false;
				zRes = (ZOSResource)pRes;
			}
			if (zRes instanceof ZOSDataSetMember) {
				tempPDS = ((ZOSDataSetMember)zRes).getParent();
				if (tempPDS instanceof ZOSPartitionedDataSet) {
					if (pds == null) {//first pds or no pds
						pds = tempPDS;
					} else {//check if this matches the first pds
						if (!tempPDS.equals(pds)) {
							// On a data set mismatch, or a member outside a partitioned data set,
							// the selection field, which this class does not declare, is cleared
							// as well as false being returned.
							selection = null;
							return false;
						}
					}
				} else {// Member not inside a Partitioned Data Set
					selection = null;
					return false;
				}
			} else if (zRes instanceof ZOSPartitionedDataSet) {
				if (pds == null) {//first pds or no pds
					pds = (ZOSPartitionedDataSet)zRes;
				} else {//check if this matches the first pds
					if (!pds.equals(zRes)) {
						selection = null;
						return false;
					}
				}
			}
		}
		}
		// Reached only when no item failed, including when the array is empty.
		return true;
	}
}
