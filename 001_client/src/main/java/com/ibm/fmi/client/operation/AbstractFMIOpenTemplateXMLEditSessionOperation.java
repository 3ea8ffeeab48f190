/*
 * Workspace operation that opens a template edit session on the host and, depending on its type,
 * downloads the template's XML records to the workstation. execute sends
 * C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX, keeps the returned session ID, and unless the type
 * is NO_DOWNLOAD sends C_FMI_DOWNLOAD_TEMPLATE_XML_FOR_EDIT_16_GETREC with that ID and a request
 * type derived from the type. An FMIClientException is routed through throwError, which builds a
 * status, closes the session when one was opened and throws CoreException. Callers read
 * getSessionID and getFile after running the operation; both stay null before execute runs.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Class which gathers data needed (ie Fields, Conditional implications) about
 * the inferred or supplied template (ie template path, options, etc) This class
 * is spawned as a result of the C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX
 * command
 *
 * @see FMIClientUtilities
 * @see FMIRSEClientWrapper
 */
public abstract class AbstractFMIOpenTemplateXMLEditSessionOperation extends
		WorkspaceModifyOperation {

	final static public String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government " + 
		"Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
    /**
     * Selects the download request: COPYBOOK sends "copybooks", DESCRIBE sends "describe", GETREC
     * sends "getrec", and NO_DOWNLOAD skips the download command entirely.
     */
    protected enum OpenTemplateEditSessionType {NO_DOWNLOAD, GETREC, COPYBOOK, DESCRIBE };
    
	protected  MVSResource targetResource;
	protected  OpenTemplateEditSessionType type;
    /**
     * Set from the open command's XML results only on success; it is sent as the download's fourth
     * argument and is what throwError uses to close the session.
     */
    protected  String sessionID;
	protected  IFile file;

	public AbstractFMIOpenTemplateXMLEditSessionOperation(MVSResource targetResource, OpenTemplateEditSessionType type) {
        this.targetResource = targetResource;
        this.type = type;
	}

	/**
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException, InterruptedException {

		try {
			DataElement dataElement = targetResource.getDataElement();
			// Assigned before any host command, so getFile returns the local file even if a later
			// command fails.
			file = targetResource.getLocalResource();
            
            /*******************************************************************
             * Retrieve the Template 
             ******************************************************************/
            
            // Generate File Path from MVSResource
			DataElement[] dArgs = new DataElement[5];
			// The same remote path becomes the first argument of both the open and the download
			// command.
			String fullyQualifiedRemotePath = FMIClientUtilities
	        .getFullyQualifiedRemotePath(targetResource);
            
            // Generate Data Element FMI Spawn Command
			dArgs[0] = FMIRSEClientWrapper.argument(targetResource, fullyQualifiedRemotePath);
			// Sent as the text "true" or "false".
			dArgs[1] = FMIRSEClientWrapper.argument(targetResource, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
			dArgs[2] = FMIRSEClientWrapper.argument(targetResource, "true");
			// No session exists yet, so the session argument is null; the host's reply supplies
			// the ID.
			dArgs[3] = FMIRSEClientWrapper.argument(targetResource, null);
			// Only this argument is built with the extra false flag, and it is not written to the
			// trace below.
			dArgs[4] = FMIRSEClientWrapper.argument(targetResource, "SETL OVERRIDE=NO", false);

			// Output the Sent Command to the Trace
			FMITrace.trace(this,1,"Sending Command = " + "C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX");
			FMITrace.trace(this,2,"Data Element 1-Template Path = " + dArgs[0]);
			FMITrace.trace(this,2,"Data Element 2-Debug Mode = " + dArgs[1]);
			FMITrace.trace(this,2,"Data Element 3-use_DS_Temp_Name = " + dArgs[2]);
			FMITrace.trace(this,2,"Data Element 4-sessionID = " + dArgs[3]);

			FFSResponse ffsResponse = null;

			// Open Template
			try {
                // A RemoteFileException is printed and rethrown so the outer handler can log it
                // and convert it.
                ffsResponse = FMIRSEClientWrapper.command(targetResource, "C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX", dArgs, 60, true, monitor);
			} catch (RemoteFileException re) {
				re.printStackTrace();
				throw re;
			}

			if (dataElement != null) {
				// Marks the resource's data element as updated once the open command has returned.
				dataElement.setUpdated(true);
			}

			// save off the current workstation path of the resource
			String workstationPath = FMIClientUtilities.getLocalPath(targetResource);

			/*******************************************************************
			 * Monitor/Query the Response of Open XML Edit Session Command
			 ******************************************************************/
			FMITrace.trace(this,1,"Waiting for a FM response on command " + "C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX");
			// On failure the local records file is removed, the error is logged and wrapped, and
			// the monitor is canceled; if wrapFFSError returns normally, execution still falls
			// through to the final progress calls.
			if (!ffsResponse.isSuccess()) {
				FMIClientUtilities.cleanUpRecordsFile(workstationPath);
				FMILogger.log(new Status(IStatus.ERROR,"com.ibm.ftt.rse.mvs.client.ui",Messages.getString("CRRZF6002e",new Object[]{"C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX"})));
                FMIClientUtilities.wrapFFSError(ffsResponse);
				monitor.setCanceled(true);
			} else {
				FMITrace.trace(this, 1,"Response OK, continue....");
				monitor.worked(50);

				// Pull the sessionID and save off for future use
				sessionID = ffsResponse.getResultsForXML();
				
				/***********************************************************
				 * Retrieve the XML Data Records
				 * 
				 **********************************************************/
				// Skip step of downloading XML in the case of a macro
				if (type != OpenTemplateEditSessionType.NO_DOWNLOAD) {
    				// Example: type DESCRIBE yields "describe", and any type other than COPYBOOK
    				// or DESCRIBE yields "getrec".
    				String requestType = (type == OpenTemplateEditSessionType.COPYBOOK ? "copybooks" : 
                     					  type == OpenTemplateEditSessionType.DESCRIBE ? "describe" :
                     					 "getrec");
                    
                	DataElement[] dArgs2 = new DataElement[4];
                	dArgs2[0] = FMIRSEClientWrapper.argument(targetResource,fullyQualifiedRemotePath);
                	// workstation path comes from the results of the template name passed in
                    dArgs2[1] = FMIRSEClientWrapper.argument(targetResource, workstationPath, false);
                	dArgs2[2] = FMIRSEClientWrapper.argument(targetResource, requestType);
                	dArgs2[3] = FMIRSEClientWrapper.argument(targetResource, sessionID);
                    
                	FMITrace.trace(this,1,"Sending Command = " + "C_FMI_DOWNLOAD_TEMPLATE_XML_FOR_EDIT_16_GETREC");
                	FMITrace.trace(this,2,"Data Element 1-Dataset = " + dArgs2[0]);
                	FMITrace.trace(this,2,"Data Element 2-Workstation path = " + dArgs2[1]);
                	FMITrace.trace(this,2,"Data Element 3-Request Type = " + dArgs2[2]);
                	FMITrace.trace(this,2,"Data Element 4-sessionID = " + dArgs2[3]);
                    
                	try{
                        ffsResponse = FMIRSEClientWrapper.command(targetResource,
                                "C_FMI_DOWNLOAD_TEMPLATE_XML_FOR_EDIT_16_GETREC",
                                dArgs2,
                                monitor);
                    }catch (RemoteFileException re) {
                        re.printStackTrace();
                        throw re;
                    }
                    
                    /*******************************************************************
                     * Monitor/Query the Response of Download Template Records Command
                     ******************************************************************/
                    FMITrace.trace(this, 1,"Waiting for a FM response on command " + "C_FMI_DOWNLOAD_TEMPLATE_XML_FOR_EDIT_16_GETREC");
                    // Same cleanup as the open failure, except that the monitor is canceled first.
                    if (!ffsResponse.isSuccess()) {
                    	monitor.setCanceled(true);
                        FMIClientUtilities.cleanUpRecordsFile(workstationPath);
                        FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui",Messages.getString("CRRZF6002e",
                                new Object[] {"C_FMI_DOWNLOAD_TEMPLATE_XML_FOR_EDIT_16_GETREC" })));
                        FMIClientUtilities.wrapFFSError(ffsResponse);
                    } else {
                    	FMITrace.trace(this, 1, "Response OK, continue....");
                	}
                }
			}

			// Reached after success, after NO_DOWNLOAD skips the download, or after a failure
			// branch whose wrapFFSError did not throw.
			monitor.worked(100);

			monitor.done();
		} catch (FMIClientException ce) {
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui",Messages.getString("CRRZF6001e"),ce));
			FMITrace.trace(this,2,"FMIClientException Detail =" + ce.getDetail());
			throwError(ce, monitor);
		} catch (RemoteFileException re) {
			FMILogger.log(new Status(IStatus.ERROR,"com.ibm.ftt.rse.mvs.client.ui",Messages.getString("CRRZF6001e"),re));
			// A message naming a C_FMI_ command becomes a new FMIClientException passed to
			// throwError, whose CoreException means the InterruptedException below is not reached;
			// any other remote error becomes an InterruptedException carrying the original
			// message.
			if (re.getMessage().contains("C_FMI_")) {
				throwError(new FMIClientException(22, 94,Messages.getString("CRRZF6001e")), monitor);
			} 
			throw new InterruptedException(re.getMessage());
		}
	}

	/**
	 * Converts the exception into an IStatus, cancels the monitor, closes any open edit session
	 * and always finishes by throwing CoreException with that status.
	 */
	protected void throwError(FMIClientException ce, IProgressMonitor monitor)
			throws CoreException {
		FMITrace.trace(this, 3, "throwError ENTRY.");
		IStatus[] detailStatus = null;
		IStatus parentStatus = null;
		boolean editOpen = false;
		
		// The flag is captured here because the listing step below clears moreDetailAvailable, and
		// the session must still be closed afterwards.
		if (ce.moreDetailAvailable()) {
			editOpen = true;
		}
		//extract out the listing and add it to the GUI error message detail
		if (ce.moreDetailAvailable() && ((ce.getMessage().contains("FMNBE046"))) && ce.getSessionID() != null && !ce.getSessionID().equals("")){
			String compilerListing = FMIClientUtilities.pullCompilerListing(targetResource, ce.getSessionID(), FMIClientUtilities.getFullyQualifiedRemotePath(targetResource), monitor);
			FMITrace.trace(this, 3, "Compiler Listing:\n" + compilerListing);
			ce.setDetail(ce.getDetail() + "\n\n" + compilerListing);
			ce.setMoreDetailAvailable(false);
		}
		
		String message = Messages.getString("CRRZF2000i");
		// A non-empty detail produces a MultiStatus with that detail as its single child;
		// otherwise a plain Status carries only the exception message.
		if(ce.getDetail() != null && !ce.getDetail().equals("")) {
			detailStatus = new Status[1];
			detailStatus[0] = new Status(IStatus.ERROR, message, 0, ce
					.getDetail(), ce);
		}
		if (detailStatus == null) {
			parentStatus = new Status(IStatus.ERROR, message, 0, ce
					.getMessage(), null);
		} else {
			parentStatus = new MultiStatus(message, 0, detailStatus, ce
					.getMessage(), ce);
		}
		monitor.setCanceled(true);

		// If 'More Detail Available' an edit session is open and has to be closed
		if (editOpen){
			// The close request uses this operation's sessionID field, not the exception's, and
			// its own NullProgressMonitor because the caller's monitor has just been canceled.
			try {
				//close the editor stuff so the list view is refunctional
				FMIClientUtilities.sendCloseQuitEditorSessionRequest(new NullProgressMonitor(), targetResource,sessionID, null);
			} catch(Exception fe){
				// A failed close is only logged, so the CoreException below is still thrown.
				FMILogger.log(new Status(IStatus.ERROR,"com.ibm.ftt.rse.mvs.client.ui",Messages.getString("CRRZF2004e"),fe));
			}
		}
		
		FMILogger.log(new Status(IStatus.ERROR,"com.ibm.ftt.rse.mvs.client.ui",Messages.getString("CRRZF2005e") + parentStatus));
		FMITrace.trace(this, 3, "throwError EXIT.");
		throw new CoreException(parentStatus);
	}

	/**
	 * Null until the open command succeeds.
	 */
	public String getSessionID() {
		return sessionID;
	}

	/**
	 * Null until execute has started.
	 */
	public IFile getFile() {
        return file;
    }

}
