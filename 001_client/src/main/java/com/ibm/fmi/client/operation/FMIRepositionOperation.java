/*
 * Workspace operation that hands a resource, template name and position change to
 * FMIDataSetImpl.moveCursor under a 100-unit progress task. A client exception is only logged and
 * the operation returns normally. A remote file exception is logged and rethrown as
 * InterruptedException, so the caller sees only that failure as an interruption.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.resources.zos.filesystem.impl.FMIDataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Operation to move the cursor within the editor
 * 
 */
public class FMIRepositionOperation extends WorkspaceModifyOperation
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	private String templateName;
	/**
	 * Relative amount passed unchanged to moveCursor; this class does not check its sign or range.
	 */
	private int positionChange;
	private MVSResource resource;

	/**
	 * Constructor
	 * 
	 * @param rsc MVSResource
	 * @param tmplateName String
	 * @param positionChange int
	 */
	public FMIRepositionOperation(MVSResource rsc, String tmplateName, int positionChange)
	{
		FMITrace.trace(this, 3, "FMIRepositionOperation ENTRY/EXIT."); //$NON-NLS-1$
		resource = rsc;
		templateName = tmplateName;
		this.positionChange = positionChange;
	}

	/**
	 * 
	 * @param monitor IProgressMonitor
	 * @exception CoreException
	 * @exception InvocationTargetException
	 * @exception InterruptedException
	 *  
	 */
	protected void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException, InterruptedException
	{
		FMITrace.trace(this, 3, "execute ENTRY/EXIT.");

		try
		{
			monitor.beginTask("FMIReposition", 100); //$NON-NLS-1$
			FMIDataSetImpl.moveCursor(resource, monitor, templateName, positionChange, true);
		}
		catch (FMIClientException ce)
		{
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui",
					Messages.getString("CRRZF2004e"), ce)); //$NON-NLS-1$
			// The return ends the operation normally, so whoever runs it sees no exception for a
			// client error.
			return;
		}
		catch (RemoteFileException re)
		{
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui",
					Messages.getString("CRRZF2004e"), re)); //$NON-NLS-1$
			throw new InterruptedException(re.getMessage());
		}

	}
}
