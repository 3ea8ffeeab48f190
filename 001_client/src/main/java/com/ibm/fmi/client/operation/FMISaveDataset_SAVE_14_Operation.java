/*
 * Sends a save request for one remote data set or member to the host and reports how the host
 * answered. The member, if present, is appended in parentheses to the data set name. That name,
 * the template name and the session ID are wrapped as the three arguments of the
 * "C_FMI_SAVE_14_SAVE" command. A failed response cancels the monitor, is logged and is passed to
 * wrapFFSError. A RemoteFileException becomes an InterruptedException, and an FMIClientException
 * is wrapped in an InvocationTargetException.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMISaveDataset_SAVE_14_Operation extends WorkspaceModifyOperation {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor. All rights reserved.";
	
	private ZOSResourceImpl resource;
	private String sessionID;

	public FMISaveDataset_SAVE_14_Operation(ZOSResourceImpl resource, String sessionID){
		this.resource = resource;
		this.sessionID  = sessionID;
	}
	
	protected void execute(IProgressMonitor monitor) throws CoreException,
	InvocationTargetException, InterruptedException {
		FMITrace.trace(this, 3, "execute ENTRY/EXIT.");
		MVSResource mvsResource = resource.getMvsResource();
		String fullyQualifieddataset = null;
		String fullyQualifiedTemplate = null;
		String remotePath = FMIClientUtilities.getRemoteDataset(mvsResource);
		String remoteMember = FMIClientUtilities.getRemoteMember(mvsResource);
		// A member is used only when it is non-null and non-empty, for example data set "A.B" and
		// member "M1" give "A.B(M1)". A null or "" member leaves the name as "A.B".
		if (remoteMember!=null && !remoteMember.equals("")) {
			fullyQualifieddataset = remotePath+"("+remoteMember+")";
		}
		else 
			fullyQualifieddataset = remotePath;
		String templateName = FMIClientUtilities.getTemplateName(resource);
		// The qualified template value feeds only the trace below and stays null when no template
		// name is set. The command itself receives the bare templateName.
		if (templateName!=null && !templateName.equals("")) {
			fullyQualifiedTemplate = remotePath + " " + templateName;
		}
		
		// The host reads the arguments by position in this order: dataset, template, session. A
		// null templateName is still wrapped and sent.
		DataElement [] args = new DataElement[3]; // dataset, template, session
		args[0] = FMIRSEClientWrapper.argument(mvsResource, fullyQualifieddataset);
		args[1] = FMIRSEClientWrapper.argument(mvsResource, templateName);
		args[2] = FMIRSEClientWrapper.argument(mvsResource, sessionID);

		FMITrace.trace(this, 3, "Saving File: "+fullyQualifieddataset);
		if (fullyQualifiedTemplate != null) {
			FMITrace.trace(this, 3, " with template ID : "+fullyQualifiedTemplate);
		}
		FMITrace.trace(this, 3, " with session ID : "+sessionID);
		
		try {
			FFSResponse response = FMIRSEClientWrapper.command(mvsResource, "C_FMI_SAVE_14_SAVE", args, 10, true, monitor);
			if (!response.isSuccess()) {
				String errorMessage = response.getMessage();
				// The monitor is cancelled before logging so callers that poll it see the failure.
				// It is null-checked because execute may be run without one.
				if (monitor != null) monitor.setCanceled(true); 
				FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e") + errorMessage)); //$NON-NLS-1$
				FMIClientUtilities.wrapFFSError(response);	
			}
		} catch (RemoteFileException rfe) {
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), rfe)); //$NON-NLS-1$
			// The remote error message is kept as the message of the InterruptedException. The
			// original exception is kept only in the logged status.
			throw new InterruptedException(rfe.getMessage());
		} catch (FMIClientException e) {
			throw new InvocationTargetException(e);
		}
		
	}

}
