/*
 * Uploads edited template records to the host and then hands back the data set's local file. The
 * constructor works out the local workspace path and the remote template path once. execute
 * encodes them with the request type and the session into a single "templateUpdate@..." path and
 * uploads the bytes with replaceFile. It waits on a transfer status listener for that path and
 * removes the listener in a finally block. If the upload did not fail, file is set to the data
 * set's local resource. Every exception is logged and rethrown as an InterruptedException.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.resources.zos.filesystem.impl.FMIDataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.util.MVSFileTransferStatusListener;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DE;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMITemplateUpdate_PUTREC_17_GETREC_16_Operation extends WorkspaceModifyOperation {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor. All rights reserved.";

	private MVSResource dataset;
	private String sessionID;
	private byte[] changedRecords;
	private String requestType;
	private String localWorkspace;
	private String fullyQualifiedRemoteTemplate;
	/**
	 * The field is null until an upload succeeds, and it is exposed through getFile.
	 */
	protected IFile file;

	public FMITemplateUpdate_PUTREC_17_GETREC_16_Operation(MVSResource dataset, String sessionID, byte[] changedRecords, String requestType){
		this.dataset = dataset;
		this.sessionID = sessionID;
		this.changedRecords = changedRecords;
		this.requestType = requestType;

		// Both paths are fixed at construction, so later changes to the resource do not affect
		// this operation.
		this.localWorkspace = FMIClientUtilities.getLocalPath(dataset);
		this.fullyQualifiedRemoteTemplate = FMIClientUtilities.getFullyQualifiedRemotePath(dataset);		
		
		// The traces are recorded under FMIDataSetImpl rather than this class.
		FMITrace.trace(FMIDataSetImpl.class, 2, "local Workspace = "+localWorkspace);
		FMITrace.trace(FMIDataSetImpl.class, 2, "fully Qualified Remote Template = "+fullyQualifiedRemoteTemplate);
		FMITrace.trace(FMIDataSetImpl.class, 2, "Request Type = "+requestType);
	}

	public IFile getFile() {
		return file;
	}

	protected void execute(IProgressMonitor monitor) throws CoreException,
	InvocationTargetException, InterruptedException {
		FMITrace.trace(this, 3, "execute ENTRY.");
		try {
			DataElement de = FMIRSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
			DataStore dstore = de.getDataStore();
			DataElement minerInfo = dstore
			.findMinerInformation("com.ibm.ftt.rse.mvs.server.miners.MVSFileSystemMiner"); //$NON-NLS-1$
			String byteStreamHandlerId = "FMIByteStreamHandlerDstore";
			String operationType = "templateUpdate";
			String remotePath = operationType+"@"+fullyQualifiedRemoteTemplate+"@"+null+"@"+localWorkspace+"@"+requestType+"@"+sessionID;
			// trim removes only leading and trailing whitespace, so spaces inside the parts stay.
			remotePath = remotePath.trim();
			remotePath = remotePath.replace('\\', '/');
			FMITrace.trace(this, 3, "Remote Path: "+remotePath);
			// The listener watches the same normalised path that find and replaceFile use below.
			MVSFileTransferStatusListener listener = new MVSFileTransferStatusListener(remotePath, RSEUIPlugin.getActiveWorkbenchShell(), dstore, minerInfo);
			dstore.getDomainNotifier().addDomainListener(listener);			
			try {
			// An existing status element for this path is reused. Otherwise one is created as
			// running with an empty value and pushed with C_SET before the upload.
			DataElement result = dstore.find(de, DE.A_NAME, remotePath, 1);
			if(result == null) // Create upload status object
			{
				result = dstore.createObject(de, "uploadstatus", remotePath); //$NON-NLS-1$
				result.setAttribute(DE.A_SOURCE, "running"); //$NON-NLS-1$
				result.setAttribute(DE.A_VALUE, ""); //$NON-NLS-1$
				DataElement cmd = de.getDataStore().findCommandDescriptor("C_SET"); //$NON-NLS-1$
				dstore.command(cmd, de, true);
			}
			// send the template to the FM Server
			dstore.replaceFile(remotePath, changedRecords, changedRecords.length, true, byteStreamHandlerId);
			//		 Waits for the replaceFile command to complete
			listener.waitForUpdate();

			} finally {
				// The listener is removed even when replaceFile or the wait throws.
				dstore.getDomainNotifier().removeDomainListener(listener);
			}

			// On failure, file keeps its previous value, so getFile does not return the resource.
			if (listener.uploadHasFailed())
				throw new Exception(listener.getErrorMessage());
			// if the Update worked, take the local file of the data set
			this.file = dataset.getLocalResource();
		} catch (Exception e) {
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e"), e)); //$NON-NLS-1$
			throw new InterruptedException(e.getMessage());
		}
		FMITrace.trace(this, 3, "execute EXIT.");
	}	
}
