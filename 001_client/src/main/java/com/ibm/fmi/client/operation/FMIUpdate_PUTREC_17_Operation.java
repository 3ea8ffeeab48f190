/*
 * Uploads a buffer of changed records for a data set to the host over a dstore connection, then
 * exposes the data set's local resource as the result. The constructor captures the data set,
 * session ID, bytes and request type, and derives the local workspace path and the remote template
 * path once, for execute to reuse. execute builds an '@'-joined remote path and attaches a
 * transfer status listener keyed on that path. It creates an upload-status element if the host has
 * none, replaces the remote file with the bytes, and blocks until the listener reports. Any
 * exception there is logged and rethrown as an InterruptedException; getFile returns null until
 * execute has completed without one.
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
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIUpdate_PUTREC_17_Operation extends WorkspaceModifyOperation 
{
	public static final String COPY_RIGHT = 
	  "  Licensed Materials - Property of Acme Software, 5724-T07, " +
	  "Copyright Acme Software 2007, 2010 " +
	  "All rights reserved.  US Government Users Restricted Rights "+
	  "- Use, duplication or disclosure restricted by GSA ADP "+
	  "Schedule Contract with Acme Software."; 

	private MVSResource dataset = null;
	private String sessionID = null;
	/**
	 * Sent as-is and whole: its length is the byte count passed to replaceFile, so a null buffer
	 * fails in execute and surfaces as an InterruptedException.
	 */
	private byte[] changedRecords = null;
	private String requestType = null;
	private String localWorkspace = null;
	private String fullyQualifiedRemoteTemplate = null;
	/**
	 * Stays null until execute reaches its last step, so callers must run the operation before
	 * reading it.
	 */
	protected IFile file = null;
	
	/**
	 * @param dataset
	 * @param sessionID
	 * @param changedRecords
	 * @param requestType
	 */
	public FMIUpdate_PUTREC_17_Operation(MVSResource dataset, String sessionID, byte[] changedRecords,String requestType) {
		this.dataset = dataset;
		this.sessionID = sessionID;
		this.changedRecords = changedRecords;
		this.requestType = requestType;
		// Both paths are computed here once and baked into the remote path in execute.
		this.localWorkspace = FMIClientUtilities.getLocalPath(dataset);
		
		this.fullyQualifiedRemoteTemplate =FMIClientUtilities.getFullyQualifiedRemotePath(dataset);									
		
		FMITrace.trace(FMIDataSetImpl.class,2,"local Workspace = " + this.localWorkspace);
		FMITrace.trace(FMIDataSetImpl.class,2,"fully Qualified Remote Template = " + this.fullyQualifiedRemoteTemplate);
		FMITrace.trace(FMIDataSetImpl.class,2,"Request Type = " + this.requestType);


	}
	
	/**
	 * Returns null if execute has not run or did not complete.
	 */
	public IFile getFile() {
		return file;
	}
	
	 /* (non-Javadoc)
	  * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
	  */
	 protected void execute(IProgressMonitor monitor)throws CoreException, InvocationTargetException, InterruptedException {
		 
		 FMITrace.trace(this,3,"execute ENTRY.");
		try{
			
			//Create a Dstore Data Element of the Remote Template
			//----------------------------------------------------
			DataElement de = FMIRSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
			DataStore dstore = de.getDataStore();
			
			// Passed to the listener together with the store.
			DataElement minerInfo = dstore.findMinerInformation("com.ibm.ftt.rse.mvs.server.miners.MVSFileSystemMiner"); //$NON-NLS-1$
			String byteStreamHandlerId = "FMIByteStreamHandlerDstore";		
			String operationType = "update";
			
			
			// For template T, local path L, request R and session S this yields "update@T@L@R@
			// @S"; the field before the session is a single space, which trim leaves alone because
			// it is not at either end.
			String remotePath = operationType + "@" + 
			this.fullyQualifiedRemoteTemplate + "@" + this.localWorkspace + "@" + this.requestType +
			"@ @" + this.sessionID;

			remotePath = remotePath.trim();
			// Backslashes, e.g. in a local path such as C:\ws\x, become forward slashes so the
			// same string is used for lookup, upload and listener matching.
			remotePath = remotePath.replace('\\','/');
			
			FMITrace.trace(this,3,"Remote Path: " + remotePath);

			// The listener is keyed on the final remotePath, so it must be built after trimming
			// and slash replacement.
			MVSFileTransferStatusListener listener = new MVSFileTransferStatusListener(remotePath,
					                                                                   RSEUIPlugin.getActiveWorkbenchShell(),
					                                                                   dstore,
					                                                                   minerInfo);
																											
			// Registered before the upload starts so no status notification can arrive unobserved.
			dstore.getDomainNotifier().addDomainListener(listener);
			try {

			//Find the DataElement status on the host
			//----------------------------------------
			DataElement result = dstore.find(de, 2, remotePath,1);
			// With no existing element, one of type "uploadstatus" is created, marked "running",
			// and C_SET is sent so the host sees it before the file is replaced.
			if (result == null){ //does not exist
				result = dstore.createObject(de, "uploadstatus", remotePath);
				result.setAttribute(4,"running");
				
				result.setAttribute(3,"");
				DataElement cmd = de.getDataStore().findCommandDescriptor("C_SET");	
				dstore.command(cmd, de, true);	

			}  

			//----------------------------------------
			//Upload the updated Data set
			//----------------------------------------
			dstore.replaceFile(remotePath, this.changedRecords, this.changedRecords.length,true,byteStreamHandlerId);

			// Blocks until the listener reports; the finally block detaches it. A reported failure
			// becomes an exception carrying the listener's message.
			listener.waitForUpdate();
			if (listener.uploadHasFailed()) 
				throw new Exception(listener.getErrorMessage());
			
			//Return the updated dataset
			//----------------------------
			file = dataset.getLocalResource(); 
			} finally {
				// Runs on success and on failure, so the listener is never left attached to the
				// notifier.
				dstore.getDomainNotifier().removeDomainListener(listener);
			}
			 
		}catch(Exception e){
			// The log entry keeps the full exception as its cause; the rethrown exception keeps
			// only the message.
			FMILogger.log(new Status(IStatus.ERROR,"com.ibm.ftt.rse.mvs.client.ui",Messages.getString("CRRZF2005e"),e));
			// Every failure, including a null buffer or a listener-reported upload error, reaches
			// callers as an InterruptedException.
			throw new InterruptedException(e.getMessage());
		}
		
		FMITrace.trace(this,3,"execute ENTRY.");
	} 
}
