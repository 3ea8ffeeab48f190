/*
 * Browse counterpart of the XML edit-session operation. It deletes stale local files for the
 * target data set, then downloads the data set through the inherited getFileXML using the stored
 * z/OS resource, template and request type. The result goes into the inherited file field. Errors
 * follow the same two paths as the non-XML browse operation: FMIClientException and C_FMI_ remote
 * errors go to the inherited throwError, and other remote errors are logged and rethrown as
 * InterruptedException.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.rse.services.files.RemoteFileException;

/**
 * This Open Browse Session Operation is used to validate before displaying
 * the FMI Browse View.
 */
public class FMIOpenBrowseXMLSessionOperation extends FMIOpenEditXMLSessionOperation {
  public final static String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, " //$NON-NLS-1$
      + "Copyright IBM Corp. 2007, 2010 All rights reserved. " //$NON-NLS-1$
      + " US Government Users Restricted Rights - " //$NON-NLS-1$
      + "Use, duplication or disclosure restricted by GSA " //$NON-NLS-1$
      + "ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  /**
   * zosRes and requestType are read back in execute through the fields the superclass keeps.
   */
  public FMIOpenBrowseXMLSessionOperation(ZOSResourceImpl zosRes, MVSResource rsc, String templateName, String requestType) {
    // set the resource for the base class operation object (members tgtResource)
    super(zosRes, rsc, templateName, requestType);
  }

  @Override
  protected void execute(IProgressMonitor monitor)
      throws CoreException, InvocationTargetException, InterruptedException {
    FMITrace.trace(this, 3, "execute ENTRY/EXIT."); //$NON-NLS-1$

    // Cleanup runs before the try, so its exceptions bypass the logging below.
    String localDatasetName = FMIClientUtilities.getLocalPath(tgtResource);
    // clean up left-over local files before downloading
    FMIClientUtilities.cleanUpLocalFiles(localDatasetName);
    try {
		monitor.beginTask("FMIDownload", 100); //$NON-NLS-1$
		// Uses the superclass's getFileXML rather than FMIDataSetImpl.getFile; the sessionID
		// printed next is the inherited field as it stands after the download.
		file = super.getFileXML(
				zosRes, tgtResource, monitor, templateName, -44, true, true, true, requestType);
		System.out.println("session ID is " + sessionID);
	}
    catch (FMIClientException ce) {
    	// Logs CRRZF2004e before handing the exception to throwError.
    	FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), ce)); //$NON-NLS-1$
		throwError(ce, monitor);
	} catch (RemoteFileException re) {
		// A message containing C_FMI_ is replaced by a client exception with codes 22 and 94 and
		// message CRRZF6001e before it goes to throwError.
		if (re.getMessage().contains("C_FMI_"))
		{
    			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), re)); //$NON-NLS-1$
    			throwError(new FMIClientException(22, 
        			94,
        			Messages.getString("CRRZF6001e")), monitor); //$NON-NLS-1$
		}    	
        // Other remote failures are logged as CRRZF2005e with the message appended and rethrown as
        // InterruptedException.
        FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e") + re.getMessage())); //$NON-NLS-1$
        throw new InterruptedException(re.getMessage());
	}
  }
}
