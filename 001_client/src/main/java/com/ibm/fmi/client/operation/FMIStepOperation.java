/*
 * Fetches a range of records for a remote resource into a local file and keeps that file for the
 * caller. execute first cleans the local records file, then asks FMIDataSetImpl.stepFile for
 * numRecords records from startPosition, using the template and the session. The returned file is
 * stored for getFile. An FMIClientException is only logged, so execute returns normally and the
 * file is not updated. A RemoteFileException becomes an InterruptedException.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.resources.zos.filesystem.impl.FMIDataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIStepOperation extends WorkspaceModifyOperation {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor. All rights reserved.";

	private IFile file;
	private MVSResource resource;
	private int numRecords;
	private int startPosition;
	private String sessionID;

	private String templateName;

	public FMIStepOperation(MVSResource rsc, String templateName, String sessionID, int startPosition, int numRecords){
		resource = rsc;
		this.templateName = templateName;
		// The file stays null until a stepFile call succeeds.
		file = null;
		this.numRecords = numRecords;
		this.startPosition = startPosition;
		this.sessionID = sessionID;
	}

	protected void execute(IProgressMonitor monitor) throws CoreException,
	InvocationTargetException, InterruptedException {
		FMITrace.trace(this, 3, "execute ENTRY.");
		String localDatasetName = FMIClientUtilities.getLocalPath(resource);
		// The cleanup runs outside the try, so its exceptions are not logged or converted here.
		FMIClientUtilities.cleanUpRecordsFile(localDatasetName);
		try{
			// beginTask is called on the monitor without a null check, so a non-null monitor is
			// required.
			monitor.beginTask("FMIStep",100); //$NON-NLS-1$
			file = FMIDataSetImpl.stepFile(resource, monitor, templateName, sessionID, startPosition, numRecords);
		} catch (FMIClientException ce) {
			// The error is only logged, so a caller must check getFile for null to detect it.
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), ce)); //$NON-NLS-1$
		} catch (RemoteFileException re){
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), re)); //$NON-NLS-1$
			throw new InterruptedException(re.getMessage());
		} 
		FMITrace.trace(this, 3, "execute EXIT.");
	}

	/**
	 * This returns null before execute runs or when the fetch failed with an FMIClientException.
	 */
	public IFile getFile() {
		return file;
	}
}
