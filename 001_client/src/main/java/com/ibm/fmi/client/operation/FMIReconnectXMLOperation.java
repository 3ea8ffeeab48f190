/*
 * Reopens a remote XML edit or browse session for a data set as a workspace operation, and keeps
 * the local file it maps to. execute clears leftover local files, then calls getFileXML with the
 * session flag on and record pulling off, so only the open-session command is sent. The session ID
 * that command returns is stored in the sessionID field. If the call fails with a remote or client
 * exception, execute closes the session through that field, logs the error and rethrows it as
 * InterruptedException. getFileXML can also download the template and a window of records when
 * pullRecords is true, and it moves the start position back inside the data set's record count.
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
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * This reopens the XML edit or browse session
 * for a data set
 * 
 */
public class FMIReconnectXMLOperation extends WorkspaceModifyOperation
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Data set whose local copy is cleared at the start of execute and whose session is closed on
	 * failure.
	 */
	private MVSResource		tgtResource	= null;
	/**
	 * Holds the ID given at construction until getFileXML overwrites it with the ID returned by
	 * the open command; closeQuitEditSession sends whatever value is here at the time.
	 */
	private String			sessionID	= null;
	private String			templateName	= null;
	/**
	 * Local workspace file returned by getFileXML; it stays null if execute throws before that
	 * call returns.
	 */
	private IFile			file			= null;
	/**
	 * Handed to getFileXML as the position, which only feeds the record-download command; execute
	 * passes pullRecords as false, so on this path it changes nothing.
	 */
	private int			startPosition;
	private boolean readOnly = false;
	/**
	 * Sent only with the template download command.
	 */
	private String requestType;
	private ZOSResourceImpl zosRes;
	
	/**
	 * Constructor
	 * 
	 * @param rsci ZOSResourceImpl
	 * @param rsc MVSResource
	 * @param sessionID String
	 * @param templateName String
	 * @param currPosition int
 	 * @param readOnly boolean
 	 * @param requestType String
	 */
	public FMIReconnectXMLOperation(ZOSResourceImpl rsci, MVSResource rsc, String sessionID, String templateName, int currPosition, boolean readOnly, String requestType )
	{
		tgtResource = rsc;
		this.zosRes = rsci;
		this.sessionID = sessionID;
		this.templateName = templateName;
		file = null;
		startPosition = currPosition;
		this.readOnly = readOnly;
		this.requestType = requestType;
	}

	/**
	 * 
	 * @param monitor IProgressMonitor
	 * @exception CoreException
	 * @exception InvocationTargetException
	 * @exception InterruptedException
	 * 
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException,
			InterruptedException
	{

		FMITrace.trace(this, 3, "execute ENTRY.");

		// remove any temp files left over
		String localDatasetName = FMIClientUtilities.getLocalPath(tgtResource);
		// The cleanup runs before the try block, so a failure here does not go through the
		// session-closing handlers below.
		FMIClientUtilities.cleanUpLocalFiles(localDatasetName);

		try
		{
			monitor.beginTask("FMIReconnect", 100);

			monitor.setTaskName(Messages.getString("FMIReconnectOperation.Reconnecting")); //$NON-NLS-1$

			// With pullRecords false and editSession true, getFileXML sends only the open-session
			// command (edit, or browse when readOnly) and returns the data set's local resource
			// without downloading the template or records.
			file = getFileXML(zosRes, tgtResource, monitor, templateName, startPosition, false, readOnly, true, requestType);

		}
		catch (RemoteFileException re)
		{

			// Closing uses the sessionID field, which getFileXML replaces as soon as the open
			// command answers, so the ID sent here is the new one if the failure came after that
			// point.
			closeQuitEditSession();
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages //$NON-NLS-1$
					.getString("CRRZF2004e"), re)); //$NON-NLS-1$
			// Both exception types become an InterruptedException carrying only the cause's
			// message; the cause itself is kept only in the logged status.
			throw new InterruptedException(re.getMessage());

		}
		catch (FMIClientException ce)
		{

			closeQuitEditSession();
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages //$NON-NLS-1$
					.getString("CRRZF2004e"), ce)); //$NON-NLS-1$
			throw new InterruptedException(ce.getMessage());

		}

		FMITrace.trace(this, 3, "execute EXIT.");
	}

	/**
	 * 
	 * 
	 * @return IFile
	 */
	public IFile getFile()
	{
		// Null until execute has run getFileXML to completion.
		return file;
	}

	/**
	 * This closes the edit session that was open
	 * for this dataset
	 */
	private void closeQuitEditSession()
	{
		FMITrace.trace(this, 3, "closeEditSession ENTRY/EXIT."); //$NON-NLS-1$
			try{
			// Any exception from the close request is discarded, so the caller still logs and
			// rethrows its original failure.
			FMIClientUtilities.sendCloseQuitEditorSessionRequest(new NullProgressMonitor(), tgtResource, sessionID, templateName);
			} catch (Exception e) {}
		
	}
	
    /**
     * Executes the pull of the FMI record to the local machine.
     * 
     * @param monitor -
     *            the progress monitor
     * @return file the file in the local workspace
     * @exception RemoteFileException -
     *                when there is an issue with the remote connect
     */
    public IFile getFileXML(ZOSResourceImpl zosRes, MVSResource dataset, IProgressMonitor monitor, String templateName,
            int position, boolean pullRecords, boolean readOnly, Boolean editSession, String requestType)
            throws InterruptedException, RemoteFileException, FMIClientException
    {
        FMITrace.trace(FMIDataSetImpl.class, 3, "getFile ENTRY."); 
        String workstationPath = FMIClientUtilities.getLocalPath(dataset);
        DataElement[] args;
        FFSResponse ffsResponse = null;

        // The returned file is always this local resource and nothing below reassigns it; the edit
        // branch needs it and its parent to be non-null, and the record branch needs its project.
        IFile file = dataset.getLocalResource();
        DataElement dataElement = FMIRSEClientWrapper.getObjectForMinerVersion(dataset).getDataElement();
        DataStore dataStore = dataElement.getDataStore();
        // Attribute 7 of the data store is captured here and written back after a record download.
        String localPath = dataStore.getAttribute(7);

        // editSession is a Boolean that is unboxed here, so a null value throws
        // NullPointerException.
        if (editSession)
        {

            String command = "C_FMI_OPEN_EDIT_XML_SESSION_22_DSE"; //$NON-NLS-1$
            String commandDescription = "CRRZF0002i"; //$NON-NLS-1$
            // readOnly switches both the command and its progress message to the browse variant.
            if (readOnly)
            {
                command = "C_FMI_OPEN_BROWSE_XML_SESSION_21_DSB"; //$NON-NLS-1$
                commandDescription = "CRRZF0003i"; //$NON-NLS-1$
            }
            String localParentAbsolutePath = file.getParent().getLocation().makeAbsolute().toOSString();
            // Attribute 8 is set to the absolute OS path of the local file's parent folder before
            // the open command is sent.
            dataStore.setAttribute(8, localParentAbsolutePath);
            args = new DataElement[8];
            args[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset));
            args[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset));
            args[2] = FMIRSEClientWrapper.argument(dataset, workstationPath, false);
            args[3] = FMIRSEClientWrapper.argument(dataset, templateName);
            args[4] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getLocalTemplateName(workstationPath),
                    false);
            args[5] = FMIRSEClientWrapper.argument(dataset, Boolean
                    .toString(FMIClientUtilities.getRunFMInDebug()));
            args[6] = FMIRSEClientWrapper.argument(dataset, (String) FMIClientUtilities
                    .getEditorPreferences(FMIClientUtilities.PREF_COMPILER_LANG));
            // The eighth argument, traced as the session ID, is passed as null for the open
            // command.
            args[7] = FMIRSEClientWrapper.argument(dataset, null);

            FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
            FMITrace.trace(FMIDataSetImpl.class, 3, "Remote Dataset = " + args[0]); //$NON-NLS-1$
            FMITrace.trace(FMIDataSetImpl.class, 3, "Remote Member = " + args[1]); //$NON-NLS-1$
            FMITrace.trace(FMIDataSetImpl.class, 3, "Workstation path = " + args[2]); //$NON-NLS-1$
            FMITrace.trace(FMIDataSetImpl.class, 3, "Template Name= " + args[3]); //$NON-NLS-1$
            FMITrace.trace(FMIDataSetImpl.class, 3, "Local Template = " + args[4]); //$NON-NLS-1$
            FMITrace.trace(FMIDataSetImpl.class, 3, "Compiler language = " + args[6]); //$NON-NLS-1$
            FMITrace.trace(FMIDataSetImpl.class, 3, "Session ID = " + args[7]); //$NON-NLS-1$

            monitor.setTaskName(Messages.getString(commandDescription));

            FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
            ffsResponse = FMIRSEClientWrapper.command(dataset, command, args, 60, true, monitor);
            // The result goes into the sessionID field before the success check, so the field
            // changes even when the open fails; the template and record commands and
            // closeQuitEditSession all read it.
            sessionID = ffsResponse.getResultsForXML();
            if (!ffsResponse.isSuccess())
            {
                FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages
                        .getString("CRRZF6002e", new Object[]{command})));
                FMIClientUtilities.wrapFFSError(ffsResponse);
            }

            // The data element is marked updated only after the open command has returned.
            dataElement.setUpdated(true);
        }

        FMITrace.trace(FMIDataSetImpl.class, 1, "Pull XML records?..." + pullRecords); //$NON-NLS-1$

        if (pullRecords)
        {
            // A null or empty template name skips the template download and goes straight to the
            // record download.
            if (templateName != null && !templateName.equals("")) //$NON-NLS-1$
            { // If the template name is not blank
                // create the resource temp files
                String command = "C_FMI_DOWNLOAD_TEMPLATE_XML_GETTEMPLX_34"; //$NON-NLS-1$
                args = new DataElement[6];
                args[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset));
                args[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset));
                args[2] = FMIRSEClientWrapper.argument(dataset, templateName);
                args[3] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities
                        .getLocalTemplateName(workstationPath), false);
                args[4] = FMIRSEClientWrapper.argument(dataset, requestType);
                args[5] = FMIRSEClientWrapper.argument(dataset, sessionID);

                FMITrace.trace(FMIDataSetImpl.class, 1, "Sending Command = " + //$NON-NLS-1$
                        command);
                FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 1-RemoteDataset = " //$NON-NLS-1$
                        + FMIClientUtilities.getRemoteDataset(dataset));
                FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 2-templateName = " + templateName); //$NON-NLS-1$
                FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 3-local Path = " //$NON-NLS-1$
                        + FMIClientUtilities.getLocalTemplateName(workstationPath));
                FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 4-Request Type = " //$NON-NLS-1$
                        + requestType);
                FMITrace.trace(FMIDataSetImpl.class, 2, "Data Element 5-SessionID = " + sessionID); //$NON-NLS-1$

                // Run the ffs command synchronously to get the results back.
                monitor.setTaskName(Messages.getString("CRRZF2001i")); //$NON-NLS-1$

                FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
                // Timeout argument is 20
                ffsResponse = FMIRSEClientWrapper.command(dataset, command, args, 20, true, monitor);

                // Check the success of the response and wrap error if necessary.
                FMITrace.trace(FMIDataSetImpl.class, 1, "Verifying response....."); //$NON-NLS-1$

                if (!ffsResponse.isSuccess())
                {
                    // On failure the local files are removed and the session is closed with a null
                    // monitor before the error is logged and the response is handed to
                    // wrapFFSError.
                    FMIClientUtilities.cleanUpLocalFiles(workstationPath);
                    FMIClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID, templateName);
                    
                    FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages
                            .getString("CRRZF6002e", new Object[]{command}))); //$NON-NLS-1$
                    FMIClientUtilities.wrapFFSError(ffsResponse);
                }

                FMITrace.trace(FMIDataSetImpl.class, 1, "Response successfull....."); //$NON-NLS-1$

                monitor.worked(60);

            }

            String command = "C_FMI_DOWNLOAD_XML_RECORDS_32_GETRECX"; //$NON-NLS-1$

            FMITrace.trace(FMIDataSetImpl.class, 1, "Getting Records .....");
            FMIEditSessionProperties sessProps = FMIClientUtilities.getDatasetProperties(zosRes, dataset);
            int numDatasetRecords = FMIClientUtilities.getNumRecords(dataset);
            // A record count of zero or less in the session properties falls back to the client
            // window size; for example 0 gives getWindowSize(), while 200 requests 200 records.
            int numRecordsRequest = sessProps.getNumRecords() <= 0 ? FMIClientUtilities.getWindowSize() : sessProps
                    .getNumRecords();
            // With a start key, the record is first located on the server and position is replaced
            // by the constant below instead of an index; because that value is negative, the
            // end-of-data check further down never changes it.
            if (sessProps.getStartKey() != null)
            {
                FMIClientUtilities.locateRecord(zosRes, templateName, sessionID, sessProps.getStartKey());
                position = -44;
            }
            else
            {
                // A start position of -1 keeps the caller's position; any other value is reduced
                // by one, so 10 becomes 9.
                position = sessProps.getStartPosition() == -1 ? position : sessProps.getStartPosition() - 1;
            }
            // Positions at or past the end are pulled back: with 500 records and a 100-record
            // request, 600 becomes 400, the start of the last full window; with 50 records and a
            // 100-record request, 60 becomes 0. A record count of 0 or less skips this check.
            if (numDatasetRecords > 0 && position >= numDatasetRecords)
            {
                if (numDatasetRecords > numRecordsRequest)
                {
                    position = numDatasetRecords - numRecordsRequest;
                }
                else
                {
                    position = 0;
                }
            }
            args = new DataElement[8];
            args[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset));
            args[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset));
            args[2] = FMIRSEClientWrapper.argument(dataset, workstationPath, false);
            args[3] = FMIRSEClientWrapper.argument(dataset, templateName);
            args[4] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getLocalTemplateName(workstationPath),
                    false);
            // The record count and the position travel as decimal strings, for example "100" and
            // "400".
            args[5] = FMIRSEClientWrapper.argument(dataset, new String(new StringBuilder().append(numRecordsRequest)
                    .toString()));
            args[6] = FMIRSEClientWrapper.argument(dataset, new String(new StringBuilder().append(position).toString()));
            args[7] = FMIRSEClientWrapper.argument(dataset, sessionID);

            monitor.worked(75);

            monitor.setTaskName(Messages.getString("CRRZF0004i")); //$NON-NLS-1$

            FMITrace.trace(FMIDataSetImpl.class, 1, "Command = " + command); //$NON-NLS-1$
            FMITrace.trace(FMIDataSetImpl.class, 2, "Args = " + args[0] + "/n" + args[1] + "/n" + args[2] + "/n"
                    + args[3] + "/n" + args[4] + "/n" + args[5] + "/n" + args[6] + "/n" + args[7] + "/n");

            // Run the ffs command synchronously to get the results back.
            // Timeout argument is 1000
            ffsResponse = FMIRSEClientWrapper.command(dataset, command, args, 1000, true, monitor);

            // On failure the monitor is marked canceled and the error is logged; local files are
            // removed and the session is closed before the error is wrapped and thrown.
            if (!ffsResponse.isSuccess())
            {
                monitor.setCanceled(true);
                FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString(
                        "CRRZF6002e", new Object[]{command})));
                FMIClientUtilities.cleanUpLocalFiles(workstationPath);
                FMIClientUtilities.sendCloseQuitEditorSessionRequest(null, dataset, sessionID, templateName);
                FMIClientUtilities.wrapFFSError(ffsResponse);

            }

            monitor.worked(100);

            // Restores attribute 7 to the value captured before any command was sent.
            dataStore.setAttribute(7, localPath);

            new PBSystemIFileProperties(file);
            try
            {
                // The whole project is refreshed so the workspace sees the downloaded files on
                // disk; a CoreException here is ignored and the file is still returned.
                file.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
            }
            catch (CoreException e)
            {
            }

        }
        // The monitor is finished here on every path that returns normally, including the
        // edit-only call from execute.
        monitor.done();
        FMITrace.trace(FMIDataSetImpl.class, 3, "getFile EXIT."); //$NON-NLS-1$
        return file;
    }
}
