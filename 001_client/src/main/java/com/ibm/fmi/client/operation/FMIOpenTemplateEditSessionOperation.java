/*
 * A workspace operation whose `execute` always throws `InterruptedException`. Running it never
 * opens a session or sets `file`, and `tgtResource` is only stored.
 */
package com.ibm.fmi.client.operation;

import com.ibm.ftt.resources.zos.filesystem.MVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIOpenTemplateEditSessionOperation extends WorkspaceModifyOperation {
	public static final String COPY_RIGHT ="  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	protected MVSResource tgtResource;
	protected IFile file;
	
	/**
	 * Create the operation, but pass in all data before invoking.
	 */

	public FMIOpenTemplateEditSessionOperation(MVSResource rsc) {
		this.tgtResource = rsc;
	}
	
	
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {

		throw new InterruptedException();

	}


	/**
	 * Always returns null, because no shown code assigns `file`.
	 */
	public IFile getFile() {
		
		return file;
	}


}
