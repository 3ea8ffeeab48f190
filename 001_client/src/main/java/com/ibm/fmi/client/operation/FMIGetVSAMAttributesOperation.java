/*
 * Holds a target MVS resource and an attributes string, both set by the constructor. The execute
 * override has an empty body, so running the operation changes neither field. getAttributes
 * therefore returns the empty string set in the constructor.
 */
package com.ibm.fmi.client.operation;

import com.ibm.ftt.resources.zos.filesystem.MVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * Holds the VSAM attributes of a resource.
 */

public class FMIGetVSAMAttributesOperation extends WorkspaceModifyOperation {

	/**
	 * Copyright string constant
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 

	     
	private MVSResource tgtResource;
	private String attributes;

	public FMIGetVSAMAttributesOperation(MVSResource rsc) {

		tgtResource = rsc;
		attributes  = "";
	    
	}

	@Override
	protected void execute(IProgressMonitor monitor)
	throws CoreException, InvocationTargetException, InterruptedException {
	    }
	

	/**
	 * @return
	 */
	public String getAttributes() {
		// This returns the value set in the constructor, because execute does not assign this
		// field.
		return attributes;
	}

	
	/**
	 * @return
	 */
	public MVSResource getTgtResource() {
		return tgtResource;
	}

	
}
