package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMITrace;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Workspace operation that closes an FMI editor session. The datasetName constructor argument is
 * ignored.
 */
public class FMIQuitEditSessionOperation extends WorkspaceModifyOperation {
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Vendor. All rights reserved.";
	private MVSResource tgtResource;       // resource whose editor session is closed
    private String sessionID;
    private String templateName;

	/**
	 * Default Constructor
	 * @param rsc The remote resource of the editor session.
	 * @param sessionID The FMI editor session ID.
	 * @param datasetName Not used.
	 * @param templateName The template name.
	 */
	public FMIQuitEditSessionOperation(MVSResource rsc, String sessionID, 
			String datasetName, String templateName) {
		tgtResource = rsc;
		this.sessionID = sessionID;
		this.templateName = templateName;
	}
	  
	protected void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException,	InterruptedException {
		FMITrace.trace(this, 3, "execute ENTRY/EXIT.");
		try	{
				monitor.beginTask("FMIQuitEditSession",
						100);
				// The caller's monitor is passed on. A RemoteFileException is printed and rethrown
				// as InterruptedException with its message.
				FMIClientUtilities.sendCloseQuitEditorSessionRequest(monitor, tgtResource, sessionID, templateName);
		}	catch (RemoteFileException re) {
			re.printStackTrace();
			throw new InterruptedException(re.getMessage());
		}
	}
}
