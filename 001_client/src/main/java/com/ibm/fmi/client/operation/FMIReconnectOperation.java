package com.ibm.fmi.client.operation;

import com.ibm.ftt.resources.zos.filesystem.MVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Reconnect operation. Running it always fails with an InterruptedException.
 *
 */
public class FMIReconnectOperation extends WorkspaceModifyOperation {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Vendor. All rights reserved.";
    private MVSResource tgtResource;
    private String templateName;
	private IFile file;
	private int startPosition;
	private boolean readOnly;
	
	/**
	 * Constructor.
 	 * @param rsc The remote resource.
 	 * @param templateName The template name.
 	 * @param startPosition The start position.
 	 * @param readOnly Whether the session is read only.
 	 */
	public FMIReconnectOperation(MVSResource rsc, String templateName, int startPosition, boolean readOnly) {
		// These fields are stored but never read by execute.
		tgtResource = rsc;
		this.templateName = templateName;		
		file = null;
		this.startPosition = startPosition;
		this.readOnly = readOnly;
	}
	  	
	protected void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException,	InterruptedException {
			 // Always throws without touching the monitor, so every run reports failure to the
			 // caller.
			 throw new InterruptedException();
	}
	
	/**
	 * Get the file.
     * @return The file; this operation never sets it, so it is null.
     */
    public IFile getFile() { 
       return file; 
    }
}
