package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMICoreException;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSDataSetMemberImpl;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * The FMIUpdateTemplateXML workspace modify operation provides
 * the updating of a data set. It opens a template Xml session,
 * updates and saves the given template, then quits the session. 
 */
public class FMIUpdateTemplateXML extends WorkspaceModifyOperation {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** Member to save over. */
	protected ZOSDataSetMemberImpl targetMember;
	
	/** Data to save over member. */
	protected byte[] saveBytes;
	
	/** FM Commands to place into jcl for template edit session. */
	protected String fmFunctionCommands;
	
	/** Session id. */
	protected String sessionID;
	
	/** Tells whether clean up by quitting is necessary. */
	protected boolean quitNecessary;
	
	/**
	 * Constructor for creating FMIUpdateTemplateXML.
	 *  
	 * @param targetMember - the member to save over
	 * @param saveBytes - the byte array to save to overwrite the member
	 * @param fmFunctionCommands - the FM commands placed in jcl for template edit session
	 */
	public FMIUpdateTemplateXML(ZOSDataSetMemberImpl targetMember, byte[] saveBytes,
			String fmFunctionCommands) {
		this.targetMember = targetMember;
		this.saveBytes = saveBytes;
		this.fmFunctionCommands = fmFunctionCommands;
		sessionID = null;
		quitNecessary = false;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.actions.WorkspaceModifyOperation#execute(org.eclipse.core.runtime.IProgressMonitor)
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {

		MVSResource mvsRes = targetMember.getMvsResource();
		Exception thrown = null;
		
		// The session must be open before records are put and saved. quitNecessary becomes true
		// here only after the open returned, unless throwError already set it for an error
		// carrying more detail.
		try {
			openTemplateEditSession(monitor, mvsRes);
			quitNecessary = true;
			saveTemplate(monitor, mvsRes);
		}
		catch (Exception e) {
			/*
			 * We must first quit the session we opened,
			 * then throw the exception.
			 */
			thrown = e;
		}
		finally {
			// Runs on success and on failure. sessionID is still null if the open failed before a
			// session id was read.
			if (quitNecessary) {
				FMIQuitEditSessionOperation quitOp = new FMIQuitEditSessionOperation(mvsRes, sessionID, null, null);
				quitOp.run(monitor);
			}
		}
		
		// Rethrown only after the quit, so the edit session is ended before the caller sees the
		// error.
		if (thrown != null) {
			if (thrown instanceof CoreException) {
				throw (CoreException)thrown;
			}
			else if (thrown instanceof InvocationTargetException) {
				throw (InvocationTargetException)thrown;
			}
			else if (thrown instanceof InterruptedException) {
				throw (InterruptedException)thrown;
			}
			else if (thrown instanceof RuntimeException) {
				throw (RuntimeException)thrown;
			}
		}
		
	}

	/**
	 * Opens a template edit session.
	 * 
	 * @param monitor the monitor showing the progress of this operation
	 * @param mvsRes the resource to open
	 * @throws InterruptedException
	 * @throws CoreException
	 */
	private void openTemplateEditSession(IProgressMonitor monitor, MVSResource mvsRes) throws InterruptedException, CoreException { 	
		
		DataElement dataElement = mvsRes.getDataElement();
		String cmdToUse = "C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX";
		
		// Positional arguments are template path, debug flag, "true", session id and FM commands.
		// The session id slot is null because the session is being opened by this call.
		DataElement[] dArgs = new DataElement[5];
		dArgs[0] = FMIRSEClientWrapper.argument(mvsRes, FMIClientUtilities.getFullyQualifiedRemotePath(mvsRes));
		dArgs[1] = FMIRSEClientWrapper.argument(mvsRes, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));
		dArgs[2] = FMIRSEClientWrapper.argument(mvsRes, "true");
		dArgs[3] = FMIRSEClientWrapper.argument(mvsRes, null);
		dArgs[4] = FMIRSEClientWrapper.argument(mvsRes, fmFunctionCommands, false /*can be empty*/);
		
		FMITrace.trace(this, 1, "Sending Command = " + cmdToUse);
		FMITrace.trace(this, 2, "Data Element 1-Template Path = "+dArgs[0]);
		FMITrace.trace(this, 2, "Data Element 2-Debug Mode = "+dArgs[1]);
		FMITrace.trace(this, 2, "Data Element 3-use_DS_Temp_Name = "+dArgs[2]);
        FMITrace.trace(this, 2, "Data Element 4-sessionID = "+dArgs[3]);
        FMITrace.trace(this, 2, "Data Element 5-fmFunctionCommands = "+dArgs[4]);
		try {
			FFSResponse ffsResponse = null;
			try{
				ffsResponse = FMIRSEClientWrapper.command(mvsRes, cmdToUse, dArgs, 60, true, monitor);
			} catch (RemoteFileException re) {
				re.printStackTrace();
				throw re;
			}
			if (dataElement != null) {
				dataElement.setUpdated(true);
			}
			
			FMITrace.trace(this, 1, "Waiting for a FM response on command " + cmdToUse);
			// A failed response is logged and passed to wrapFFSError. Any FMIClientException it
			// raises is handled by the catch below.
			if (!ffsResponse.isSuccess()) {
				FMILogger.log(new Status(IStatus.ERROR, "com.ibm.fmi.client", Messages
						.getString("CRRZF6002e", new Object[] {cmdToUse})));
				FMIClientUtilities.wrapFFSError(ffsResponse);
			}
			// The session id read from this response is used by the put, save and quit steps.
			sessionID = ffsResponse.getResultsForXML();
			
			monitor.worked(100);
			monitor.done();
			
		} catch (RemoteFileException e) {
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.fmi.client", Messages
					.getString("CRRZF6001e"), e));
			// throwError always throws a CoreException, so the InterruptedException below is
			// reached only when the message names no C_FMI_ command.
			if (e.getMessage().contains("C_FMI_")) {
				throwError(new FMIClientException(22, 94, Messages.getString("CRRZF6001e")), mvsRes, monitor);
			}
			throw new InterruptedException(e.getMessage());
		} catch (FMIClientException e) {
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.fmi.client", Messages
					.getString("CRRZF6001e"), e));
			FMITrace.trace(this, 2, "FMIClientException Detail =" +e.getDetail());
			// FMIClientExceptions from the command, or from wrapFFSError, end here as a
			// CoreException.
			throwError(e, mvsRes, monitor);
		}
	
	}

	/**
	 * Saves the template to the platform.
	 * 
	 * @param monitor the monitor showing the progress of this operation
	 * @param mvsRes the resource to save over
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 * @throws CoreException
	 */
	private void saveTemplate(IProgressMonitor monitor, MVSResource mvsRes) throws InvocationTargetException, InterruptedException, CoreException {
		
		// Records are sent first with request type PUTRECX. The save runs only if the put
		// finished, because throwError never returns.
		FMIUpdate_PUTREC_17_Operation putRecOp = new FMIUpdate_PUTREC_17_Operation(mvsRes, sessionID, saveBytes, "PUTRECX");
		try {
			putRecOp.run(monitor);
		}
		catch (InterruptedException ie) {
			// The session id and a more-detail flag of true go into the exception. throwError
			// checks both before pulling a compiler listing.
			throwError(new FMIClientException(22, 90, ie.getMessage(), null, true, sessionID), mvsRes, monitor);
		}
		FMISaveDataset_SAVE_14_Operation saveOp = new FMISaveDataset_SAVE_14_Operation(targetMember, sessionID);
		saveOp.run(monitor);
	
	}
	
	/**
	 * Builds a status from the given exception and throws it as a CoreException.
	 * 
	 * If the error is associated with a compile, the compiler listing
	 * is pulled and attached to the thrown exception.
	 * 
	 * @param ce - the exception to throw
	 * @param mvsRes - the resource the error belongs to
	 * @param monitor - the monitor, used to generate listing
	 * @throws CoreException
	 */
	protected void throwError(FMIClientException ce, MVSResource mvsRes, IProgressMonitor monitor) throws CoreException {
		
		// This method always ends by throwing and never returns normally.
		FMITrace.trace(this, 3, "throwError ENTRY.");
		
		IStatus parentStatus = null;
		CoreException error = null;
		
		// Never clears quitNecessary. It only switches it on when the error carries more detail,
		// which makes execute quit the session even if the open itself failed.
		if (!quitNecessary) {
			quitNecessary = ce.moreDetailAvailable();
		}

		
		// A compiler listing is pulled only when the error carries more detail, its message
		// contains FMNBE046, and a non-empty session id is known.
		if (ce.moreDetailAvailable() && ce.getMessage().contains("FMNBE046") && 
				ce.getSessionID() != null && 
						!ce.getSessionID().equals("")) {
			
			//This block generates a compiler listing for the given source
			String compilerListing = FMIClientUtilities.pullCompilerListing(mvsRes, ce.getSessionID(), targetMember.getDataset().getName()
					+"("+targetMember.getNameWithoutExtension()+")", monitor);
			FMITrace.trace(this, 3, "Compiler Listing:\n" + compilerListing);
			// The listing is fetched for the member written as dataset(member), e.g. dataset A.B
			// and member C give "A.B(C)". It travels on the FMICoreException, whose status holds
			// the original message plus a second fixed message.
			IStatus[] detailStatus = new Status[2];
			detailStatus[0] = new Status(IStatus.ERROR, "com.ibm.fmi.client", 0, ce.getMessage(), null);
			detailStatus[1] = new Status(IStatus.ERROR, "com.ibm.fmi.client", 0, Messages.getString("CRRZF2018e"), null);
			parentStatus = new MultiStatus("com.ibm.fmi.client", 0, detailStatus, Messages.getString("CRRZF6009e"), null);	
			error = new FMICoreException(parentStatus);
			((FMICoreException)error).setCompilerListing(compilerListing);
		}
		else {
			// An empty detail counts as none. A non-empty detail becomes the child status under
			// the exception message.
			if (ce.getDetail() != null && !ce.getDetail().equals(new String())) {
				IStatus[] detailStatus = new Status[1];
				detailStatus[0] = new Status(IStatus.ERROR, "com.ibm.fmi.client", 0, ce.getDetail(), null);
				parentStatus = new MultiStatus("com.ibm.fmi.client", 0, detailStatus, ce.getMessage(), null);
			} else {
				parentStatus = new Status(IStatus.ERROR, "com.ibm.fmi.client", 0, ce.getMessage(), null);
			}
			error = new CoreException(parentStatus);
		}
			
		FMILogger.log(new Status(IStatus.ERROR, "com.ibm.fmi.client", Messages.getString("CRRZF2005e", new Object[]{parentStatus})));
		FMITrace.trace(this, 3, "throwError EXIT.");
		throw error;	
	}

}
