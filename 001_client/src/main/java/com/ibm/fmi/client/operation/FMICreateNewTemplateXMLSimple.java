/*
 * Creates a template member from an existing copybook by opening a template XML edit session on
 * the copybook and saving the result under a new name. execute opens the session, stores the
 * returned session id and issues SAVE_AS to targetMemberName in targetPDS. A QUIT is sent in a
 * finally block when quitNecessary is set. Unlike the byte-based variant, no member is created
 * beforehand and nothing is deleted on failure, and exceptions propagate unchanged after QUIT.
 * throwError converts an FMIClientException into a CoreException in the same way.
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

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

@SuppressWarnings("restriction")
public class FMICreateNewTemplateXMLSimple extends WorkspaceModifyOperation {
	
	protected ZOSPartitionedDataSetImpl targetPDS;
	protected String targetMemberName;
	protected String fullyQualifiedCopybookName;
	/**
	 * Source copybook. Its remote path is sent as the template path, and its MVS resource carries
	 * every command.
	 */
	protected ZOSDataSetMemberImpl copybook;
	protected ZOSDataSetMemberImpl targetMember;
	/**
	 * Null until the open command's XML results are read, then used by SAVE_AS and QUIT.
	 */
	protected String sessionID;
	protected String fmFunctionCommands;
	/**
	 * Set after the open returns, or by throwError when the error has more detail, so QUIT may
	 * also follow a failed open.
	 */
	protected boolean quitNecessary;
	
	public FMICreateNewTemplateXMLSimple(ZOSPartitionedDataSetImpl targetPDS, String targetMemberName, ZOSDataSetMemberImpl copybook, String fmFunctionCommands){
		this.targetPDS = targetPDS;
		this.targetMemberName = targetMemberName;
		this.copybook = copybook;
		// Resolved once here, so copybook must not be null, and the sent path is fixed at
		// construction.
		fullyQualifiedCopybookName = FMIClientUtilities.getFullyQualifiedRemotePath(copybook.getMvsResource());
		sessionID = null;
		this.fmFunctionCommands = fmFunctionCommands;
		quitNecessary = false;
	}
	
	protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
		FMITrace.trace(this,3,"execute ENTRY.");
		// Every command, including the SAVE_AS into the target data set, goes through the
		// copybook's resource.
		MVSResource mvsRes = copybook.getMvsResource();
		try {
			/******** Open Editor Session *********/
			openTemplateEditSession(monitor, mvsRes);
			quitNecessary = true;
			/******** Do Save As *********/
			FMISaveAs_SAVEAS_15_Operation saveAsOp = new FMISaveAs_SAVEAS_15_Operation( 
				mvsRes, sessionID, null, targetPDS.getName(), targetMemberName,
				null, null
			);
			// Writes to targetPDS(targetMemberName); no PUTREC data is sent before it.
			saveAsOp.run(monitor);
		} 
		finally {
			// Send QUIT
			if(quitNecessary){
		 		FMIQuitEditSessionOperation quitOp = new FMIQuitEditSessionOperation(mvsRes, sessionID, null, null);
				quitOp.run(monitor);
			}
		}
		FMITrace.trace(this,3,"execute EXIT.");
	}
	
	
	/**
	 * Sends the same open command as the byte-based variant, but with the copybook path as the
	 * first argument and "true" in the use_DS_Temp_Name slot. Failures are logged under the
	 * com.ibm.ftt.rse.mvs.client.ui plug-in id and converted through throwError.
	 */
	private void openTemplateEditSession(IProgressMonitor monitor, MVSResource mvsRes) throws InterruptedException, CoreException{
		DataElement dataElement = mvsRes.getDataElement();
		DataElement[] dArgs = new DataElement[5];
		
		dArgs[0] = FMIRSEClientWrapper.argument(mvsRes, fullyQualifiedCopybookName);   
		dArgs[1] = FMIRSEClientWrapper.argument(mvsRes, Boolean.toString(FMIClientUtilities.getRunFMInDebug()));   
		dArgs[2] = FMIRSEClientWrapper.argument(mvsRes, "true");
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
			if (!ffsResponse.isSuccess()){															
				FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", //$NON-NLS-1$
								Messages.getString("CRRZF6002e",new Object[]{"C_FMI_OPEN_TEMPLATE_XML_EDIT_SESSION_29_TMPX"}))); //$NON-NLS-1$
				FMIClientUtilities.wrapFFSError(ffsResponse);
				// Runs only if wrapFFSError returns normally; the monitor is marked canceled, and
				// the session id is still read from the response below.
				monitor.setCanceled(true);
			}
			sessionID = ffsResponse.getResultsForXML();
			monitor.worked(100);
			monitor.done();
		} catch (RemoteFileException e) {
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", //$NON-NLS-1$
					Messages.getString("CRRZF6001e"), e)); //$NON-NLS-1$
			if (e.getMessage().contains("C_FMI_")) //$NON-NLS-1$
			{
				FMIClientException ce = new FMIClientException(22, 94, Messages.getString("CRRZF6001e")); //$NON-NLS-1$
				// throwError always throws, so the InterruptedException below applies only to
				// messages without C_FMI_.
				throwError(ce, mvsRes, monitor);
			}
		    throw new InterruptedException(e.getMessage());  
		} catch (FMIClientException e) {
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", //$NON-NLS-1$
					Messages.getString("CRRZF6001e"), e)); //$NON-NLS-1$
			FMITrace.trace(this,2,"FMIClientException Detail =" + e.getDetail());
			throwError(e, mvsRes, monitor);
		}
	}
	
	/**
	 * Always ends by throwing. With more detail, an FMNBE046 message and a non-empty session id,
	 * it pulls the compiler listing for targetPDS(targetMemberName) and throws an FMICoreException
	 * holding it. Otherwise it places a non-empty detail as a child status under the message, or
	 * uses a single error status.
	 */
	protected void throwError (FMIClientException ce, MVSResource mvsRes, IProgressMonitor monitor) throws CoreException{
		FMITrace.trace(this,3,"throwError ENTRY.");
		IStatus parentStatus = null;
		CoreException error = null;
		// Can switch QUIT on but never off.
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
