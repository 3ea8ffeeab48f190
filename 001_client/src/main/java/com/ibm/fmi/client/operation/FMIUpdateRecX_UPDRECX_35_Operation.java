package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.resources.zos.filesystem.impl.FMIDataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.util.MVSFileTransferStatusListener;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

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
 * The FMIUpdateRecX_UPDRECX_35_Operation sends changed records of a template
 * edit session to the host using an "updrecx" request.
 */
public class FMIUpdateRecX_UPDRECX_35_Operation extends WorkspaceModifyOperation {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	private ZOSResourceImpl resource; // resource being targeted
	private MVSResource mvsResources; 
	private byte[] changedRecords; // data to be written to template
    private String datasetName;                        // The name of the dataset in the MVS user file system
    private String templateName;
	private String requestType;
	private String localWorkspace;
	private String fullyQualifiedRemoteTemplate;
	private String sessionID;
	protected IFile file;

	/**
	 * Constructor for FMIUpdateRecX_UPDRECX_35_Operation.
	 * 
	 * @param resource - Remote file resource
	 * @param sessionID - Session id of the edit session
	 * @param changedRecords - the changed data set records. 
	 * @param requestType - the request type sent to the host
	 */
	public FMIUpdateRecX_UPDRECX_35_Operation(ZOSResourceImpl resource, String sessionID, byte[] changedRecords, String requestType) {
		// The dataset name, template name and local path are worked out once here and stored, so
		// execute sends the values the resource had when this operation was built.
		mvsResources = resource.getMvsResource();
        datasetName  = FMIClientUtilities.getRemoteDataset(mvsResources);
		templateName = FMIClientUtilities.getTemplateName(resource);
		
		this.requestType = requestType;
		this.sessionID = sessionID;
		localWorkspace = FMIClientUtilities.getLocalPath(mvsResources);

		this.changedRecords = changedRecords;
		
		FMITrace.trace(FMIDataSetImpl.class, 2, "local Workspace = " + localWorkspace);
		FMITrace.trace(FMIDataSetImpl.class, 2, "Remote Dataset = " + datasetName);
		FMITrace.trace(FMIDataSetImpl.class, 2, "Template Name = " + templateName);
		FMITrace.trace(FMIDataSetImpl.class, 2, "Request Type = " + requestType);
		FMITrace.trace(FMIDataSetImpl.class, 2, "SessioniD = " + sessionID);
	}

	/**
	 * Stays null until execute has finished without error, because it is assigned only after the
	 * upload is confirmed.
	 */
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
			DataElement de = FMIRSEClientWrapper.getObjectForMinerVersion(mvsResources).getDataElement();

			DataStore dstore = de.getDataStore();


			DataElement minerInfo = dstore.findMinerInformation("com.ibm.ftt.rse.mvs.server.miners.MVSFileSystemMiner");

			String byteStreamHandlerId = "FMIByteStreamHandlerDstore";
				String operationType = "updrecx";
				// This string is both the upload path and the key of the status element, so the
				// listener, find, createObject and replaceFile must all get the identical text.
				// Fields are joined by '@' in a fixed order, and a null sessionID appears as the
				// text "null".
				String command = operationType + "@" + datasetName + "@" + templateName + "@" + localWorkspace + "@" + 
				 				 requestType + "@" +  sessionID;
				command = command.trim();
				// Covers the whole command, so a local path such as C:\ws\t is sent as C:/ws/t.
				command = command.replace('\\', '/');
				FMITrace.trace(this, 3, "remotePath: -replaceFile - " + operationType + " -" + command + "-");
				MVSFileTransferStatusListener statusListener = new MVSFileTransferStatusListener(
						command,
						RSEUIPlugin.getActiveWorkbenchShell(),
						dstore,
						minerInfo);

				// The listener is registered before the upload starts so that a status reply
				// arriving early is not missed.
				dstore.getDomainNotifier().addDomainListener(statusListener);
				try {
				
				// A status element already present for this exact command is reused. Otherwise one
				// is created as running with an empty value and pushed with the C_SET command.
				DataElement status = dstore.find(de, 2, command, 1 );

		        if (status == null)
		        {
		        	status = dstore.createObject(de, "uploadstatus", command );
		        	status.setAttribute( DE.A_SOURCE, "running");
		        	status.setAttribute( DE.A_VALUE, "");
		            DataElement updateStatus = de.getDataStore().findCommandDescriptor("C_SET" /* SetCommandId */ );
		            dstore.command(updateStatus, de, true);            
		        }

				// A null changedRecords fails here with NullPointerException and, like every
				// failure in this block, ends as an InterruptedException.
				dstore.replaceFile(command, changedRecords, changedRecords.length, true, byteStreamHandlerId);
				
				// Blocks until the listener reports a status for this command. The listener is
				// removed after that, or as soon as any step above fails.
				statusListener.waitForUpdate();					
				} finally {
				dstore.getDomainNotifier().removeDomainListener(statusListener);
				}
				
				// A failed upload is turned into an exception so it takes the same logging and
				// rethrow path as any other error.
				if (statusListener.uploadHasFailed()) {
					throw new Exception(statusListener.getErrorMessage());
				}
			
			file = mvsResources.getLocalResource();
		} catch (Exception e) {

			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages
					.getString("CRRZF2005e"), e));
			// Callers get only an InterruptedException with the message. The original exception
			// and its type are kept only in the log.
			throw new InterruptedException(e.getMessage());
		}

		FMITrace.trace(this, 3, "execute EXIT.");
	}

}
