/*
 * Opens a remote XML edit session for a data set, then downloads its template and a window of
 * records into the data set's local workspace file. `execute` clears any leftover local copies and
 * calls `getFileXML` with editing and record download switched on. `getFileXML` sends the open
 * command and keeps the session ID the server returns in the `sessionID` field. Every later
 * template, record-download and close request sends that same ID. Failures arrive as
 * `FMIClientException` and pass through `throwError`, which closes the session when the exception
 * says more detail is available and always ends in a `CoreException`. Callers read `getFile` and
 * `getSessionID` once the operation has run.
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

public class FMIOpenEditXMLSessionOperation extends WorkspaceModifyOperation {
	public static final String COPY_RIGHT ="  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * Remote data set the operation works on. It supplies the local path, the remote data set and
	 * member names, and the target of every command.
	 */
	protected MVSResource tgtResource;
	protected String templateName;
	protected String requestType;
	/**
	 * Set only by the two longer constructors and null otherwise. It is passed on unchanged to
	 * `getDatasetProperties` and `locateRecord`.
	 */
	protected ZOSResourceImpl zosRes;
	/**
	 * Starts as the constructor's value (null for the first two constructors) and is sent as the
	 * last argument of the open command. It is then replaced by the server's result, or by the
	 * reason code as a string when the open fails.
	 */
	protected String sessionID;
	/**
	 * Stays null until `execute` completes `getFileXML` without an exception.
	 */
	protected IFile file;
	
	/**
	 * Create the operation, but pass in all data before invoking.
	 */
	public FMIOpenEditXMLSessionOperation(MVSResource rsc, String templateName, String requestType) {
		this.tgtResource = rsc;
		this.templateName = templateName;
		this.requestType = requestType;
		this.file = null;
		FMITrace.trace(this, 3, "templateName: " + templateName);
		FMITrace.trace(this, 3, "requestType: " + requestType);
	}
	
	/**
	 * Same as the first constructor, but also keeps the `ZOSResourceImpl` used to read session
	 * properties and locate a start key.
	 */
	public FMIOpenEditXMLSessionOperation(ZOSResourceImpl zosRes, MVSResource rsc, String templateName, String requestType) {
		this.zosRes = zosRes;
		this.tgtResource = rsc;
		this.templateName = templateName;
		this.requestType = requestType;
		this.file = null;
		FMITrace.trace(this, 3, "templateName: " + templateName);
		FMITrace.trace(this, 3, "requestType: " + requestType);
	}
	
	/**
	 * Also seeds `sessionID`, which the open request sends to the server before the reply
	 * overwrites it.
	 */
	public FMIOpenEditXMLSessionOperation(ZOSResourceImpl zosRes, MVSResource rsc, String templateName, String sessionID, String requestType) {
		this.zosRes = zosRes;
		this.tgtResource = rsc;
		this.templateName = templateName;
		this.sessionID = sessionID;
		this.requestType = requestType;
		this.file = null;
		FMITrace.trace(this, 3, "templateName: " + templateName);
		FMITrace.trace(this, 3, "requestType: " + requestType);
	}
	
	/**
	 * Returns null if `execute` has not run or failed before `getFileXML` returned.
	 */
	public IFile getFile() {
		return file;
	}

	public String getSessionID() {
		return this.sessionID;
	}
	
	/**
	 * Close Quit the editor session on the server.
	 */
	protected void closeQuitEditSession(){
		FMITrace.trace(this, 3, "closeQuitEditSession ENTRY/EXIT.");
		try{
			// Uses its own `NullProgressMonitor` because `throwError` has already cancelled the
			// caller's monitor. All exceptions are swallowed so that `throwError` still reaches
			// its own throw.
			FMIClientUtilities.sendCloseQuitEditorSessionRequest(new NullProgressMonitor(),tgtResource, sessionID, templateName);
		}
		catch(Exception e){
			// Quietly ignore exceptions here
		}
	}
	
	/**
	 * Log the exception, close the edit session if it is open
	 * and throw a CoreException carrying the error status.
	 */
	protected void throwError(FMIClientException ce, IProgressMonitor monitor) throws CoreException {
		FMITrace.trace(this, 3, "throwError ENTRY.");
		IStatus[] detailStatus = (IStatus[]) null;
		IStatus parentStatus = null;
		// Captured before the compile-listing branch clears the flag, so the session is still
		// closed after a compile error.
		boolean editOpen = ce.moreDetailAvailable();
		// If a compile error is the reason for the failure JIT the compiler listing.
		if(ce.moreDetailAvailable() && ce.getMessage().contains("FMNBE046"))
		{
			// Fetches the listing through the still-open session and puts it in the detail text
			// shown under the main message.
			ce.setDetail(FMIClientUtilities.pullCompilerListing(tgtResource, sessionID, templateName, monitor));
			ce.setMoreDetailAvailable(false);
		}
		// Check the exception detail for more detailed error information.
		if(ce.getDetail() != null && !ce.getDetail().equals("")) {
			// If detailed information exists, propagate the information to the user through a MultiStatus
			detailStatus = new Status[1];
			// An empty detail string is treated like null, and only a non-empty detail becomes a
			// child status.
			detailStatus[0] = new Status(IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, ce.getDetail(), ce);
		}
		// Create the appropriate parent, single or multi status based on the contents of detailStatus.
		parentStatus = (detailStatus == null) ? new Status(IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), 0, ce.getMessage(), null) : new MultiStatus(Messages.getString("FMIClientUtilities.EditorName"), 0,  detailStatus, ce.getMessage(), ce);
		monitor.setCanceled(true);
		if(editOpen){
			closeQuitEditSession();
		}
		FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e", new Object[] {parentStatus})));
		FMITrace.trace(this, 3, "throwError EXIT.");
		// Always throws, so callers never continue after `throwError`.
		throw new CoreException(parentStatus);
	}
	
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		FMITrace.trace(this, 3, "execute ENTRY.");
		String localDatasetName = FMIClientUtilities.getLocalPath(tgtResource);
		// Removes any files left at this data set's local path before new ones are downloaded.
		FMIClientUtilities.cleanUpLocalFiles(localDatasetName);
		try{
			// `getFileXML` reports its progress against this total of 100.
			monitor.beginTask("FMIDownload", 100);
			// Position -44 is the initial value, and `getFileXML` replaces it only when the
			// session properties give a start position. The flags request a record pull,
			// read-write mode and a new edit session.
			file = getFileXML(zosRes,tgtResource, monitor, templateName, -44, true, false, true, requestType);
		}
		catch(FMIClientException ce){
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), ce));
			// `throwError` always throws, so control never falls through to the trace below.
			throwError(ce, monitor);
		}
		catch (RemoteFileException re) {
			//Check for wrapped FMI Client exception
			if (re.getMessage().contains("C_FMI_")) {
				FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), re));
				throwError(new FMIClientException(22, 94, Messages.getString("CRRZF6001e")), monitor);
			}
			// Other remote failures are logged and rethrown as `InterruptedException` carrying the
			// same message.
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e", new Object[] {re.getMessage()})));
			throw new InterruptedException(re.getMessage());
		}
		FMITrace.trace(this, 3, "execute EXIT.");
	}

	
	/**
	 * Runs up to three server commands in order: open session, download template, download
	 * records. Each reuses the `sessionID` field set by the first. The local variables `file`,
	 * `zosRes`, `templateName` and `requestType` shadow the fields of the same names, and
	 * `execute` stores the returned file itself.
	 */
	public IFile getFileXML(ZOSResourceImpl zosRes,MVSResource dataset, IProgressMonitor monitor, String templateName, int position, boolean pullRecords, boolean readOnly, Boolean editSession, String requestType) throws InterruptedException, RemoteFileException, FMIClientException
	{
		FMITrace.trace(FMIDataSetImpl.class, 3, "getFile ENTRY.");
		String workstationPath = FMIClientUtilities.getLocalPath(dataset);
		FFSResponse ffsResponse = null;
		IFile file = dataset.getLocalResource();
		DataElement dataElement = FMIRSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
		DataStore dataStore = dataElement.getDataStore();

		// Attribute 7 of the shared `DataStore` is saved here and written back once the records
		// have been downloaded.
		String localPath = dataStore.getAttribute(7);
		if (editSession)
		{
			// Open File, from there we will read the information to retrieve the records.
			String command = "C_FMI_OPEN_EDIT_XML_SESSION_22_DSE";
			String description = "CRRZF0002i";
			// Read-only mode swaps in the browse command and its progress message.
			if (readOnly)
			{
				command = "C_FMI_OPEN_BROWSE_XML_SESSION_21_DSB";
				description = "CRRZF0003i";
			}

			// The server is told the folder that holds the local file, not the file itself.
			String absolutePathOfWorkstationFile = file.getParent().getLocation().makeAbsolute().toOSString();
			
			dataStore.setAttribute(8, absolutePathOfWorkstationFile);

			// Arguments in fixed order: remote data set, member, workstation path, template, local
			// template name, debug flag, compiler language preference, and the current session ID.
			DataElement[] args = new DataElement[8];
			args[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset));
			args[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset));
			args[2] = FMIRSEClientWrapper.argument(dataset, workstationPath,false);
			args[3] = FMIRSEClientWrapper.argument(dataset, templateName);
			args[4] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getLocalTemplateName(workstationPath),false);
			args[5] = FMIRSEClientWrapper.argument(dataset, (Boolean.toString(FMIClientUtilities.getRunFMInDebug())));
			args[6] = FMIRSEClientWrapper.argument(dataset, (String) FMIClientUtilities.getEditorPreferences(FMIClientUtilities.PREF_COMPILER_LANG));
			args[7] = FMIRSEClientWrapper.argument(dataset, sessionID);
			
			FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command);
			FMITrace.trace(FMIDataSetImpl.class, 3, "Remote Dataset = " + args[0]);
			FMITrace.trace(FMIDataSetImpl.class, 3, "Remote Member = " + args[1]);
			FMITrace.trace(FMIDataSetImpl.class, 3, "Workstation path = " + args[2]);
			FMITrace.trace(FMIDataSetImpl.class, 3, "Template Name= " + args[3]);
			FMITrace.trace(FMIDataSetImpl.class, 3, "Local Template = " + args[4]);
			FMITrace.trace(FMIDataSetImpl.class, 3, "Compiler language = " + args[6]);
			FMITrace.trace(FMIDataSetImpl.class, 3, "Session ID = " + args[7]);
		                  
			monitor.setTaskName(Messages.getString(description));
			FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command);
			ffsResponse = FMIRSEClientWrapper.command(dataset, command, args, 60, true, monitor);

			// The ID is read before success is checked. On failure it becomes the reason code, so
			// `getSessionID` then returns that code.
			sessionID = ffsResponse.getResultsForXML();
			if ( !ffsResponse.isSuccess()) {
				sessionID = Integer.toString(ffsResponse.getReason());
				FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] {command})));
				FMIClientUtilities.wrapFFSError(ffsResponse);
			}
		    dataElement.setUpdated(true);
		}

		// pull down the pull records as required.
		FMITrace.trace(FMIDataSetImpl.class, 1, "Pull XML records?..." + pullRecords);
		if (pullRecords){
			
			// Pull Template
			if(templateName != null && !templateName.equals("")){
				DataElement[] templateArgs = new DataElement[6];
				templateArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset));
				templateArgs[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset));
				templateArgs[2] = FMIRSEClientWrapper.argument(dataset, templateName);
				templateArgs[3] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getLocalTemplateName(workstationPath),false);
				templateArgs[4] = FMIRSEClientWrapper.argument(dataset, requestType);
				templateArgs[5] = FMIRSEClientWrapper.argument(dataset, sessionID);
				FMITrace.trace(FMIDataSetImpl.class, 1, "Sending Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34");
				FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 1-RemoteDataset = " + FMIClientUtilities.getRemoteDataset(dataset));
				FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 2-templateName = " + templateName);
				FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 3-local Path = " + FMIClientUtilities.getLocalTemplateName(workstationPath));
				FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 4-Request Type = " + requestType);
				FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 5-SessionID = " + sessionID);
				monitor.setTaskName(Messages.getString("CRRZF2001i"));
				FMITrace.trace(FMIDataSetImpl.class, 1, "Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34");
				ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34", templateArgs, 20, true, monitor);
				FMITrace.trace(FMIDataSetImpl.class, 1, "Verifying response.....");
				// On failure the local files are removed and the server is asked to close the
				// session before the response is handed to `wrapFFSError`.
				if ( !ffsResponse.isSuccess()) {
					FMIClientUtilities.cleanUpLocalFiles(workstationPath);
					FMIClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset,sessionID, templateName);
					FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] {"C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34"})));
					FMIClientUtilities.wrapFFSError(ffsResponse);
				}
				FMITrace.trace(FMIDataSetImpl.class, 1, "Response successfull.....");
				monitor.worked(60);
			}
			
			FMITrace.trace(FMIDataSetImpl.class, 1, "Getting Records .....");
			FMIEditSessionProperties sessProps = FMIClientUtilities.getDatasetProperties(zosRes,dataset);
			
			int numDatasetRecords = FMIClientUtilities.getNumRecords(dataset);
			int numRecordsRequest = sessProps.getNumRecords();
			// A non-positive record count from the session properties falls back to the window
			// size. For example, 0 requests `getWindowSize()` records.
			numRecordsRequest = (numRecordsRequest > 0) ? numRecordsRequest : FMIClientUtilities.getWindowSize();

			// With a start key, the record is located on the server and the position is reset to
			// -44. Otherwise a 1-based start position is made 0-based: start 10 gives position 9,
			// and -1 keeps the incoming position.
			if (sessProps.getStartKey() != null){
				FMIClientUtilities.locateRecord(zosRes,templateName, sessionID, sessProps.getStartKey());
				position = -44;
			} else {
				position = (sessProps.getStartPosition() == -1) ? position : sessProps.getStartPosition() - 1;
			}
			
			// Keep the requested window inside the data set
			if (numDatasetRecords > 0 && position >= numDatasetRecords){
				if(numDatasetRecords > numRecordsRequest){
					position = numDatasetRecords - numRecordsRequest;
				}
				else{
					position = 0;
				}
			}
			
			DataElement[] dArgs = new DataElement[8];
			dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset));
			dArgs[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset));
			dArgs[2] = FMIRSEClientWrapper.argument(dataset, workstationPath, false);
			dArgs[3] = FMIRSEClientWrapper.argument(dataset, templateName);
			dArgs[4] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getLocalTemplateName(workstationPath), false);
			// The count and the position are sent as decimal strings.
			dArgs[5] = FMIRSEClientWrapper.argument(dataset, new String(numRecordsRequest + ""));
			dArgs[6] = FMIRSEClientWrapper.argument(dataset, new String(position+""));
			dArgs[7] = FMIRSEClientWrapper.argument(dataset, sessionID);
			monitor.worked(75);
			
			// Pull Records
			monitor.setTaskName(Messages.getString("CRRZF0004i"));
			FMITrace.trace(FMIDataSetImpl.class, 1, "Command = C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX");
			FMITrace.trace(FMIDataSetImpl.class, 2, "Args = " + dArgs[0] + "/n" + dArgs[1] + "/n" + dArgs[2] + "/n" + dArgs[3] + "/n" + dArgs[4] + "/n" + dArgs[5] + "/n" + dArgs[6] + "/n" + dArgs[7] + "/n" );
			ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX", dArgs, 1000, true, monitor);
			// On failure the monitor is cancelled, then the local files are removed and the
			// session close is requested before `wrapFFSError` sees the response.
			if ( !ffsResponse.isSuccess()) {
				monitor.setCanceled(true);
				FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[] {"C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX"})));
				FMIClientUtilities.cleanUpLocalFiles(workstationPath);
				FMIClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID, templateName);
				FMIClientUtilities.wrapFFSError(ffsResponse);
			}
			
			monitor.worked(100);
			// Restores the attribute 7 value saved before the open command.
			dataStore.setAttribute(7, localPath);
			new PBSystemIFileProperties(file);
			try{
				// Refreshes the whole project so the workspace sees the downloaded files. A
				// refresh failure does not fail the download.
				file.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
			}
			catch(CoreException ce){
				// Refresh failures are ignored
			}
		} // done pulling records
		// Reached also when `pullRecords` is false, in which case only the session open was sent.
		monitor.done();
		FMITrace.trace(FMIDataSetImpl.class, 3, "getFile EXIT.");
		return file;
	}
}
