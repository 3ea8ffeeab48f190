/*
 * Uploads a byte array of changed template records to the host for an edit session. The
 * constructor derives the remote dataset name and the local workspace path from the resource.
 * execute joins those values, the template name, the request type and the session id into one
 * "@"-separated command string. It registers a status listener on the DataStore, makes sure an
 * "uploadstatus" element exists for that command, and sends the bytes with replaceFile. It then
 * blocks until the listener reports a result, and records the local file that getFile returns.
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

/**
 * The FMIUpdate_PUTRECX_33_Operation handles updating data to a template on
 * the host.
 */
public class FMIUpdate_PUTRECX_33_Operation extends WorkspaceModifyOperation {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private MVSResource dataset; // resource being targeted
	private byte[] changedRecords; // data to be written to template
    /**
     * Filled once in the constructor from the dataset and used as the second field of the command
     * string.
     */
    private String remoteDatase;                        // The name of the dataset in the MVS user file system
    private String templateName;
	private String requestType;
	private String localWorkspace;
	private String sessionID;
	/**
	 * Stays null until execute completes without error.
	 */
	protected IFile file;

	/**
	 * Constructor for FMIUpdate_PUTRECX_33_Operation.
	 * 
	 * @param dataset - Remote file resource
	 * @param templateName - the template name
	 * @param sessionID - Session id of the edit session
	 * @param changedRecords - the changed data set records. 
	 * @param requestType - the request type sent to the host
	 */
	public FMIUpdate_PUTRECX_33_Operation(MVSResource dataset, String templateName, String sessionID, byte[] changedRecords, String requestType) {

		this.dataset = dataset;
        remoteDatase  = FMIClientUtilities.getRemoteDataset(this.dataset);
        this.templateName = templateName;

		this.changedRecords = changedRecords;
		this.sessionID = sessionID;
		this.requestType = requestType;

		localWorkspace = FMIClientUtilities.getLocalPath(dataset);

		FMITrace.trace(FMIDataSetImpl.class, 2, "remoteDatase = " + remoteDatase);
		FMITrace.trace(FMIDataSetImpl.class, 2, "templateName = " + templateName);
		FMITrace.trace(FMIDataSetImpl.class, 2, "local Workspace = " + localWorkspace);
		FMITrace.trace(FMIDataSetImpl.class, 2, "Request Type = " + requestType);
	}

	public IFile getFile() {
		return file;
	}

	/**
	 * Uploads the changed records to the host for the given edit session and template.
	 *
	 * @see WorkspaceModifyOperation#execute(IProgressMonitor)
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {
		
		FMITrace.trace(this, 3, "execute ENTRY.");

		try {
			// The DataStore reached through this element is the one that hosts the MVS file system
			// miner used for the upload.
			DataElement de = FMIRSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();

			DataStore dstore = de.getDataStore();


			DataElement minerInfo = dstore.findMinerInformation("com.ibm.ftt.rse.mvs.server.miners.MVSFileSystemMiner");

			String byteStreamHandlerId = "FMIByteStreamHandlerDstore";
				String operationType = "updatePutRecX33";
				String command = operationType + "@" + remoteDatase + "@" + templateName + "@" + localWorkspace + "@" + 
								 requestType + "@" + sessionID;
				command = command.trim();
				// Backslashes in a local Windows path become forward slashes; trim only removes
				// whitespace at the two ends.
				command = command.replace('\\', '/');
				FMITrace.trace(this, 3, "remotePath: -replaceFile - " + operationType + " -" + command + "-");
				MVSFileTransferStatusListener statusListener = new MVSFileTransferStatusListener(
						command,
						RSEUIPlugin.getActiveWorkbenchShell(),
						dstore,
						minerInfo);

				// The listener is added before anything is sent, so a status update for this
				// command cannot arrive before it is registered.
				dstore.getDomainNotifier().addDomainListener(statusListener);
				
				try {
				// Reuses an existing status element named by the command; otherwise one is created
				// as "running" and a C_SET command is sent for the parent element.
				DataElement status = dstore.find(de, 2, command, 1 );

		        if (status == null)
		        {
		        	status = dstore.createObject(de, "uploadstatus", command );
		        	status.setAttribute( DE.A_SOURCE, "running");
		        	status.setAttribute( DE.A_VALUE, "");
		            DataElement updateStatus = de.getDataStore().findCommandDescriptor("C_SET" /* SetCommandId */ );
		            dstore.command(updateStatus, de, true);            
		        }

				// Sends the whole array; a null changedRecords throws NullPointerException here,
				// which the outer catch turns into InterruptedException.
				dstore.replaceFile(command, changedRecords, changedRecords.length, true, byteStreamHandlerId);
				
				statusListener.waitForUpdate();					
				} catch (Exception ex) {
					// The listener is removed on this failure path and again after a normal
					// return, so neither path leaves it registered.
					dstore.getDomainNotifier().removeDomainListener(statusListener);
					throw ex;
				}
				dstore.getDomainNotifier().removeDomainListener(statusListener);
				
				// A failure that the listener records is raised here with its message, and the
				// outer catch handles it.
				if (statusListener.uploadHasFailed()) {
					throw new Exception(statusListener.getErrorMessage());
				}
			
			file = dataset.getLocalResource();
		} catch (Exception e) {

			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages
					.getString("CRRZF2005e"), e));
			// Every failure, including a CoreException, leaves as InterruptedException carrying
			// only the message; the full exception goes only to the log above.
			throw new InterruptedException(e.getMessage());
		}

		FMITrace.trace(this, 3, "execute EXIT.");
	}

}
