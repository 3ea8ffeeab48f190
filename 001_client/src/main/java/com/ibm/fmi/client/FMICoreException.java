package com.ibm.fmi.client;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;

/**
 * A Core Exception (which accepts an IStatus in its constructor). This has been extended
 * to contain any compiler listing from a failed template compile. 
 *
 */
public class FMICoreException extends CoreException
{

	/**
	 * Serial version id. 
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This stays null until setCompilerListing is called; the constructor only passes the status
	 * to CoreException.
	 */
	private String compilerListing;
	
	public FMICoreException(IStatus status)
	{ super(status);}
	
	public void setCompilerListing(String listing){
		compilerListing = listing;
	}
	
	public String getCompilerListing(){
		return compilerListing;
	}
	
}
