/*
 * Runs remote file manager sessions on a dataset over a dstore connection. getFile opens an edit
 * or browse session and can then download a template and a first window of records into the local
 * file. The moveCursor methods reposition the session to a record number or to the top or bottom,
 * and stepFile downloads a further block of records from a given position. Each call builds a
 * positional DataElement argument array, sends it through FMIRSEClientWrapper.command with a
 * timeout, and on failure logs an error and passes the response to wrapFFSError. getFile and
 * stepFile point datastore attribute 7 at the local file's folder for the command and then put the
 * saved value back.
 */
package com.ibm.fmi.client.resources.zos.filesystem.impl;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.resources.zos.PBSystemIFileProperties;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.services.files.RemoteFileException;

//This is the full FMI support for datasets.  It handles template pull for
//enhanced editor and data pull.
public class FMIDataSetImpl {
	
	public static final String COPY_RIGHT = 
  		"  Licensed Materials - Property of Example Corp. All rights reserved."; //$NON-NLS-1$

	/**
	 * Steps run in a fixed order: open the session, then, if getData is set, download the template
	 * (only with a session ID), then download records, then link the local file to the dataset.
	 * The same sessionID is sent with every command, and recordPosition is only used for the
	 * record download.
	 */
	public static IFile getFile(MVSResource dataset, IProgressMonitor monitor, String sessionID,
			int recordPosition, boolean getData, boolean isBrowse) throws InterruptedException,
			RemoteFileException, FMIClientException {
		
		FMITrace.trace(FMIDataSetImpl.class, 3, "getFile ENTRY."); //$NON-NLS-1$

		String command = "C_FMI_OPEN_EDIT_SESSION"; //$NON-NLS-1$
		String startMessage = "CRRZF0002i"; //$NON-NLS-1$

		// Edit is the default; browse replaces both the remote command and the progress message,
		// and everything after this is shared.
		if(isBrowse) {
			command = "C_FMI_OPEN_BROWSE_SESSION"; //$NON-NLS-1$
			startMessage = "CRRZF0003i"; //$NON-NLS-1$
		}

		// The datastore is reached through the miner object of this dataset, so attribute 7 is
		// changed on the connection that carries the commands below.
		DataElement dataStoreObject = FMIRSEClientWrapper.getObjectForMinerVersion(dataset) .getDataElement();
		DataStore dataStore = dataStoreObject.getDataStore();
		IFile parentFileResource = dataset.getLocalResource();
		
		// This is the absolute OS path of the folder that holds the local file, not the file
		// itself.
		String filePathOnDisk = parentFileResource.getParent().getLocation().makeAbsolute().toOSString();
		// Attribute 7 is pointed at the folder holding the local file while the session opens, and
		// the old value is kept so it can be put back before the method returns.
		String savedFilePathOnDisk = dataStore.getAttribute(7) ;
		dataStore.setAttribute(7, filePathOnDisk);
		
	    // The remote open command reads its arguments by position: dataset, member, local path,
	    // session ID, local template name, debug flag and compiler language.
	    DataElement[] args = new DataElement[7];
	    String localPath = FMIClientUtilities.getLocalPath(dataset);
	    args[0]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteDataset(dataset));
	    args[1]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteMember(dataset));
	    args[2]= FMIRSEClientWrapper.argument(dataset,localPath, false);
	    args[3]= FMIRSEClientWrapper.argument(dataset,sessionID);
	    args[4]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getLocalTemplateName(localPath), false);
	    args[5]= FMIRSEClientWrapper.argument(dataset,Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
	    args[6]= FMIRSEClientWrapper.argument(dataset,(String)FMIClientUtilities.getEditorPreferences(FMIClientUtilities.PREF_COMPILER_LANG) );

		FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
		FMITrace.trace(FMIDataSetImpl.class, 3, "Remote Dataset = " + args[0]); //$NON-NLS-1$
		FMITrace.trace(FMIDataSetImpl.class, 3, "Remote Member = " + args[1]); //$NON-NLS-1$
		FMITrace.trace(FMIDataSetImpl.class, 3,	"Workstation path = " + args[2]);		 	 //$NON-NLS-1$
		FMITrace.trace(FMIDataSetImpl.class, 3,	"Template Name= " + args[3]); //$NON-NLS-1$
		FMITrace.trace(FMIDataSetImpl.class, 3,	"Local Template = " + args[4]); //$NON-NLS-1$
		FMITrace.trace(FMIDataSetImpl.class, 3,	"Compiler language = " + args[6]);		 	 //$NON-NLS-1$
		
		// Progress reaches 25 before the open command, 60 after the template download and 75
		// before the record download.
		monitor.worked(25);
		monitor.setTaskName(Messages.getString(startMessage));
		
		// Cached dataset properties are cleared before the session opens, so values read later,
		// such as the record count, come after this point.
		FMIClientUtilities.clearDatasetProperties(dataset);

		FFSResponse response = null;

		FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$

		// The open command is given a timeout of 60, larger than the 20 used by the template and
		// record downloads.
		response = FMIRSEClientWrapper.command(dataset, command, args, 60, true, monitor);
		if(!response.isSuccess()) {
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command})));		 //$NON-NLS-1$ //$NON-NLS-2$
			FMIClientUtilities.wrapFFSError(response);
		}
		
		// The miner's data element is flagged as updated once the open command has been sent and
		// its response checked.
		dataStoreObject.setUpdated(true);

		// With getData false only the session is opened; attribute 7 is put back in the else
		// branch and the local file is returned as is.
		if(getData){
			// The template download is skipped for a null or empty session ID, but the record
			// download below still runs.
			if (sessionID!=null && !sessionID.equals("")){ //$NON-NLS-1$
				
				DataElement[] argsTemplate = new DataElement[4];

				argsTemplate[0]= FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset));
				argsTemplate[1]= FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset));
				argsTemplate[2]= FMIRSEClientWrapper.argument(dataset, sessionID);
				argsTemplate[3]= FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getLocalTemplateName(localPath), false);
				
				
				monitor.setTaskName(Messages.getString("CRRZF2001i"));		 	 //$NON-NLS-1$
				command = "C_FMI_DOWNLOAD_TEMPLATE"; //$NON-NLS-1$
				FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
				FMITrace.trace(FMIDataSetImpl.class, 2,	"Args = " + argsTemplate[0] + "/n" + argsTemplate[1] +"/n" + argsTemplate[2] +"/n" + argsTemplate[3] +"/n" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				// On failure the files under localPath are removed before the error is logged, so
				// no partial template is left locally.
				response = FMIRSEClientWrapper.command(dataset, command, argsTemplate, 20, true, monitor);
				if(!response.isSuccess()) {
					FMIClientUtilities.cleanUpLocalFiles(localPath);
					FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command})));		 //$NON-NLS-1$ //$NON-NLS-2$
					FMIClientUtilities.wrapFFSError(response);
				}
				monitor.worked(60);
			}
			
			// The record count is read after the open and template steps, and the request size is
			// capped at the allowed buffer size.
			int number_datasetRecords		 = FMIClientUtilities.getNumRecords(dataset);
			int numberAllowedRecordsBuffer  = FMIClientUtilities.getWindowSize();
			int numberRequestedRecords   = numberAllowedRecordsBuffer;

			// Example: 500 records with a buffer of 1000 requests 500; 5000 records requests 1000;
			// a negative count also requests the full 1000.
			if (number_datasetRecords==0) {
				dataStore.setAttribute(7, savedFilePathOnDisk);
				monitor.done();
				// For an empty dataset attribute 7 is restored and the method returns early, so no
				// records are requested and the dataset is not linked to the local file.
				return parentFileResource; //empty file no records
			} else if (number_datasetRecords>0) {
				// request the dataset's record count when it does not exceed the buffer
				if (number_datasetRecords<=numberAllowedRecordsBuffer) {
					numberRequestedRecords = number_datasetRecords;					
				} 
			}

			// The record download repeats the first five open arguments and adds the record count
			// and start position as decimal strings.
			DataElement[] argsData = new DataElement[7];

			argsData[0]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteDataset(dataset));
			argsData[1]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteMember(dataset));
			argsData[2]= FMIRSEClientWrapper.argument(dataset,localPath,false);
			argsData[3]= FMIRSEClientWrapper.argument(dataset,sessionID);
			argsData[4]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getLocalTemplateName(localPath),false);
			argsData[5]= FMIRSEClientWrapper.argument(dataset,new String(numberRequestedRecords+""));
			argsData[6]= FMIRSEClientWrapper.argument(dataset,new String(recordPosition+""));
			
			monitor.worked(75);
			
			monitor.setTaskName(Messages.getString("CRRZF0004i")); //$NON-NLS-1$			
			command = "C_FMI_DOWNLOAD_RECORDS"; //$NON-NLS-1$
			
			FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
			FMITrace.trace(FMIDataSetImpl.class, 2, "Args = " + argsData[0] + "/n" + argsData[1] +"/n" + argsData[2] +"/n" + argsData[3] +"/n" + argsData[4] +"/n" + argsData[5] +"/n" + argsData[6] +"/n" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			
			// The records are written to localPath; a failed download removes the local files just
			// as a failed template download does.
			response = FMIRSEClientWrapper.command(dataset, command, argsData, 20, true, monitor);
			if(!response.isSuccess()) {
				FMIClientUtilities.cleanUpLocalFiles(localPath);
				FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command})));		 //$NON-NLS-1$ //$NON-NLS-2$
				FMIClientUtilities.wrapFFSError(response);
			}
			
			monitor.worked(100);
			
			// Put the old value.
			dataStore.setAttribute(7, savedFilePathOnDisk);
			
			// Save a reference to the remote file.
			PBSystemIFileProperties pbfile = new PBSystemIFileProperties(parentFileResource);
			try{
				// The whole project is refreshed so the workspace sees the files the downloads
				// wrote; a CoreException is ignored, so a failed refresh does not stop the dataset
				// from being set.
				parentFileResource.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
			}catch(CoreException cre){}
			
			pbfile.setMVSResource(dataset);
		} else {
			// Put the old value.
			dataStore.setAttribute(7, savedFilePathOnDisk);
		}

		// Both the data and no-data paths finish the monitor here.
		monitor.done();
		FMITrace.trace(FMIDataSetImpl.class, 3, "getFile EXIT."); //$NON-NLS-1$

		return parentFileResource;
	}

	/**
	 * Repositions an open session to recordPosition, sent as a decimal string, without downloading
	 * records. showMonitorProgress only controls the worked and done calls; the task name is set
	 * in every case. On failure the monitor is cancelled before the error is logged.
	 */
	public static void moveCursor(MVSResource dataset, IProgressMonitor monitor, String sessionID, int recordPosition,  boolean showMonitorProgress) throws InterruptedException,
			RemoteFileException, FMIClientException {
		
		FMITrace.trace(FMIDataSetImpl.class, 3, "moveCursor ENTRY."); //$NON-NLS-1$
		
		String command = "C_FMI_REPOSITION"; //$NON-NLS-1$
	    DataElement[] args = new DataElement[4];
	    
	    args[0]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteDataset(dataset));
	    args[1]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteMember(dataset));
	    args[2]= FMIRSEClientWrapper.argument(dataset,sessionID);
	    args[3]= FMIRSEClientWrapper.argument(dataset,new String(recordPosition+""));
		
		FFSResponse response;
		if(showMonitorProgress)
			monitor.worked(25);
		monitor.setTaskName(Messages.getString("CRRZF0000i"));		 //$NON-NLS-1$
		command = "C_FMI_REPOSITION"; //$NON-NLS-1$
		
		FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
		FMITrace.trace(FMIDataSetImpl.class, 2,	"Args = " + args[0] + "/n" + args[1] +"/n" + args[2] +"/n" + args[3] +"/n" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		response = FMIRSEClientWrapper.command(dataset, command, args, 20, true, monitor);
		if(!response.isSuccess()) {
	
			monitor.setCanceled(true);
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command})));		 //$NON-NLS-1$ //$NON-NLS-2$
			FMIClientUtilities.wrapFFSError(response);
		}
		
		if(showMonitorProgress)
			monitor.done();
		FMITrace.trace(FMIDataSetImpl.class, 3, "moveCursor EXIT."); //$NON-NLS-1$		
	}

	/**
	 * Same reposition command as moveCursor, but with the literal TOP in place of a record number;
	 * unlike moveCursor and moveCursorToBottom it writes no trace of the command or arguments.
	 */
	public static void moveCursorToTop(MVSResource dataset, IProgressMonitor monitor, String sessionID, boolean showMonitorProgress)  throws InterruptedException,
			RemoteFileException, FMIClientException {
		
		FMITrace.trace(FMIDataSetImpl.class, 3, "moveCursorToTop ENTRY."); //$NON-NLS-1$
		String command = "C_FMI_REPOSITION"; //$NON-NLS-1$
	    DataElement[] args = new DataElement[4];
	    
	    args[0]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteDataset(dataset));
	    args[1]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteMember(dataset));
	    args[2]= FMIRSEClientWrapper.argument(dataset,sessionID);
	    args[3]= FMIRSEClientWrapper.argument(dataset,new String("TOP")); //$NON-NLS-1$
		
		FFSResponse response;
		if(showMonitorProgress)
			monitor.worked(25);
		monitor.setTaskName(Messages.getString("CRRZF0000i"));		 //$NON-NLS-1$
		command = "C_FMI_REPOSITION"; //$NON-NLS-1$
		response = FMIRSEClientWrapper.command(dataset, command, args, 20, true, monitor);
		if(!response.isSuccess()) {
	
			monitor.setCanceled(true);
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command})));		 //$NON-NLS-1$ //$NON-NLS-2$
			FMIClientUtilities.wrapFFSError(response);
		}		
		if(showMonitorProgress)
			monitor.done();
		
		FMITrace.trace(FMIDataSetImpl.class, 3, "moveCursorToTop EXIT."); //$NON-NLS-1$				
	}

	/**
	 * Same reposition command as moveCursor, but with the literal BOTTOM in place of a record
	 * number.
	 */
	public static void moveCursorToBottom(MVSResource dataset, IProgressMonitor monitor, String sessionID, boolean showMonitorProgress) throws InterruptedException,
			RemoteFileException, FMIClientException {

		FMITrace.trace(FMIDataSetImpl.class, 3, "moveCursorToBottom ENTRY."); //$NON-NLS-1$
		String command = "C_FMI_REPOSITION"; //$NON-NLS-1$
	    DataElement[] args = new DataElement[4];
	    
	    args[0]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteDataset(dataset));
	    args[1]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteMember(dataset));
	    args[2]= FMIRSEClientWrapper.argument(dataset,sessionID);
	    args[3]= FMIRSEClientWrapper.argument(dataset,new String("BOTTOM")); //$NON-NLS-1$

		FFSResponse response;
		if(showMonitorProgress)
			monitor.worked(25);
		monitor.setTaskName(Messages.getString("CRRZF0000i"));		 //$NON-NLS-1$
		command = "C_FMI_REPOSITION"; //$NON-NLS-1$
		
		FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
		FMITrace.trace(FMIDataSetImpl.class, 2,	"Args = " + args[0] + "/n" + args[1] +"/n" + args[2] +"/n" + args[3] +"/n" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		response = FMIRSEClientWrapper.command(dataset, command, args, 20, true, monitor);
		if(!response.isSuccess()) {
	
			monitor.setCanceled(true);
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command})));		 //$NON-NLS-1$ //$NON-NLS-2$
			FMIClientUtilities.wrapFFSError(response);
		}		
		if(showMonitorProgress)
			monitor.done();		
		
		FMITrace.trace(FMIDataSetImpl.class, 3, "moveCursorToBottom EXIT."); //$NON-NLS-1$		
	}

	
	/**
	 * Downloads numberStepRecords records starting at recordPosition into the local file of an
	 * open session and returns that local resource. Unlike getFile it does not clear dataset
	 * properties, refresh the project or set file properties, so it assumes getFile has already
	 * set up the local file.
	 */
	public static IFile stepFile(MVSResource dataset, IProgressMonitor monitor, String sessionID, String message, int recordPosition, int numberStepRecords) throws InterruptedException,
			RemoteFileException, FMIClientException {
		
		FMITrace.trace(FMIDataSetImpl.class, 3, "stepFile ENTRY."); //$NON-NLS-1$

		String command = "C_FMI_DOWNLOAD_RECORDS"; //$NON-NLS-1$

		DataElement dataStoreObject = FMIRSEClientWrapper.getObjectForMinerVersion(dataset) .getDataElement();
		DataStore dataStore = dataStoreObject.getDataStore();
		
		IFile parentFileResource = dataset.getLocalResource();
		IPath parentFileResourcePath = parentFileResource.getLocation();
		parentFileResourcePath.append("temp"); //$NON-NLS-1$
		
		// As in getFile, attribute 7 receives the absolute folder of the local file.
		String projectPath = parentFileResource.getParent().getLocation().makeAbsolute().toOSString();	
		// Attribute 7 is set to the local file's folder while the records download, and the old
		// value is put back after it.
		String savedFilePathOnDisk = dataStore.getAttribute(7);
		dataStore.setAttribute(7, projectPath);
		
	    String localPath = FMIClientUtilities.getLocalPath(dataset);

	    // The first seven arguments match getFile's record download; the eighth carries the
	    // message.
	    DataElement[] argsStep = new DataElement[8];
	    
	    argsStep[0]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteDataset(dataset));
	    argsStep[1]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getRemoteMember(dataset));
	    argsStep[2]= FMIRSEClientWrapper.argument(dataset,localPath,false);
	    argsStep[3]= FMIRSEClientWrapper.argument(dataset,sessionID);
	    argsStep[4]= FMIRSEClientWrapper.argument(dataset,FMIClientUtilities.getLocalTemplateName(localPath),false);
	    argsStep[5]= FMIRSEClientWrapper.argument(dataset,new String(numberStepRecords+""));
	    argsStep[6]= FMIRSEClientWrapper.argument(dataset,new String(recordPosition+""));
	    // For the RSE version range this check covers, the caller's message is replaced by "1"
	    // before it is sent.
	    if (FMIClientUtilities.isRSEVersionRange76_761(dataset)) {
	    	message = "1";	
	    }
	    argsStep[7]= FMIRSEClientWrapper.argument(dataset,message);		
			
		FFSResponse response;

		monitor.worked(75);
		monitor.setTaskName(Messages.getString("CRRZF0001i")); //$NON-NLS-1$
		command = "C_FMI_DOWNLOAD_RECORDS"; //$NON-NLS-1$
			
		FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
		FMITrace.trace(FMIDataSetImpl.class, 2,	"Args = " + argsStep[0] + "/n" + argsStep[1] +"/n" + argsStep[2] +"/n" + argsStep[3] +"/n" + argsStep[4] +"/n" + argsStep[5] +"/n" + argsStep[6] +"/n" );		 	 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		
		// The step download is given a timeout of 200, far larger than the 20 used by getFile's
		// record download.
		response = FMIRSEClientWrapper.command(dataset, command, argsStep, 200, true, monitor);
		// Attribute 7 is restored right after the command returns and before its success is
		// checked, so it is put back on the failure path as well.
		dataStore.setAttribute(7, savedFilePathOnDisk);

		if(!response.isSuccess()) {
	
			monitor.setCanceled(true);
			// On failure only the records file is cleaned up, not all local files as in getFile,
			// and the monitor is cancelled first.
			FMIClientUtilities.cleanUpRecordsFile(localPath);
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF6002e", new Object[]{command})));		 //$NON-NLS-1$ //$NON-NLS-2$
			FMIClientUtilities.wrapFFSError(response);
		}
			
		monitor.worked(100);		
			
		monitor.done();
		FMITrace.trace(FMIDataSetImpl.class, 3, "stepFile EXIT."); //$NON-NLS-1$

		return parentFileResource;
	}




	public static IFile getTemplate(MVSResource dataset,
			IProgressMonitor monitor) throws InterruptedException,
			FMIClientException, RemoteFileException {
		throw new InterruptedException();
	}
	
	public static IFile getTemplateXML(String mvsId, MVSResource dataset,
			IProgressMonitor monitor) throws InterruptedException,
			FMIClientException, RemoteFileException {
		throw new InterruptedException();
	}
	
}
