/*
 * Downloads the records of an MVS dataset into its local workspace file over the remote command
 * channel, and can first open an edit or browse session and download its XML template. The execute
 * method clears leftover local files and calls getFileXML with position 0 and pullRecords true,
 * with no new session opened, so the session ID from the constructor is used. The public
 * getFileXML can also be called with editSession true. In that case it replaces the shared
 * sessionID field with the one the host returns, and the later template and record commands use
 * that ID. Client errors go through throwError, which builds a status tree, cancels the monitor,
 * may close the host session, and always ends by throwing CoreException.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.resources.zos.filesystem.impl.FMIDataSetImpl;
import com.ibm.ftt.resources.zos.PBSystemIFileProperties;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/*
 * Download records using Get record (GETRECX) 3.2 command.
 * A sessionID is sent along with the download commands.
 */

public class FMIGetRecX_32_Operation extends WorkspaceModifyOperation {
    
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    protected MVSResource tgtResource;

    protected String     templateName;
    
    protected String requestType;

    /**
     * The three-argument constructor leaves this field and sessionID null, and getFileXML passes
     * this field on to getDatasetProperties.
     */
    protected ZOSResourceImpl zosRes;
    
    /**
     * This is set by the five-argument constructor and replaced in getFileXML when an edit or
     * browse session is opened. The template, record and close commands send it.
     */
    private String sessionID;

    /**
     * This is null until execute stores the file that getFileXML returns.
     */
    protected IFile   file;
    
    public FMIGetRecX_32_Operation(MVSResource rsc, String templateName, String requestType) {
        
        this.tgtResource = rsc;
        this.templateName = templateName;
        this.requestType = requestType;
        this.file = null;
        FMITrace.trace(this, 3, "templateName: " + templateName); //$NON-NLS-1$
        FMITrace.trace(this, 3, "requestType: " + requestType); //$NON-NLS-1$
        
    }
    
    public FMIGetRecX_32_Operation(ZOSResourceImpl zosRes,MVSResource rsc, String templateName, String sessionID, String requestType) {
        
        this.zosRes = zosRes;
    	this.tgtResource = rsc;
        this.templateName = templateName;
        this.file = null;
        this.sessionID = sessionID;
        this.requestType = requestType;
        FMITrace.trace(this, 3, "templateName: " + templateName); //$NON-NLS-1$
        FMITrace.trace(this, 3, "requestType: " + requestType); //$NON-NLS-1$
    }

    /**
     * @return
     */
    public IFile getFile() {
        return file;
    }
    
    /**
     * Tells the host to close and quit the session named by sessionID for tgtResource. Any
     * exception is swallowed, because this runs only while an error is already being reported.
     */
    protected void closeQuitEditSession() {
		FMITrace.trace(this, 3, "closeQuitEditSession ENTRY/EXIT."); //$NON-NLS-1$
        try {
            FMIClientUtilities.sendCloseQuitEditorSessionRequest(new NullProgressMonitor(),  
            		                                            tgtResource, sessionID,templateName);
        } catch (Exception e) {
            // doesn't matter, we are cleaningup...
        }        
    }
    
    protected void throwError(FMIClientException ce, IProgressMonitor monitor) throws CoreException {
        
		FMITrace.trace(this, 3, "throwError ENTRY."); //$NON-NLS-1$

        IStatus[] detailStatus = (IStatus[]) null;
        IStatus parentStatus = null;
        // The flag is read before the block below can clear it. If the compiler listing is pulled,
        // the session is still closed at the end.
        boolean editOpen = ce.moreDetailAvailable();
        
        // The listing is pulled through the still-open session, so this must happen before
        // closeQuitEditSession. Clearing the flag afterwards stops the exception from offering
        // further detail.
        if (ce.moreDetailAvailable() && ce.getMessage().contains("FMNBE046")) { //$NON-NLS-1$

    		// pull the compiler listing as the error detail
            ce.setDetail(FMIClientUtilities.pullCompilerListing(tgtResource, sessionID, templateName, monitor));        		
            ce.setMoreDetailAvailable(false);
        }
        
        // A child status is created only when the exception has non-null, non-empty detail text.
        // Otherwise the parent is a plain Status that holds only the main message.
        if (ce.getDetail() != null && !ce.getDetail().equals("")) { //$NON-NLS-1$
            detailStatus = new Status[1];
            detailStatus[0] = new Status(IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, ce.getDetail(), ce); //$NON-NLS-1$
        }
                    
        // There is a main message, as well as optional detailed messages.
        parentStatus =  
            (detailStatus == null) ?
            new Status(IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, ce.getMessage(), null) :   //$NON-NLS-1$
            new MultiStatus(Messages.getString("FMIClientUtilities.EditorName"), 0, detailStatus, ce.getMessage(), ce); //$NON-NLS-1$
            
        // The monitor is canceled before the session is closed and the error is logged.
        monitor.setCanceled(true);
            
        // if edit session started, then end it
        if (editOpen) {
            closeQuitEditSession();
        }        
        
        // log and throw the parent status object
        FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e", new Object[]{parentStatus}))); //$NON-NLS-1$ //$NON-NLS-2$

        FMITrace.trace(this, 3, "throwError EXIT."); //$NON-NLS-1$
        // This method never returns normally, so callers can rely on it to end their flow.
        throw new CoreException(parentStatus);
    }

    @Override
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException,
            InterruptedException {
		FMITrace.trace(this, 3, "execute ENTRY."); //$NON-NLS-1$
        
        // The local path is taken from tgtResource before any remote call, and that path's
        // leftover files are removed.
        String localDatasetName = FMIClientUtilities.getLocalPath(tgtResource);
        
    	// clean up any leftover files from the last edit session
        FMIClientUtilities.cleanUpLocalFiles(localDatasetName);

        try {
            monitor.beginTask("FMIDownload", 100); //$NON-NLS-1$
            // do the real work
            file = getFileXML(zosRes, tgtResource, monitor, templateName, 0, true, false, false, requestType);
        } catch (FMIClientException ce) {
            FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), ce)); //$NON-NLS-1$ //$NON-NLS-2$
            // throwError always throws CoreException, so execute stops here.
            throwError(ce, monitor);
		} catch (RemoteFileException re) {
            // Failures whose message names a C_FMI_ command become error 22 through throwError,
            // which throws. Only other remote failures reach the lines below and become an
            // InterruptedException that carries the original message.
            if (re.getMessage().contains("C_FMI_")) { //$NON-NLS-1$
                FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), re)); //$NON-NLS-1$ //$NON-NLS-2$
                throwError(new FMIClientException(22, 94, Messages.getString("CRRZF6001e")), monitor); //$NON-NLS-1$
            }
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e", new Object[]{re.getMessage()}))); //$NON-NLS-1$ //$NON-NLS-2$
    		throw new InterruptedException(re.getMessage());
		}

		FMITrace.trace(this, 3, "execute EXIT."); //$NON-NLS-1$
	}

    /**
     * Download records from OS390
     * 
     * @param zosRes
     * @param dataset
     * @param monitor
     * @param templateName
     * @param position
     * @param pullRecords
     * @param readOnly
     * @param editSession
     * @param requestType
     * @return
     * @throws InterruptedException
     * @throws RemoteFileException
     * @throws FMIClientException
     */
    public IFile getFileXML(ZOSResourceImpl zosRes, MVSResource dataset, IProgressMonitor monitor,
            String templateName, int position, boolean pullRecords, boolean readOnly, Boolean editSession, String requestType)
    throws InterruptedException, RemoteFileException, FMIClientException {
		FMITrace.trace(FMIDataSetImpl.class, 3, "getFile ENTRY."); //$NON-NLS-1$
        
        String            workstationPath = FMIClientUtilities.getLocalPath(dataset);
        FFSResponse       ffsResponse     = null;

        // This file is returned in every case, even when pullRecords is false and nothing is
        // downloaded.
        IFile file = dataset.getLocalResource(); 
        
        // Take care of details for preparing output.  The setting of these values is important
        DataElement dataElement =
                FMIRSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
        DataStore dataStore = dataElement.getDataStore();
        // The current value of attribute 7 is saved so it can be restored after the record
        // download, which happens only inside the pullRecords branch.
        String localPath = dataStore.getAttribute(7);
                
        // If this is an open, start the edit or browse session
        if (editSession) {
        	
        	String openCommand = "C_FMI_OPEN_EDIT_XML_SESSION_22_DSE"; //$NON-NLS-1$
        	String commandDescription = "CRRZF0002i"; //$NON-NLS-1$
        	
            // A read-only open uses the browse command and its progress text instead of the edit
            // ones.
            if (readOnly) {
	        	openCommand = "C_FMI_OPEN_BROWSE_XML_SESSION_21_DSB"; //$NON-NLS-1$        		
	        	commandDescription = "CRRZF0003i"; //$NON-NLS-1$
            }

        	String    parentPath = file.getParent().getLocation().makeAbsolute().toOSString();
        	
        	// The absolute OS path of the local file's parent folder is stored in attribute 8
        	// before the open command is sent, and it is not reset later.
        	dataStore.setAttribute(8, parentPath);
        	
        	DataElement[] args = new DataElement[8];
            args[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
            args[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset)); 
            args[2] = FMIRSEClientWrapper.argument(dataset, workstationPath, false);
            args[3] = FMIRSEClientWrapper.argument(dataset, templateName);
            args[4] = FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getLocalTemplateName(workstationPath),false);
    		args[5] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
    	    args[6] = FMIRSEClientWrapper.argument(dataset, (String)FMIClientUtilities.getEditorPreferences(FMIClientUtilities.PREF_COMPILER_LANG));
    	    
    	    // The session does not exist yet, so the session-ID slot is sent as null.
    	    args[7] = FMIRSEClientWrapper.argument(dataset, null);
    	    
    	    FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + openCommand); //$NON-NLS-1$    	    
    	    FMITrace.trace(FMIDataSetImpl.class, 3, "Remote Dataset = " + args[0]); //$NON-NLS-1$
    	    FMITrace.trace(FMIDataSetImpl.class, 3, "Remote Member = " + args[1]); //$NON-NLS-1$
    	    FMITrace.trace(FMIDataSetImpl.class, 3, "Workstation path = " + args[2]); //$NON-NLS-1$
    	    FMITrace.trace(FMIDataSetImpl.class, 3, "Template Name= " + args[3]); //$NON-NLS-1$
    	    FMITrace.trace(FMIDataSetImpl.class, 3, "Local Template = " + args[4]); //$NON-NLS-1$
    	    FMITrace.trace(FMIDataSetImpl.class, 3, "Compiler language = " + args[6]); //$NON-NLS-1$
    	    FMITrace.trace(FMIDataSetImpl.class, 3, "Session ID = " + args[7]); //$NON-NLS-1$
    	    
    	    monitor.setTaskName(Messages.getString(commandDescription));
    	    
    	    FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + openCommand); //$NON-NLS-1$
    	    ffsResponse = FMIRSEClientWrapper.command(dataset, openCommand, args, 
    	    		                                  60, true, monitor);            
            
            // The session ID is read from the response before success is checked. From here on,
            // the field is used by the template, record and close requests.
            sessionID = ffsResponse.getResultsForXML();
            
            if (!ffsResponse.isSuccess())
	    	     {
            	FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] { openCommand })));                 //$NON-NLS-1$ //$NON-NLS-2$
            	FMIClientUtilities.wrapFFSError(ffsResponse);
            	}
 
            // Mark the DataElement as having been updated
            dataElement.setUpdated(true);
        }
        
	    FMITrace.trace(FMIDataSetImpl.class, 1, "Pull XML records?..."+pullRecords); //$NON-NLS-1$
        if (pullRecords) {
            // The template is downloaded only for a non-null, non-empty template name. Otherwise
            // the flow goes straight to the records, and the monitor is not advanced to 60.
            if (templateName != null && !templateName.equals("")) { //$NON-NLS-1$
            	
               // Download the XML template into the local file system
          	    
        	    DataElement[] templateArgs = new DataElement[6];
                templateArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
                templateArgs[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset)); 
                templateArgs[2] = FMIRSEClientWrapper.argument(dataset, templateName);
                templateArgs[3] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getLocalTemplateName(workstationPath), false);
                templateArgs[4] = FMIRSEClientWrapper.argument(dataset, requestType);
    		    templateArgs[5] = FMIRSEClientWrapper.argument(dataset, sessionID);

    		    FMITrace.trace(FMIDataSetImpl.class, 1, "Sending Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34"); //$NON-NLS-1$
    		    FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 1-RemoteDataset = " + FMIClientUtilities.getRemoteDataset(dataset)); //$NON-NLS-1$
    		    FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 2-templateName = " + templateName); //$NON-NLS-1$
    		    FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 3-local Path = " + FMIClientUtilities.getLocalTemplateName(workstationPath)); //$NON-NLS-1$
    		    FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 4-Request Type = " + requestType); //$NON-NLS-1$
    		    FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 5-SessionID = " + sessionID); //$NON-NLS-1$
    		    
    		    monitor.setTaskName(Messages.getString("CRRZF2001i")); 

    		    FMITrace.trace(FMIDataSetImpl.class, 1, "Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34"); //$NON-NLS-1$
    		    ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34",  //$NON-NLS-1$
    				    templateArgs, 20, true, monitor);
    		    FMITrace.trace(FMIDataSetImpl.class, 1, "Verifying response....."); //$NON-NLS-1$

                // On failure, the local files are removed and the host session is closed before
                // the error is logged and passed to wrapFFSError.
                if (!ffsResponse.isSuccess()) {
            	    FMIClientUtilities.cleanUpLocalFiles(workstationPath);
                	FMIClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID,templateName);
            	    FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] { "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34" }))); //$NON-NLS-1$ //$NON-NLS-2$
                    FMIClientUtilities.wrapFFSError(ffsResponse);
                }
        		
    		    FMITrace.trace(FMIDataSetImpl.class, 1, "Response successfull....."); //$NON-NLS-1$
        		
                monitor.worked(60);
            }

        	FMITrace.trace(FMIDataSetImpl.class, 1, "Getting Records ....."); //$NON-NLS-1$
        	
            FMIEditSessionProperties sessProps = FMIClientUtilities.getDatasetProperties(zosRes, dataset);
	        
	        // A count of 0 or less turns off the clamping of the start position further down.
	        int numDatasetRecords = FMIClientUtilities.getNumRecords(dataset);
	        
	        // Fall back to the window size when no positive record count is set in the properties.
	        int numRecordsRequest = ((sessProps.getNumRecords() <= 0) ? FMIClientUtilities.getWindowSize() : sessProps.getNumRecords() );
	        
	        // Do we have a start position or start key     
	    	if (sessProps.getStartKey() != null) {    		
	    		// When a start key is set, the host is asked to locate the record by key first.
	    		// Position -44 is then sent as-is, because it is below any positive record count
	    		// and the clamp leaves it alone.
	    		FMIClientUtilities.locateRecord(zosRes, templateName, sessionID, sessProps.getStartKey());
	    		position = -44;		
	    	} else {
	    		// A stored start position of -1 keeps the caller's position. Any other value has
	    		// one subtracted, so a stored 10 is sent as 9.
	    		position = ((sessProps.getStartPosition() == -1) ? position : sessProps.getStartPosition() - 1 );
	    	}
 
	        // Make sure the start position is sensible
	        if (numDatasetRecords > 0) {
       	        // A position past the end is pulled back so that a full window still fits. For
       	        // example, with 500 records, a request of 100 and position 600, the position
       	        // becomes 400. With 50 records and a request of 100, it becomes 0.
       	        if ((position >= numDatasetRecords)) {
	                if (numDatasetRecords > numRecordsRequest) {
	                    position = numDatasetRecords - numRecordsRequest;
	                } else {
	                    position = 0;
	                }
	            }
	        }
             
	        // These argument names and values should match what FFS expects.
	        DataElement[] dArgs = new DataElement[8];
	        dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
	        dArgs[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset)); 
	        dArgs[2] = FMIRSEClientWrapper.argument(dataset, workstationPath, false);
	        dArgs[3] = FMIRSEClientWrapper.argument(dataset, templateName);
	        
	        /* Do not prepend the remote workstation when the data are expected to be 
	         * into the referenced Eclipse/FTT workspace.
	         */
	        dArgs[4] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getLocalTemplateName(workstationPath),false);
	        
	        dArgs[5] = FMIRSEClientWrapper.argument(dataset, new String(numRecordsRequest+""));
	        dArgs[6] = FMIRSEClientWrapper.argument(dataset, new String(position+""));
	        	        
            dArgs[7] = FMIRSEClientWrapper.argument(dataset, sessionID);
            
        	monitor.worked(75);
        	monitor.setTaskName(Messages.getString("CRRZF0004i")); //$NON-NLS-1$

        	FMITrace.trace(FMIDataSetImpl.class, 1, "Command = C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX"); //$NON-NLS-1$
        	FMITrace.trace(FMIDataSetImpl.class, 2,"Args = " + dArgs[0]+"/n"+dArgs[1]+"/n"+dArgs[2]+"/n"+dArgs[3]+"/n"+dArgs[4]+"/n"+dArgs[5]+"/n"+dArgs[6]+"/n"+dArgs[7]+"/n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$

	        // give a longer timeout for the record download
	        ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX",  //$NON-NLS-1$
					dArgs, 1000, true, monitor);
	        
            if (!ffsResponse.isSuccess()) {
            	
            	// On failure, the monitor is canceled and the error is logged before the response
            	// is passed to wrapFFSError.
            	monitor.setCanceled(true);
            	FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] { "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX" })));                                                       //$NON-NLS-1$ //$NON-NLS-2$                
                FMIClientUtilities.wrapFFSError(ffsResponse);
            	
            	// clean up any leftover files from the last edit session
                FMIClientUtilities.cleanUpLocalFiles(workstationPath);
                FMIClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID,templateName);                                    
            }
	        monitor.worked(100);
	        	    	        	    	        	        	        
        	// Restore the original local path
	        dataStore.setAttribute(7, localPath);
            new PBSystemIFileProperties(file);

	        // refresh the project
	        try {
            	// The whole project is refreshed so the workspace picks up the downloaded file.
            	file.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
            }
	        catch (CoreException ce) {
	            // no big deal - an automatic refresh will do the job as well
	        }
        }
        // This runs on every normal return, including when pullRecords is false.
        monitor.done();
        FMITrace.trace(FMIDataSetImpl.class, 3, "getFile EXIT."); //$NON-NLS-1$
                    
        return file;
    }

}
