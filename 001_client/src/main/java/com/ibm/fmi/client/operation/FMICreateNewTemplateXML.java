/*
 * Creates a new template member in a partitioned data set from supplied bytes by driving a remote
 * edit session. execute first writes an empty member, opens a template XML edit session on it and
 * stores the returned session id. It then sends the bytes as PUTREC records and issues SAVE_AS
 * back to the same member. A QUIT is sent in a finally block whenever quitNecessary is set, and on
 * failure the empty member is deleted before the exception is rethrown. throwError turns an
 * FMIClientException into a CoreException with nested statuses and may attach a compiler listing.
 */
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
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSPartitionedDataSetImpl;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

@SuppressWarnings("restriction")
public class FMICreateNewTemplateXML extends WorkspaceModifyOperation {
 
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved. " +
		" US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		"Schedule Contract with IBM Corp."; 
	
	protected ZOSPartitionedDataSetImpl targetPDS;
	protected String targetMemberName;
	protected String fullyQualifiedName;
	/**
	 * Raw template content, sent as PUTRECX data by saveTemplate once the session is open.
	 */
	protected byte[] saveBytes;
	protected ZOSDataSetMemberImpl targetMember;
	/**
	 * Session id read from the open command's XML results; null until openTemplateEditSession
	 * succeeds, then passed to PUTREC, SAVE_AS and QUIT.
	 */
	protected String sessionID;
	protected String fmFunctionCommands;
	/**
	 * Decides whether execute sends QUIT. It is set after the open returns, or earlier by
	 * throwError when the error reports more detail, so QUIT can also follow a failed open.
	 */
	protected boolean quitNecessary;
		
	public FMICreateNewTemplateXML(ZOSPartitionedDataSetImpl targetPDS, String targetMemberName, byte[] saveBytes, String fmFunctionCommands){
		this.targetPDS = targetPDS;
		this.targetMemberName = targetMemberName;
		this.saveBytes = saveBytes;
		// Built as the PDS name followed by the member name in parentheses, for example
		// USER.TEMPLATES and NEWTMP give USER.TEMPLATES(NEWTMP).
		fullyQualifiedName = targetPDS.getName() + "(" + targetMemberName + ")";
		sessionID = null;
		this.fmFunctionCommands = fmFunctionCommands;
		quitNecessary = false;
	}
	
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		FMITrace.trace(this,3,"execute ENTRY.");
		/******** Create an empty member *********/
		ZOSDataSetMemberImpl member = createEmptyMember(targetPDS, targetMemberName, monitor);
		MVSResource mvsRes = member.getMvsResource();
		// Holds the failure so that QUIT can run in finally before cleanup and rethrow.
		Exception thrown = null;
		try {
			/******** Open Editor Session *********/
			openTemplateEditSession(monitor, mvsRes);
			// Set only after the open returns normally, so a PUTREC or SAVE_AS failure still leads
			// to QUIT.
			quitNecessary = true;
			saveTemplate(monitor, mvsRes);
		} 
		catch (Exception e){
			thrown = e;
		}
		finally {
			// Send QUIT
			if(quitNecessary){
		 		// QUIT uses whatever sessionID holds, which is still null if the open command
		 		// failed before a result was read.
		 		FMIQuitEditSessionOperation quitOp = new FMIQuitEditSessionOperation(mvsRes, sessionID, null, null);
				quitOp.run(monitor);
			}
		}
		// Cleanup runs only after the finally block has sent any QUIT, so the delete follows the
		// end of the remote session.
		if(thrown != null){
			// remove the member created above before rethrowing
			member.delete(true, new NullProgressMonitor());
			// The three checked types that execute declares and unchecked exceptions are rethrown.
			if(thrown instanceof CoreException) throw (CoreException)thrown;
			else if(thrown instanceof InvocationTargetException) throw (InvocationTargetException)thrown;
			else if(thrown instanceof InterruptedException) throw (InterruptedException)thrown;
			else if(thrown instanceof RuntimeException) throw (RuntimeException)thrown;
		}
		FMITrace.trace(this,3,"execute EXIT.");
	}
	
	
	/**
	 * Writes a zero-length member through an empty stream, then looks it up again so execute has a
	 * member resource to open. If the lookup returns anything other than a member, a CoreException
	 * with message CRRZF2016e is thrown instead.
	 */
	private ZOSDataSetMemberImpl createEmptyMember( 
			ZOSPartitionedDataSetImpl pds, String memberName, IProgressMonitor monitor
	) throws CoreException{
		// Create an Empty Member to use FM on
		byte[] bytes = new byte[0];
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		pds.createMember(memberName, bais, "UTF-8", monitor);
		Object target = pds.findMember(memberName);
		if(target instanceof ZOSDataSetMemberImpl) return (ZOSDataSetMemberImpl)target; 
		else throw new CoreException(new Status(IStatus.ERROR, "com.ibm.fmi.client", Messages.getString("CRRZF2016e")));		
	}
	
	/**
	 * Sends the open-template command for the new member and stores the session id from the
	 * response. The five arguments, in order, are the member's remote path, the debug flag,
	 * "false" in the use_DS_Temp_Name slot, null for the not yet known session id, and the
	 * function commands.
	 */
	private void openTemplateEditSession(IProgressMonitor monitor, MVSResource mvsRes) throws InterruptedException, CoreException{
		DataElement dataElement = mvsRes.getDataElement();
		DataElement[] dArgs = new DataElement[5];
		
		dArgs[0] = FMIRSEClientWrapper.argument(mvsRes, FMIClientUtilities.getFullyQualifiedRemotePath(mvsRes));   
		dArgs[1] = FMIRSEClientWrapper.argument(mvsRes, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));   
		dArgs[2] = FMIRSEClientWrapper.argument(mvsRes, "false");
		dArgs[3] = FMIRSEClientWrapper.argument(mvsRes, null);
		dArgs[4] = FMIRSEClientWrapper.argument(mvsRes, fmFunctionCommands, false);
		
		FMITrace.trace(this,1,"Sending Command = C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX");
		FMITrace.trace(this,2,"Data Element 1-Template Path = " + dArgs[0]);
		FMITrace.trace(this,2,"Data Element 2-Debug Mode = " + dArgs[1]);
		FMITrace.trace(this,2,"Data Element 3-use_DS_Temp_Name = " + dArgs[2]);
		FMITrace.trace(this,2,"Data Element 4-sessionID = " + dArgs[3]);
		FMITrace.trace(this,2,"Data Element 5-fmFunctionCommands = " + dArgs[4]);
		try {
			FFSResponse ffsResponse = null;
			try {
				ffsResponse = FMIRSEClientWrapper.command(
						mvsRes,
						"C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX",
						dArgs, 60, true, monitor);
			} catch(RemoteFileException re){
				re.printStackTrace();
				throw re;
			}
			if(dataElement!=null){
				dataElement.setUpdated(true);
			}
			FMITrace.trace(this,1,"Waiting for a FM response on command C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX");
			// A failed response is logged and handed to wrapFFSError; an FMIClientException raised
			// from it reaches the handler below.
			if (!ffsResponse.isSuccess()){															
				FMILogger.log(new Status(IStatus.ERROR,"com.ibm.fmi.client",
								Messages.getString("CRRZF6002e",new Object[]{"C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX"}))); //$NON-NLS-1$
				FMIClientUtilities.wrapFFSError(ffsResponse);
			}
			// PUTREC, SAVE_AS and QUIT all depend on this value.
			sessionID = ffsResponse.getResultsForXML();
			monitor.worked(100);
			monitor.done();
		} catch (RemoteFileException e) {
			FMILogger.log(new Status(IStatus.ERROR,"com.ibm.fmi.client",
					Messages.getString("CRRZF6001e"), e)); //$NON-NLS-1$
			// A message naming a C_FMI_ command becomes a CoreException via throwError, which
			// always throws, so the InterruptedException below is reached only for other messages.
			if (e.getMessage().contains("C_FMI_"))                                                                       //$NON-NLS-1$
			{
				FMIClientException ce = new FMIClientException(22, 94, Messages.getString("CRRZF6001e"));               //$NON-NLS-1$
				throwError(ce, mvsRes, monitor);
			}
		    throw new InterruptedException(e.getMessage());  
		} catch (FMIClientException e) {
			FMILogger.log(new Status(IStatus.ERROR,"com.ibm.fmi.client",
					Messages.getString("CRRZF6001e"), e));  //$NON-NLS-1$
			FMITrace.trace(this,2,"FMIClientException Detail =" + e.getDetail());
			throwError(e, mvsRes, monitor);
		}
	}
	
	/**
	 * Sends saveBytes as PUTRECX records into the open session, then saves the session content as
	 * targetMemberName in targetPDS, which is the empty member created by execute. An
	 * InterruptedException from PUTREC is rewrapped with the session id and rethrown through
	 * throwError, so SAVE_AS is not reached in that case.
	 */
	private void saveTemplate(IProgressMonitor monitor, MVSResource mvsRes) throws InvocationTargetException, InterruptedException, CoreException{
		/************************************/
		/*        Send PUTREC Data			 */
		/************************************/
		FMIUpdate_PUTREC_17_Operation putRecOp = new FMIUpdate_PUTREC_17_Operation(mvsRes, sessionID, saveBytes, "PUTRECX");
		try{
			putRecOp.run(monitor);
		} catch (InterruptedException ie){
			throwError( 
				new FMIClientException (
						22, 
						90,
						ie.getMessage(),
						null,
						true,sessionID
				), 
				mvsRes, monitor
			);
		}
		
		/************************************/
		/*             SAVE_AS				*/
		/************************************/
		FMISaveAs_SAVEAS_15_Operation saveAsOp = new FMISaveAs_SAVEAS_15_Operation( 
				mvsRes, sessionID, null, targetPDS.getName(), targetMemberName,
				null, null
		);
		saveAsOp.run(monitor);
		
	}
	
	/**
	 * Never returns normally; it always ends by throwing the CoreException it builds. The FMNBE046
	 * branch needs more detail and a non-empty session id; it pulls the compiler listing for the
	 * target member and wraps two child statuses under CRRZF6009e in an FMICoreException that
	 * carries the listing. Otherwise a non-empty detail becomes one child status under the
	 * exception message, and with no detail a plain error status is used.
	 */
	protected void throwError (FMIClientException ce, MVSResource mvsRes, IProgressMonitor monitor) throws CoreException{
		FMITrace.trace(this,3,"throwError ENTRY.");
		IStatus parentStatus = null;
		CoreException error = null;
		// Only raises the flag, never clears it, so execute's finally sends QUIT after any error
		// that reports more detail.
		if(!quitNecessary) quitNecessary = ce.moreDetailAvailable();
		
		if(
			ce.moreDetailAvailable() 
			&& ce.getMessage().contains("FMNBE046") 
			&& (ce.getSessionID() != null) 
			&& (!ce.getSessionID().equals(""))
		){
			// look for and add compiler errors
			String compilerListing = FMIClientUtilities.pullCompilerListing(
					mvsRes, ce.getSessionID(), targetPDS.getName() + "(" + targetMemberName + ")", monitor);
			FMITrace.trace(this,3,"Compiler Listing:\n"+compilerListing);
			IStatus[] detailStatus = {
					new Status(Status.ERROR,"com.ibm.fmi.client",Status.OK,ce.getMessage(),null),
					new Status(Status.ERROR,"com.ibm.fmi.client",Status.OK,Messages.getString("CRRZF2018e"),null)
			};
			parentStatus = new MultiStatus("com.ibm.fmi.client",Status.OK, detailStatus,Messages.getString("CRRZF6009e"),null);
			error = new FMICoreException(parentStatus);
			((FMICoreException) error).setCompilerListing(compilerListing);
		} else{
			if(ce.getDetail()!=null && !ce.getDetail().equals(new String())){
				// detail is available
				IStatus[] detailStatus = {
						new Status(Status.ERROR,"com.ibm.fmi.client",Status.OK,ce.getDetail(),null)
				};
				parentStatus = new MultiStatus("com.ibm.fmi.client",Status.OK, detailStatus,ce.getMessage(),null);
			}else parentStatus = new Status(IStatus.ERROR,"com.ibm.fmi.client",Status.OK,ce.getMessage(),null);
			error = new CoreException(parentStatus);
		}
		// Log an error
		FMILogger.log(
				new Status(Status.ERROR,"com.ibm.fmi.client",Messages.getString("CRRZF2005e") + parentStatus));
		FMITrace.trace(this,3,"throwError EXIT.");
		throw error;
	}
	
}
