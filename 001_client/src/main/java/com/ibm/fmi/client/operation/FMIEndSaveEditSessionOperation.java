/*
 * Sends a close-and-save request for a template edit session on a remote MVS resource as a
 * workspace operation. A remote file failure is turned into an InterruptedException that carries
 * its message.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMITrace;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIEndSaveEditSessionOperation extends WorkspaceModifyOperation {

	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved. " +
		" US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "+
		"Schedule Contract with IBM Corp."; 
	
	private MVSResource tgtResource;
	private String templateName;
	
	/**
	 * FMIEndSaveEditSessionOperation constructor
	 * @param rsc - the resource the close request is sent for
	 * @param datasetName - not used
	 * @param templateName - the name of the template passed with the close request
	 */
	public FMIEndSaveEditSessionOperation(MVSResource rsc,String datasetName, String templateName){
		tgtResource = rsc;
		this.templateName = templateName;
	}

	@Override
	protected void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException, InterruptedException {
		FMITrace.trace(this,3,"execute ENTRY/EXIT.");
		try {
			monitor.beginTask("FMIEndSaveEditSession",100);
			// The monitor is begun with 100 work units before it is passed on; the request carries
			// tgtResource and templateName.
			FMIClientUtilities.sendCloseSaveEditorSessionRequest(monitor,tgtResource, templateName);
		} catch (RemoteFileException re) {
			re.printStackTrace();
			// Only the message survives into the InterruptedException; the original exception is
			// printed but not chained.
			throw new InterruptedException(re.getMessage());
		} 
		
	}

}
