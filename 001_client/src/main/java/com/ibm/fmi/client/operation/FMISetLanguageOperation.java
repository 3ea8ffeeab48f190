/*
 * Sets a template's language on the host through one remote command. execute wraps the data set,
 * the template and the language as the three arguments of "C_FMI_SET_LANG". A failed response
 * cancels the monitor if there is one, is logged with the server message and is thrown as a
 * RemoteFileException. The catch below then logs it again and turns it into an
 * InterruptedException.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMIRSEClientWrapper;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * This just sets the language of a template remotely on the FM Server
 *
 */
public class FMISetLanguageOperation extends WorkspaceModifyOperation {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor. All rights reserved.";
	
	/**
	 * The constructor only stores its values, and they are read when execute runs.
	 */
	private String dataSet;
	private String template;
	private String lang;
	private MVSResource mvsRsc;

	public FMISetLanguageOperation(MVSResource rsc, String targetDataSet, String template, String language) {
		dataSet = targetDataSet;
		this.template = template;
		lang = language;
		mvsRsc = rsc;
	}

	protected void execute(IProgressMonitor arg0) throws CoreException,
			InvocationTargetException, InterruptedException {
		FMITrace.trace(this, 3, "execute ENTRY.");

		// The arguments are read by position, so the order dataset, template, lang must match what
		// the command expects.
		DataElement [] args = new DataElement [3]; // dataset + template + lang
		// wrap each of the arguments for the remote command
		args[0] = FMIRSEClientWrapper.argument(mvsRsc, dataSet);
		args[1] = FMIRSEClientWrapper.argument(mvsRsc, template);
		args[2] = FMIRSEClientWrapper.argument(mvsRsc, lang);
		try {
			FFSResponse response = FMIRSEClientWrapper.command(mvsRsc, "C_FMI_SET_LANG", args, arg0); //$NON-NLS-1$
			if (!response.isSuccess()) {
				String errorMessage = response.getMessage();
				// arg0 is the progress monitor, and it may be null, hence the check before
				// cancelling.
				if (arg0 != null) arg0.setCanceled(true); 
				FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e") + errorMessage)); //$NON-NLS-1$
				// The throw is inside the try, so it is caught just below. A failed response
				// therefore produces two log entries, CRRZF2005e and then CRRZF2004e.
				throw new RemoteFileException(errorMessage);
			}
		} catch (RemoteFileException rfe) {
			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), rfe)); //$NON-NLS-1$
			throw new InterruptedException(rfe.getMessage());
		} 
		// The exit trace is reached only on success, because every failure leaves by an exception.
		FMITrace.trace(this, 3, "execute EXIT.");
	}

}
