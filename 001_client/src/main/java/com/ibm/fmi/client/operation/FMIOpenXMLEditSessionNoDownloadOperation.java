/*
 * Opens a remote XML edit session for an MVS data set inside an Eclipse workspace operation,
 * without downloading any records. execute clears old local files, then calls getFileXML with
 * pullRecords false and editSession true, so only the open command runs and its result is kept in
 * the sessionID field. getSessionID and throwError both read that field. When pullRecords is true,
 * getFileXML can also download a template and a window of records, placing the window from the
 * stored session properties. Failures are logged and raised as CoreException through throwError,
 * which may close the remote session, or as InterruptedException.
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

/**
 * Holds the target resource and template across the run; sessionID is filled in during execute and
 * read afterwards through getSessionID.
 */
public class FMIOpenXMLEditSessionNoDownloadOperation extends
		WorkspaceModifyOperation {
	private MVSResource dataset;
	private String templateName;
	/**
	 * Package-private, unlike the other fields; it is handed to getFileXML and used there to look
	 * up the data set's session properties.
	 */
	ZOSResourceImpl zosRes;
	
	/**
	 * Constructor.
 	 * @param zosRes ZOSResourceImpl of dataset.
 	 * @param mvsRes The remote file resource.
 	 * @param templateName The template name.
 	 */
	public FMIOpenXMLEditSessionNoDownloadOperation(ZOSResourceImpl zosRes, MVSResource mvsRes, String templateName) {
		this.zosRes = zosRes;
		dataset = mvsRes;
		this.templateName = templateName;		
	}
	
	/**
	 * Open the XML edit session without pulling any records.
	 * @param monitor The Eclipse progress monitor.
	 */
	protected void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException, InterruptedException {
		FMITrace.trace(this, 3, "execute ENTRY.");
		// The local path is worked out from the data set before cleanup, so the cleanup acts on
		// the same location that getFileXML later writes to.
		String localDatasetName = FMIClientUtilities.getLocalPath(dataset);
		// Delete any existing local files.
		FMIClientUtilities.cleanUpLocalFiles(localDatasetName);
		
		try {	
			monitor.beginTask("FMIDownload", 100);
			// Position -44 (the value getFileXML also uses after locating a start key),
			// pullRecords false, readOnly false and editSession true: only the edit-open command
			// is sent and sessionID is set.
			getFileXML(zosRes, dataset, monitor, templateName, -44, false, false, true, "GETRECX ");
			System.out.println("Session ID initially is "+sessionID);
		} catch (FMIClientException ce) {
			FMILogger.log(new Status(IStatus.ERROR, 
				"com.ibm.ftt.rse.mvs.client.ui", 
				Messages.getString("CRRZF2004e"),
				ce));
			// throwError always ends by throwing CoreException, so nothing after this call runs.
			throwError(ce, dataset, monitor);
		} catch (RemoteFileException re) {
			// Only remote errors whose message contains the command prefix are converted into an
			// FMIClientException. throwError then throws, so the generic handling below runs only
			// for other messages.
			if (re.getMessage().contains("C_FMI_")) {
				FMILogger.log(new Status(IStatus.ERROR, 
					"com.ibm.ftt.rse.mvs.client.ui", 
					Messages.getString("CRRZF2004e"),
					re));
				throwError(new FMIClientException(22, 
						94, 
						Messages.getString("CRRZF6001e")),
					dataset, monitor);
			}
			FMILogger.log(new Status(IStatus.ERROR, 
				"com.ibm.ftt.rse.mvs.client.ui", 
				Messages.getString("CRRZF2005e", new Object[] {re.getMessage()})));
			// Any other remote failure is logged and surfaces to the caller as an
			// InterruptedException that carries the original message.
			throw new InterruptedException(re.getMessage());
		}
		FMITrace.trace(this, 3, "execute EXIT.");
	}
	
	/**
	 * Turns a client exception into an IStatus tree, cancels the monitor, and closes the remote
	 * session if one may be open. It never returns normally.
	 */
	protected void throwError(FMIClientException ce, MVSResource mvsRes, IProgressMonitor monitor) throws CoreException {
		FMITrace.trace(this, 3, "throwError ENTRY.");
		IStatus[] detailStatus = (IStatus[])null;
		IStatus parentStatus = null;
		// Read before the flag is cleared below, so the decision to close the session still sees
		// the original value.
		boolean editOpen = ce.moreDetailAvailable();
		// For an FMN4046I message that has more detail, the compiler listing for the current
		// sessionID is pulled and appended to the detail. The flag is then cleared so the listing
		// is not fetched again for this exception.
		if(ce.moreDetailAvailable() && ce.getMessage().contains("FMN4046I")) {
			ce.setDetail(ce.getDetail() + "\n\n" + FMIClientUtilities.pullCompilerListing(mvsRes, sessionID, null, monitor));
			ce.setMoreDetailAvailable(false);
		}
		String message = Messages.getString("CRRZF2000i");
		// A non-empty detail becomes the single child of a MultiStatus. A null or empty detail
		// gives a plain Status that holds only the message.
		if(ce.getDetail() != null && !ce.getDetail().equals("")) {
			detailStatus = new Status[]{new Status(IStatus.ERROR,
				message, 
				0,
				ce.getDetail(), 
				ce)};
		}
		if(detailStatus == null)
		{
			parentStatus = new Status(IStatus.ERROR,
				message, 
				0,
				ce.getMessage(),
				(Throwable)null);
		} else {
			parentStatus = new MultiStatus(message, 
			   0,
			   detailStatus, 
			   ce.getMessage(), 
			   ce);
		}
		// Cancelling the monitor tells the surrounding operation that the run was abandoned.
		monitor.setCanceled(true);
		if(editOpen) {
			try {
				// A fresh NullProgressMonitor is used because the caller's monitor has just been
				// cancelled. A failure while closing is only logged, so the CoreException below is
				// still thrown.
				FMIClientUtilities.sendCloseQuitEditorSessionRequest(new NullProgressMonitor(), mvsRes, sessionID, (String)null);
			} catch (Exception e) {
				FMILogger.log(new Status(IStatus.ERROR, 
					"com.ibm.ftt.rse.mvs.client.ui", 
					Messages.getString("CRRZF2004e"),
					e));
			}
		}
		FMILogger.log(new Status(IStatus.ERROR, 
			"com.ibm.ftt.rse.mvs.client.ui", 
			Messages.getString("CRRZF2005e", new Object[] {parentStatus})));
		FMITrace.trace(this, 3, "throwError EXIT.");
		throw new CoreException(parentStatus);
	}
	
	/**
	 * Get the FMI download session ID.
	 * @return The FMI download session ID used for communication with the FMI server.
	 */
	public String getSessionID() { return sessionID; }
	
	/**
	 * Null until getFileXML has run the open command; it is assigned only there.
	 */
	private String sessionID;
	
	public IFile getFileXML(
			ZOSResourceImpl zosRes,
			MVSResource dataset, 
			IProgressMonitor monitor, 
			String templateName, 
			int position, 
			boolean pullRecords, 
			boolean readOnly,
			Boolean editSession,
			String requestType) throws InterruptedException, RemoteFileException, FMIClientException {
		FMITrace.trace(FMIDataSetImpl.class, 3, "getFile ENTRY.");
		final String workstationPath = FMIClientUtilities.getLocalPath(dataset);
		FFSResponse ffsResponse = null;
		IFile file = dataset.getLocalResource();
		// Attribute 7 of the data store is saved here and written back after a record download.
		// Attribute 8 is pointed at the local parent folder before the open command.
		DataElement dataElement = FMIRSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
		DataStore dataStore = dataElement.getDataStore();
		String localPath = dataStore.getAttribute(7);
		
		if(editSession) {
			// The edit command is the default; readOnly switches to the browse command and its
			// progress message.
			String openCommand = "C_FMI_OPEN_EDIT_XML_SESSION_22_DSE";
			String commandDescription = "CRRZF0002i";
			
			if(readOnly) {
				openCommand = "C_FMI_OPEN_BROWSE_XML_SESSION_21_DSB";
				commandDescription = "CRRZF0003i";
			}
			
			// Parent folder of the local file.
			String parentPath = file.getParent().getLocation().makeAbsolute().toOSString();
			
			// Point the data store at the parent folder.
			dataStore.setAttribute(8, parentPath);
	
			// Build argument list
			DataElement[] args = new DataElement[8];
			args[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset));
			args[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset));
			args[2] = FMIRSEClientWrapper.argument(dataset, workstationPath, false);
			args[3] = FMIRSEClientWrapper.argument(dataset, templateName);
			args[4] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getLocalTemplateName(workstationPath), false);
			args[5] = FMIRSEClientWrapper.argument(dataset, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
			args[6] = FMIRSEClientWrapper.argument(dataset, (String) FMIClientUtilities.getEditorPreferences(FMIClientUtilities.PREF_COMPILER_LANG));
			// The last argument is the session ID slot, left null because the open command is what
			// creates the session.
			args[7] = FMIRSEClientWrapper.argument(dataset, null);
	
			FMITrace.trace(FMIDataSetImpl.class, 1,"Command = " + openCommand);
			FMITrace.trace(FMIDataSetImpl.class, 3,"Remote Dataset = " + args[0]);
			FMITrace.trace(FMIDataSetImpl.class, 3,"Remote Member = " + args[1]);
			FMITrace.trace(FMIDataSetImpl.class, 3,"Workstation path = " + args[2]);
			FMITrace.trace(FMIDataSetImpl.class, 3,"Template Name= " + args[3]);
			FMITrace.trace(FMIDataSetImpl.class, 3,"Local Template = " + args[4]);
			FMITrace.trace(FMIDataSetImpl.class, 3,"Compiler language = " + args[6]);
			FMITrace.trace(FMIDataSetImpl.class, 3,"Session ID = " + args[7]);
			
			monitor.setTaskName(Messages.getString(commandDescription));
			
			// Build edit session.
			FMITrace.trace(FMIDataSetImpl.class, 1,"Command = " + openCommand);
			ffsResponse = FMIRSEClientWrapper.command(dataset, openCommand, args, 60, true, monitor);
			// sessionID is taken from the response before its success is checked, so it holds
			// whatever the failed response returned as well.
			sessionID = ffsResponse.getResultsForXML();
			
			if(!ffsResponse.isSuccess()) {
				FMILogger.log(new Status(IStatus.ERROR, 
															   "com.ibm.ftt.rse.mvs.client.ui", 
															   Messages.getString("CRRZF6002e", new Object[]{openCommand})));
				FMIClientUtilities.wrapFFSError(ffsResponse);
			}
		
			// Mark the data element as updated.
			dataElement.setUpdated(true);
		}

		FMITrace.trace(FMIDataSetImpl.class, 1,"Pull XML records?..." + pullRecords);
		// The template and record steps below all reuse the sessionID obtained above or set by an
		// earlier call.
		if(pullRecords) 
		{
			// Download the template when a template name is given.
			if(templateName != null && !templateName.equals("")) {
				DataElement[] templateArgs = new DataElement[6];
				templateArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset));	
				templateArgs[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset));
				templateArgs[2] = FMIRSEClientWrapper.argument(dataset,templateName);	
				templateArgs[3] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getLocalTemplateName(workstationPath), false);
				templateArgs[4] = FMIRSEClientWrapper.argument(dataset, requestType );		
				templateArgs[5] = FMIRSEClientWrapper.argument(dataset, sessionID);
				
				FMITrace.trace(FMIDataSetImpl.class, 1,"Sending Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34");
				FMITrace.trace(FMIDataSetImpl.class, 2,"Data Element 1-RemoteDataset = " + FMIClientUtilities.getRemoteDataset(dataset));
				FMITrace.trace(FMIDataSetImpl.class, 2,"Data Element 2-templateName = " + templateName);
				FMITrace.trace(FMIDataSetImpl.class, 2,"Data Element 3-local Path = " + FMIClientUtilities.getLocalTemplateName(workstationPath));
				FMITrace.trace(FMIDataSetImpl.class, 2,"Data Element 4-Request Type = " + requestType);
				FMITrace.trace(FMIDataSetImpl.class, 2,"Data Element 5-SessionID = " + sessionID);
				
				monitor.setTaskName(Messages.getString("CRRZF2001i"));

				FMITrace.trace(FMIDataSetImpl.class, 1,"Command = C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34");
				ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34", templateArgs, 20, true, monitor);
				
				FMITrace.trace(FMIDataSetImpl.class, 1,"Verifying response.....");
				if(!ffsResponse.isSuccess()) {
					// On failure, local files are removed and the session is closed before the
					// error is wrapped, so no half-opened session is left behind.
					FMIClientUtilities.cleanUpLocalFiles(workstationPath);
					FMIClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID, templateName);		
					FMILogger.log(new Status(IStatus.ERROR, 
																	"com.ibm.ftt.rse.mvs.client.ui", 
																	Messages.getString("CRRZF6002e", 
																										 new Object[] { "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34" })));
					FMIClientUtilities.wrapFFSError(ffsResponse);					
				} 
				FMITrace.trace(FMIDataSetImpl.class, 1,"Response successfull.....");
				monitor.worked(60);
			}
			// Calculate the number of records.
			FMITrace.trace(FMIDataSetImpl.class, 1,"Getting Records .....");
			FMIEditSessionProperties sessProps = FMIClientUtilities.getDatasetProperties(zosRes, dataset);
			int numDatasetRecords = FMIClientUtilities.getNumRecords(dataset);
			// A stored record count of zero or less falls back to the window size. For example, a
			// count of 0 with a window of 100 requests 100 records.
			int numRecordsRequest = sessProps.getNumRecords() <= 0 ? FMIClientUtilities.getWindowSize() : sessProps.getNumRecords();
			// A start key takes priority: the record is located on the server first and position
			// is reset to -44. Otherwise a stored start position of -1 keeps the caller's
			// position, and any other value is shifted down by one (10 becomes 9).
			if (sessProps.getStartKey() != null) {
				FMIClientUtilities.locateRecord(zosRes, templateName, sessionID, sessProps.getStartKey());
				position = -44;
			} else {
				position = (sessProps.getStartPosition() == -1) ? position : sessProps.getStartPosition()-1;
			}
			// A position past the end is pulled back so that the last window fits. With 500
			// records and a request of 100, position 600 becomes 400. With only 50 records it
			// becomes 0. A count of 0 or less skips this clamp.
			if (numDatasetRecords > 0 && position >= numDatasetRecords) 
				position = (numDatasetRecords > numRecordsRequest ? numDatasetRecords-numRecordsRequest : 0);
			// Download records.
			DataElement[] dArgs = new DataElement[8];
			dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset));	
			dArgs[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset));
			dArgs[2] = FMIRSEClientWrapper.argument(dataset, workstationPath, false);
			dArgs[3] = FMIRSEClientWrapper.argument(dataset, templateName);
			dArgs[4] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getLocalTemplateName(workstationPath), false);		
			dArgs[5] = FMIRSEClientWrapper.argument(dataset, new String(numRecordsRequest+""));	
			// Count and position are sent to the server as decimal strings.
			dArgs[6] = FMIRSEClientWrapper.argument(dataset, new String(position+""));
			dArgs[7] = FMIRSEClientWrapper.argument(dataset, sessionID);
			
			monitor.worked(75);
			monitor.setTaskName(Messages.getString("CRRZF0004i"));
				
			FMITrace.trace(FMIDataSetImpl.class, 1,"Command = C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX");
			FMITrace.trace(FMIDataSetImpl.class, 2,"Args = " + dArgs[0] +"/n"+ dArgs[1] +"/n"+ dArgs[2] +"/n"+ dArgs[3] +"/n"+ dArgs[4] +"/n"+ dArgs[5] +"/n"+ dArgs[6] +"/n"+ dArgs[7] + "/n");

			ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX", dArgs, 1000, true, monitor);
			
			if(!ffsResponse.isSuccess()) {
				// The monitor is cancelled first, then the error is logged, local files are
				// removed and the session is closed, and finally the response is wrapped as an
				// error.
				monitor.setCanceled(true);
				
				FMILogger.log(new Status(IStatus.ERROR, 
															   "com.ibm.ftt.rse.mvs.client.ui", 
															   Messages.getString("CRRZF6002e", 
															   									  new Object[] { "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX" })));
				FMIClientUtilities.cleanUpLocalFiles(workstationPath);
				FMIClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID, templateName);
				FMIClientUtilities.wrapFFSError(ffsResponse);
			}
			monitor.worked(100);	
			// Restores the data store attribute saved before the open command.
			dataStore.setAttribute(7, localPath);
			
			// The properties object is created for its effect on the file; the instance itself is
			// not kept.
			new PBSystemIFileProperties (file);
	
			try {		
				// Depth 2 is IResource.DEPTH_INFINITE, so the whole project is refreshed and the
				// downloaded files become visible. A refresh failure is ignored.
				file.getProject().refreshLocal(2,null);
			} catch(CoreException ce) {}


		}
		// Runs on every successful path, whether or not records were pulled.
		monitor.done();
		FMITrace.trace(FMIDataSetImpl.class, 3, "getFile EXIT.");
		return file;
	}
	
}
