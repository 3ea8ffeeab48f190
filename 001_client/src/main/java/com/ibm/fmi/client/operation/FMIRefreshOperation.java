/*
 * Refreshes a remote data set against a template by issuing up to two remote commands in order. If
 * a layout number was given, C_FMI_LAYOUT_CHANGE is sent first with data set, member, template and
 * layout. C_FMI_UPDATE_DATASET then sends the data set, member, local path, template, local
 * template name and transfer settings. Any unsuccessful response cancels the monitor and surfaces
 * as InterruptedException with the server's message.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.util.RSEClient;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIRefreshOperation extends WorkspaceModifyOperation {

	private MVSResource tgtResource;
	private Object editObject;
	private String templateName;
	private IFile file;
	/**
	 * May be null, which means the current layout is kept and the layout-change command is
	 * skipped.
	 */
	private Integer layout;

	public FMIRefreshOperation(MVSResource rsc, Object editObject,
			String templateName,Integer layout) {
		tgtResource = rsc;
		this.editObject = editObject;
		this.templateName = templateName;
		file = null;
		this.layout=layout;
	}

	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {

		try {
			monitor.beginTask("FMIDownload", 100); //$NON-NLS-1$

			DataElement[] args = null;
			FFSResponse ffsResponse=null;
			
			// With layout 3, for example, the fourth argument is the string "3".
			if(this.layout!=null){
			// 1. change layout
			 args = new DataElement[4];
			args[0] = RSEClient.argument(this.tgtResource, FMIClientUtilities
					.getRemoteDataset(this.tgtResource));
			args[1] = RSEClient.argument(this.tgtResource, FMIClientUtilities
					.getRemoteMember(this.tgtResource));
			args[2] = RSEClient.argument(this.tgtResource, this.templateName);
			args[3] = RSEClient.argument(this.tgtResource, this.layout
					.toString());
			 ffsResponse = RSEClient.command(
					tgtResource, "C_FMI_LAYOUT_CHANGE", args,		//$NON-NLS-1$
					0, monitor);
			
			
			// Canceling the monitor before throwing tells callers the operation did not finish;
			// the thrown RemoteFileException is caught below and rethrown as InterruptedException.
			if (!ffsResponse.isSuccess()) { 
			    String errorMessage = ffsResponse.getMessage();
			    monitor.setCanceled(true);
			    throw (new RemoteFileException(errorMessage));
			}
			}
			monitor.worked(25);
			// 2. update dataset
			args = new DataElement[6];
			// The same local path is sent as an argument and also used to derive the local
			// template name in args[4].
			String workstationPath = FMIClientUtilities
					.getLocalPath(tgtResource);

			args[0] = RSEClient.argument(tgtResource, FMIClientUtilities
					.getRemoteDataset(tgtResource));
			args[1] = RSEClient.argument(tgtResource, FMIClientUtilities.getRemoteMember(tgtResource));
			args[2] = RSEClient.argument(tgtResource, workstationPath);
			args[3] = RSEClient.argument(tgtResource, this.templateName);
			args[4] = RSEClient.argument(tgtResource, FMIClientUtilities
					.getLocalTemplateName(workstationPath));
			// Transfer mode, host code page and local code page travel together as a single
			// argument.
			args[5] = RSEClient.argument(tgtResource, tgtResource
					.getTransfer(), tgtResource.getHostCp(), tgtResource
					.getLocalCp());

			ffsResponse = RSEClient.command(tgtResource,
					"C_FMI_UPDATE_DATASET", args,		//$NON-NLS-1$
					0, monitor);
			
			// Reached in both paths, so an update failure is reported the same way whether or not
			// the layout changed.
			if (!ffsResponse.isSuccess()) { 
			    String errorMessage = ffsResponse.getMessage();
			    monitor.setCanceled(true);
			    throw (new RemoteFileException(errorMessage));
			}
			
			monitor.worked(100);
			
		} catch (RemoteFileException re) {
			// Only RemoteFileException is converted here; other exceptions from the remote calls
			// propagate unchanged.
			throw new InterruptedException(re.getMessage());
		}
	}

	public IFile getFile() {
		return file;
	}
}
