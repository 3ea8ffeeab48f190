/*
 * Sends one find request for a search string to the host for a z/OS resource and turns the reply
 * into a SearchResult. The caller creates the operation with the resource, session ID, search
 * string and direction, runs it, and then reads getSearchResult. The execute method builds a
 * six-argument C_FMI_FIND command, sends it, and scans the nested elements of the response for
 * known keys. Any failure leaves the operation as an InvocationTargetException whose cause is an
 * FMIClientException.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.SearchResult;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * This class prepares the args and command strings required for finding a matching string in
 * an edit XML editor.  It also handles progress monitors and exceptions.
 */
public class FMIFindOperation extends WorkspaceModifyOperation {
	
	/**
	 * Copyright string constant
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; 
	/**
	 * The object passed in must be a ZOSResourceImpl, because execute casts it to that type to
	 * reach the MVS dataset.
	 */
	private ZOSResource resource;
	private String    templateName;
	/**
	 * This stays null until execute finishes without an exception.
	 */
	private SearchResult searchResult;
	private int    numRecords;
	private String searchString;
    private String sessionID;
	private boolean forward;
	
	/**
	 * Constructor
	 * @param editObject
	 * @param sessionID
	 * @param searchString
	 * @param forward
	 */
	public FMIFindOperation(ZOSResource editObject, String sessionID, String searchString, boolean forward){
	    this.resource = editObject;
		this.searchString = searchString;
		this.forward = forward;
		this.sessionID = sessionID;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	protected void execute(IProgressMonitor monitor)
			throws CoreException, InvocationTargetException, InterruptedException {
		
		FMITrace.trace(FMIClientUtilities.class, 3, "findMatch ENTRY."); //$NON-NLS-1$
			// The direction is sent as text: true gives "NEXT" and false gives "PREV".
			String direction = (forward) ? "NEXT" : "PREV"; //$NON-NLS-1$ //$NON-NLS-2$
		
		try {
		    // If the resource is not a ZOSResourceImpl, the ClassCastException is caught by the
		    // general catch below and reported as error 111.
		    MVSResource dataset = ((ZOSResourceImpl)resource).getMvsResource();
		    String templateName  = FMIClientUtilities.getTemplateName(resource);
			
	        // The six values go in a fixed order: remote dataset, member, template, search string,
	        // direction and session ID.
	        DataElement[] dArgs = new DataElement[6];
	        dArgs[0] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteDataset(dataset)); 
	        dArgs[1] = FMIRSEClientWrapper.argument(dataset, FMIClientUtilities.getRemoteMember(dataset)); 
	        dArgs[2] = FMIRSEClientWrapper.argument(dataset, templateName);
			dArgs[3] = FMIRSEClientWrapper.argument(dataset, searchString);
			dArgs[4] = FMIRSEClientWrapper.argument(dataset, direction.toString());
  		    dArgs[5] = FMIRSEClientWrapper.argument(dataset, sessionID);
		    
			FMITrace.trace(FMIClientUtilities.class, 1, "Command = C_FMI_FIND"); //$NON-NLS-1$
			FMITrace.trace(FMIClientUtilities.class, 2,"Args = " + dArgs[0]+"/n"+dArgs[1]+"/n"+dArgs[2]+"/n"+dArgs[3]+"/n"+dArgs[4]+"/n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

	        FFSResponse ffsResponse = FMIRSEClientWrapper.command(dataset, "C_FMI_FIND",  //$NON-NLS-1$
					dArgs, 20, true, monitor);
			
			// On failure the response is passed to wrapFFSError; any FMIClientException that call
			// throws reaches the first catch below and is wrapped unchanged.
			if (!ffsResponse.isSuccess())
				FMIClientUtilities.wrapFFSError(ffsResponse);
				
			// The nested data is cast to a raw ArrayList and then iterated as DataElements.
			ArrayList<DataElement> elements = (ArrayList)ffsResponse.getStatus().getNestedData();
						
			boolean  matchFound         = false;
			int      numRecordsSearched = 0;
			int      numStringsFound    = 0;
			boolean  endReached         = false;
			 
			// Each element is matched on its first attribute, and elements with any other key are
			// ignored. A key that is missing keeps the default above (false or 0), and a repeated
			// key keeps its last value. A count that is not numeric throws NumberFormatException,
			// which the general catch reports as error 111.
			for (DataElement de : elements) {
				
				if (de.getAttribute(0).equals("fmi.find.match_found")) {
					matchFound = Boolean.parseBoolean(de.getValue());
				} else if (de.getAttribute(0).equals("fmi.find.num_recs_searched")) { //$NON-NLS-1$
					numRecordsSearched = Integer.parseInt(de.getValue());
				} else if (de.getAttribute(0).equals("fmi.find.num_strings_found")) { //$NON-NLS-1$ 
					numStringsFound = Integer.parseInt(de.getValue());
				} else if (de.getAttribute(0).equals("fmi.find.end_reached")) { //$NON-NLS-1$
					endReached = Boolean.parseBoolean(de.getValue());
				} 
			}	
			
			FMITrace.trace(FMIClientUtilities.class, 3, "findMatch EXIT.");//$NON-NLS-1$
			// Only the match flag, the records-searched count and the end flag are passed to the
			// result.
			searchResult = new SearchResult(matchFound, numRecordsSearched, endReached);
		} catch (FMIClientException ce) {
			// The exception is propagated to the caller wrapped in an InvocationTargetException.
			try {
				// The exception is rethrown so the inner catch can put it, unchanged, inside the
				// InvocationTargetException.
				throw ce;
			} catch (FMIClientException e) {
				
				throw new InvocationTargetException(e);
			}				
		} catch (Exception e) {
			// Any other failure becomes an FMIClientException with a readable message, which is
			// likewise propagated to the caller.
			try {
				// Every other exception, including parse and cast failures, is replaced by an
				// FMIClientException that carries codes 111 and 94 and the localized find-error
				// message.
				throw new FMIClientException (111, 94, Messages.getString("FMIClientUtilities.ErrorFindingMatch")); //$NON-NLS-1$
			} catch (FMIClientException e1) {
			throw new InvocationTargetException(e1);
			
			}
		}
	}

	/**
	 * @return
	 */
	public SearchResult getSearchResult() {
		// This returns null if execute has not run or ended by throwing.
		return searchResult;
	}
}
