/*
 * Sends a layout change for a template on a remote data set or member. When a layout number is
 * given, the data set, the member, the template name and the layout are wrapped as four arguments
 * of "C_FMI_LAYOUT_CHANGE". A failed response cancels the monitor, is logged and is thrown as a
 * RemoteFileException, which the catch turns into an InterruptedException. The monitor is used
 * without a null check, so a non-null one is required.
 */
package com.ibm.fmi.client.operation;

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
 * Sets the layout for use by a template.
 */
public class FMISetLayoutOperation extends WorkspaceModifyOperation {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor. All rights reserved.";
	
	private MVSResource tgtResource;
	private String templateName;
    /**
     * A null layout means no command is sent at all.
     */
    private Integer layout;
	
	public FMISetLayoutOperation(MVSResource rsc, String templateName, Integer layout){
		tgtResource = rsc;
		this.templateName = templateName;
		this.layout = layout;
	}

	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		FMITrace.trace(this, 3,"execute ENTRY.");
		try{
			// The task has 100 units, and all of them are reported in one step at the end.
			monitor.beginTask("FMISetLayout",100); //$NON-NLS-1$
			// only send a change when a layout is given
			if (layout!=null) {
				
				DataElement [] args = new DataElement [4]; // dataset + member + template + layout
				// wrap each of the arguments for the remote command
				args[0] = FMIRSEClientWrapper.argument(tgtResource, FMIClientUtilities.getRemoteDataset(tgtResource));  
				args[1] = FMIRSEClientWrapper.argument(tgtResource, FMIClientUtilities.getRemoteMember(tgtResource));
				args[2] = FMIRSEClientWrapper.argument(tgtResource, templateName);
				// The Integer is unboxed and sent as text, so layout 3 becomes "3".
				args[3] = FMIRSEClientWrapper.argument(tgtResource, Integer.toString(layout));
				// send the layout change to the host
				FFSResponse ffsResponse = FMIRSEClientWrapper.command(tgtResource, "C_FMI_LAYOUT_CHANGE", args, 0, monitor);
				if (!ffsResponse.isSuccess()) {
					String errorMessage = ffsResponse.getMessage();
					// Unlike the other calls on the monitor, this one assumes a non-null monitor,
					// as beginTask already did.
					monitor.setCanceled(true); 
					FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e") + errorMessage)); //$NON-NLS-1$
					// The exception is caught by the handler below, logged a second time and
					// converted.
					throw new RemoteFileException(errorMessage);
				} 
			}
			// This is reached when no layout was given or the command succeeded. A failure skips
			// it and leaves the task unfinished.
			monitor.worked(100);
		} catch (RemoteFileException re){
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), re)); //$NON-NLS-1$
			throw new InterruptedException(re.getMessage());
		}
		FMITrace.trace(this, 3, "execute EXIT.");
	}
}
