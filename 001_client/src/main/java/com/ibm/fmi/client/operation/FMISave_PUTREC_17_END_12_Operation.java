package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.util.MVSFileTransferStatusListener;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DE;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMISave_PUTREC_17_END_12_Operation extends WorkspaceModifyOperation {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor. All rights reserved.";
	
	private ZOSResourceImpl resource;
	/**
	 * The whole array is sent, so it must be non-null because its length is read in execute.
	 */
	private byte[] changedRecords;

	public FMISave_PUTREC_17_END_12_Operation(ZOSResourceImpl resource, byte[] changedRecords){
		this.resource = resource;
		this.changedRecords = changedRecords;
		FMITrace.trace(this, 3, "FMISave_PUTREC_17_END_12_Operation ENTRY.");
	}
	
	protected void execute(IProgressMonitor monitor) throws CoreException,
	InvocationTargetException, InterruptedException {
		FMITrace.trace(this, 3, "execute ENTRY.");
		MVSResource mvsResource = resource.getMvsResource();
		try {
			
			DataElement de = FMIRSEClientWrapper.getObjectForMinerVersion(mvsResource).getDataElement();
			DataStore dstore = de.getDataStore();

			String operationType = "saveToFM";
			String remotePath = operationType+"@"+FMIClientUtilities.getRemoteDataset(mvsResource);
			String remoteMember = FMIClientUtilities.getRemoteMember(mvsResource);
			if (remoteMember != null)
				remotePath = remotePath + "("+remoteMember+")";
			
			// get the template name for adding to the remote path
			String templateName = FMIClientUtilities.getTemplateName(resource);
			if (templateName!=null && !templateName.equals("")) {
				remotePath = remotePath + "@" + templateName;
			}
			
			String byteStreamHandlerId = "FMIByteStreamHandlerDstore";//$NON-NLS-1$
			DataElement minerInfo = dstore
			.findMinerInformation("com.ibm.ftt.rse.mvs.server.miners.MVSFileSystemMiner"); //$NON-NLS-1$
			// Backslashes are normalised before the listener, find and replaceFile see the path,
			// so all three use the same string.
			remotePath = remotePath.replace('\\', '/');
			
			FMITrace.trace(this, 3, "remotePath: -replaceFile - saveToFM -"+remotePath+"-");
			// The listener is built for the same remotePath, so it tracks the status of this
			// upload.
			MVSFileTransferStatusListener listener = new MVSFileTransferStatusListener(remotePath, RSEUIPlugin.getActiveWorkbenchShell(), dstore, minerInfo);
			dstore.getDomainNotifier().addDomainListener(listener);
			try {
			FMITrace.trace(this, 3, "Sending file replacement.");

			// A status element with this name is looked up one level under the miner object. If
			// none exists, one is created in the running state with an empty value and pushed with
			// C_SET before the upload starts.
			DataElement result = dstore.find(de, DE.A_NAME, remotePath, 1);
			if(result == null) // Create upload status object
			{
				result = dstore.createObject(de, "uploadstatus", remotePath); //$NON-NLS-1$
				result.setAttribute(DE.A_SOURCE, "running"); //$NON-NLS-1$
				result.setAttribute(DE.A_VALUE, ""); //$NON-NLS-1$
				DataElement cmd = de.getDataStore().findCommandDescriptor("C_SET"); //$NON-NLS-1$
				dstore.command(cmd, de, true);
			}
			
			// The full array length is sent as the byte count.
			dstore.replaceFile(remotePath, changedRecords, changedRecords.length, true, byteStreamHandlerId);
			FMITrace.trace(this, 3, "returned from file replacement.");
			//		 Waits for the replaceFile command to complete
			listener.waitForUpdate();
			FMITrace.trace(this, 3, "wait for update completed.");
			} finally {
				// Removing the listener in finally keeps it from staying registered when
				// replaceFile or the wait throws.
				dstore.getDomainNotifier().removeDomainListener(listener);
			}
			FMITrace.trace(this, 3, "Progress mnitor done -listener removed.");

			// The listener's failure is raised as a plain Exception so it reaches the same catch,
			// log and conversion as every other error.
			if (listener.uploadHasFailed())
				throw new Exception(listener.getErrorMessage());
		

			
		} catch (Exception e) {
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e"), e)); //$NON-NLS-1$
			throw new InterruptedException(e.getMessage());
		}
		FMITrace.trace(this, 3, "execute EXIT.");
	}

}
