/*
 * Sends one remote command, C_FMI_SAVE_15_SAVEAS, for an open session, with a timeout argument of
 * 10. The command carries the session's fully qualified remote path, the template, the target data
 * set and member, the refresh and replace flags as strings, and the session ID. If the response is
 * unsuccessful, the monitor is marked canceled when one is given, the server's message is logged,
 * and the response is handed to wrapFFSError. A remote file exception is rethrown as
 * InterruptedException and a client exception as InvocationTargetException, so callers can tell
 * the two apart. All fields are set once by the constructor and read only in execute.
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

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * XML saveAs command used by the editor
 * 
 */
public class FMISaveAs_SAVEAS_15_Operation extends WorkspaceModifyOperation
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	private MVSResource rsc;
	private String sessionID;
	private String templateName;
	private String newDSN;
	private String newMember;
    private String refresh;
    private String replaceMember;
	
	/**
	 * Constructor
	 * 
	 * @param rsc MVSResource
	 * @param sessionID String
	 * @param templateName String
	 * @param newDSN String
	 * @param newMember String
	 * @param refresh String
	 * @param replaceMember String
	 */
	public FMISaveAs_SAVEAS_15_Operation(MVSResource rsc, String sessionID, String templateName, String newDSN, String newMember, String refresh, String replaceMember)
	{
		this.rsc = rsc;
		this.sessionID = sessionID;
		this.templateName = templateName;
		this.newDSN = newDSN;
		this.newMember = newMember;
		this.refresh = refresh;
		this.replaceMember = replaceMember;
	}

	/**
	 * 
	 * @param monitor IProgressMonitor
	 * @exception CoreException
	 * @exception InvocationTargetException
	 * @exception InterruptedException
	 * 
	 */
	protected void execute(IProgressMonitor monitor)	throws CoreException, InvocationTargetException,
			InterruptedException
	{
		FMITrace.trace(this, 3, "execute ENTRY/EXIT."); //$NON-NLS-1$
		// The arguments are positional, so their order must stay as built here, with the session
		// ID last; any null field is passed straight to argument without a check.
		DataElement[] args = new DataElement[7];
		args[0] = FMIRSEClientWrapper.argument(rsc, FMIClientUtilities.getFullyQualifiedRemotePath(rsc));
        args[1] = FMIRSEClientWrapper.argument(rsc, templateName);
		args[2] = FMIRSEClientWrapper.argument(rsc, newDSN);
		args[3] = FMIRSEClientWrapper.argument(rsc, newMember);
		args[4] = FMIRSEClientWrapper.argument(rsc, refresh);
		args[5] = FMIRSEClientWrapper.argument(rsc, replaceMember);
		args[6] = FMIRSEClientWrapper.argument(rsc, sessionID);
	
		try
		{
			FFSResponse response =FMIRSEClientWrapper.command(rsc, "C_FMI_SAVE_15_SAVEAS", args, 10, true, monitor); //$NON-NLS-1$
			if(!response.isSuccess())
			{
				String errorMessage = response.getMessage();
				// Only this cancel call is guarded against a null monitor; the command call above
				// already received the same monitor.
				if(monitor != null)
				{
					monitor.setCanceled(true);
				}
				FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e", new Object[] {errorMessage}))); //$NON-NLS-1$,  //$NON-NLS-2$
				FMIClientUtilities.wrapFFSError(response); 
			}
		}
		catch (RemoteFileException rfe)
		{
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), rfe)); //$NON-NLS-1$  //$NON-NLS-2$
			throw new InterruptedException(rfe.getMessage());
		}
		catch (FMIClientException e)
		{
			// The client exception is wrapped whole, so its stack and type reach the caller,
			// whereas the remote case keeps only the message.
			throw new InvocationTargetException(e);
		}
	}
}
