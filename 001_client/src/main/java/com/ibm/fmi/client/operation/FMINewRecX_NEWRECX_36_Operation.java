/*
 * Sends a buffer of changed records to the host as a NEWRECX request over the RSE DataStore
 * connection and, once the host reports the transfer, exposes the local copy of the data set. The
 * constructor takes the data set name, template name, local workspace path, request type and
 * session ID from the resource. execute joins them into one '@'-separated path that names the
 * upload, registers a transfer status listener, replaces the remote file with the record bytes and
 * blocks until the listener reports. Any failure, including one the listener reports, is logged
 * and rethrown as InterruptedException.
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
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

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

/**
 * Uploads changed records to the remote data set for a NEWRECX request.
 */
public class FMINewRecX_NEWRECX_36_Operation extends WorkspaceModifyOperation {

  public final static String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, " //$NON-NLS-1$
      + "Copyright IBM Corp. 2007, 2010 All rights reserved. " //$NON-NLS-1$
      + " US Government Users Restricted Rights - " //$NON-NLS-1$
      + "Use, duplication or disclosure restricted by GSA " //$NON-NLS-1$
      + "ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  private MVSResource mvsResources;
  /**
   * Sent as-is; execute passes the whole array length to replaceFile, so the array must not be
   * null.
   */
  private byte[] changedRecords;
  private String datasetName;
  private String templateName;
  private String requestType;
  private String localWorkspace;
  private String sessionID;

  /**
   * Set only after an upload finishes without a reported failure, so getFile returns null before
   * execute runs or after it fails.
   */
  protected IFile file; // result

  /**
   * Derives every request field here, so the values traced below are the ones execute later sends.
   */
  public FMINewRecX_NEWRECX_36_Operation(ZOSResourceImpl resource, String sessionID, byte[] changedRecords, String requestType) {
    mvsResources = resource.getMvsResource();
    datasetName = FMIClientUtilities.getRemoteDataset(mvsResources);
    templateName = FMIClientUtilities.getTemplateName(resource);
    this.requestType = requestType;
    this.sessionID = sessionID;
    localWorkspace = FMIClientUtilities.getLocalPath(mvsResources);
    this.changedRecords = changedRecords;
    FMITrace.trace(FMIDataSetImpl.class, 2, "local Workspace = " + localWorkspace);
    FMITrace.trace(FMIDataSetImpl.class, 2, "Remote Dataset = " + datasetName);
    FMITrace.trace(FMIDataSetImpl.class, 2, "Template Name = " + templateName);
    FMITrace.trace(FMIDataSetImpl.class, 2, "Request Type = " + requestType);
    FMITrace.trace(FMIDataSetImpl.class, 2, "SessionID = " + sessionID);
  }

  public IFile getFile() {
    return file;
  }

  protected void execute(IProgressMonitor monitor)
      throws CoreException, InvocationTargetException, InterruptedException {
    FMITrace.trace(this, 3, "execute ENTRY.");
    try 
    {
     	// The file-system miner entry is looked up only to hand to the status listener.
     	DataElement de = (FMIRSEClientWrapper.getObjectForMinerVersion(mvsResources)).getDataElement();
    	DataStore dstore = de.getDataStore();
    	DataElement minerInfo = dstore.findMinerInformation("com.ibm.ftt.rse.mvs.server.miners.MVSFileSystemMiner");
    	String byteStreamHandlerId = "FMIByteStreamHandlerDstore";
    	String operationType = "newrecx";
    	String remotePath = (operationType + "@" + datasetName
	    		+ "@" + templateName + "@" + localWorkspace + "@" + requestType + "@" + sessionID).trim();
	    System.out.println("NewRECX Session ID is " + sessionID);
    	remotePath = remotePath.replace('\\', '/');
    	FMITrace.trace(this, 3, "remotePath: " + "-replaceFile - " + operationType + " -" + remotePath + "-");
    	// The listener is keyed on the final path string, so it is built after the replacement and
    	// registered before replaceFile starts the transfer.
    	MVSFileTransferStatusListener listener = new MVSFileTransferStatusListener(remotePath, RSEUIPlugin.getActiveWorkbenchShell(), dstore, minerInfo);
    	dstore.getDomainNotifier().addDomainListener(listener);
    	try {
    	// Create the upload status data element first so the upload can be tracked.
    	DataElement result = dstore.find(de, 2, remotePath, 1);			
		// Reuses a status element already under this path; otherwise it creates one marked running
		// with an empty message and pushes it with C_SET.
		if (result == null) {
			result = dstore.createObject(de, "uploadstatus", remotePath);
			result.setAttribute(4, "running");
			result.setAttribute(3, "");
			DataElement cmd = de.getDataStore().findCommandDescriptor("C_SET");
			dstore.command(cmd, de, true);		
		}
    	dstore.replaceFile(remotePath, changedRecords, changedRecords.length, true, byteStreamHandlerId);
    	
    	// Blocks the operation thread until the listener sees the status change.
    	listener.waitForUpdate();
    	} finally {
    	// Removed in finally so a failed upload or wait does not leave the listener attached to
    	// the store's notifier.
    	dstore.getDomainNotifier().removeDomainListener(listener);
    	}
    					
		// A reported failure becomes an exception here so it takes the same logging path as
		// transport errors.
		if (listener.uploadHasFailed()) {
			throw new Exception(listener.getErrorMessage());
		}
		file = mvsResources.getLocalResource();
    } 
    catch (Exception e) {
    	// Every error is logged as CRRZF2005e and surfaced as InterruptedException carrying only
    	// the message text, so callers lose the original exception type.
    	FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e"), e)); //$NON-NLS-1$
        throw new InterruptedException(e.getMessage());
    }
	FMITrace.trace(this, 3, "execute ENTRY.");
  }
}
