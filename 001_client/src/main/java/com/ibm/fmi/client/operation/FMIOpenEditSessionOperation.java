package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.resources.zos.filesystem.impl.FMIDataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * This Open Edit Session Operation is used to validate before displaying
 * the FMI Edit View.
 */
public class FMIOpenEditSessionOperation extends WorkspaceModifyOperation {

  public final static String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, " //$NON-NLS-1$
      + "Copyright IBM Corp. 2007, 2010 All rights reserved. " //$NON-NLS-1$
      + " US Government Users Restricted Rights - " //$NON-NLS-1$
      + "Use, duplication or disclosure restricted by GSA " //$NON-NLS-1$
      + "ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

  protected MVSResource tgtResource;
  protected String templateName;  
  protected IFile file; // result
  private String sessionID;

  /**
   * file stays null until execute finishes a download, so getFile returns null before that and
   * after a failure.
   */
  public FMIOpenEditSessionOperation(MVSResource rsc, String templateName) {
    tgtResource = rsc;
    this.templateName = templateName;
    file = null;
  }

  public IFile getFile() {
    return file;
  }
  /**
   * Any failure while closing is dropped, so the error that led here is the one thrown. A new
   * NullProgressMonitor is used, so the caller's monitor, already cancelled in throwError, is not
   * passed on.
   */
  protected void closeQuitEditSession() {
    FMITrace.trace(this, 3, "closeQuitEditSession ENTRY/EXIT."); //$NON-NLS-1$
    try {
      FMIClientUtilities.sendCloseQuitEditorSessionRequest(new NullProgressMonitor(), tgtResource, sessionID, templateName);
    }
    catch (Exception e) {
      // ignored
    }
  }

  /**
   * Logs the error, closes an open edit session if needed and rethrows
   * the error as a CoreException.
   */
  protected void throwError(FMIClientException ce, IProgressMonitor monitor)
      throws CoreException {
    FMITrace.trace(this, 3, "throwError ENTRY."); //$NON-NLS-1$

    IStatus[] detailStatus = null;
    IStatus parentStatus = null;

    // Save off moreDetailAvailable so we know if we close the Edit session.
    boolean editOpen = ce.moreDetailAvailable();
    // The failed command names the host session that the listing and the close go to.
    sessionID = ce.getSessionID();

    // A compile error: pull the compiler listing and report it as detail.
    if (ce.moreDetailAvailable() && ce.getMessage().contains("FMNBE046")) { //$NON-NLS-1$
      // The listing is pulled only when detail is still available and the message carries
      // FMNBE046. It replaces the exception's detail text.
      ce.setDetail(FMIClientUtilities.pullCompilerListing(tgtResource, sessionID, templateName, monitor));
      // We've already pulled the compiler listing, no need to do it again.
      ce.setMoreDetailAvailable(false);
    }

    // A null or empty detail yields a single Status. Otherwise a MultiStatus is built with the
    // detail as its only child.
    if (ce.getDetail() != null && !ce.getDetail().equals("")) { //$NON-NLS-1$
      detailStatus = new Status[1];
      detailStatus[0] = new Status(IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), //$NON-NLS-1$
         0, ce.getDetail(), ce);
    }
    // assign detailStatus to super status (i.e., Multistatus)
    parentStatus = (detailStatus == null) ?
        (new Status(IStatus.ERROR, Messages.getString("FMIClientUtilities.EditorName"), //$NON-NLS-1$
           0, ce.getMessage(), null)) :
          (new MultiStatus(Messages.getString("FMIClientUtilities.EditorName"), //$NON-NLS-1$
           0, detailStatus, ce.getMessage(), ce));

    // Cancelling the monitor and closing the session must happen before the throw, since nothing
    // in this method runs after it.
    monitor.setCanceled(true);
    // If Edit session was opened, and error occurred, we need to close it
    if (editOpen)
        closeQuitEditSession();
    FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e") + parentStatus)); //$NON-NLS-1$
    FMITrace.trace(this, 3, "throwError EXIT."); //$NON-NLS-1$

    // This method always ends here, so a caller can treat a throwError call as the end of its
    // path.
    throw new CoreException(parentStatus);
  }
  protected void execute(IProgressMonitor monitor)
      throws CoreException, InvocationTargetException, InterruptedException {
    FMITrace.trace(this, 3, "execute ENTRY."); //$NON-NLS-1$

    String localDatasetName = FMIClientUtilities.getLocalPath(tgtResource);
    // clean up left-over local files before downloading
    FMIClientUtilities.cleanUpLocalFiles(localDatasetName);
    try {
      monitor.beginTask("FMIDownload", 100); //$NON-NLS-1$
      // The final false is the only difference from the browse operation, which passes true.
      file = FMIDataSetImpl.getFile(tgtResource, monitor, templateName, -44, true, false);
    }
    catch (FMIClientException ce) {
      FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), ce)); //$NON-NLS-1$
      throwError(ce, monitor);
    } catch (RemoteFileException re) {
    	// A message containing C_FMI_ becomes error 22/94 with CRRZF6001e and leaves through
    	// throwError. Other remote errors fall through to the InterruptedException below.
    	if (re.getMessage().contains("C_FMI_"))
    	{
        			FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2004e"), re)); //$NON-NLS-1$
        			throwError(new FMIClientException(22, 
            			94,
            			Messages.getString("CRRZF6001e")), monitor); //$NON-NLS-1$
    	}
       FMILogger.log(new Status(IStatus.ERROR, "com.ibm.ftt.rse.mvs.client.ui", Messages.getString("CRRZF2005e") + re.getMessage())); //$NON-NLS-1$
       throw new InterruptedException(re.getMessage());
    }
    // This is reached only when the download did not throw.
    FMITrace.trace(this, 3, "execute EXIT."); //$NON-NLS-1$
  }
}
