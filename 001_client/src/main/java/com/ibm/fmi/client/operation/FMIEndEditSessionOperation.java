/*
 * Runs the request that closes and saves a remote editor session as a workspace operation.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIEndEditSessionOperation extends WorkspaceModifyOperation
{
  public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T04, (C) Copyright IBM Corp. 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private MVSResource tgtResource;
  private String templateName;

  public FMIEndEditSessionOperation(MVSResource rsc, String datasetName, 
      String templateName)
  {
    super();
    tgtResource = rsc;
    this.templateName = templateName;
  }

  /**
   * Starts a 100-unit task on the monitor and hands the monitor, the resource and the template
   * name to FMIClientUtilities.sendCloseSaveEditorSessionRequest. A RemoteFileException is printed
   * and rethrown as an InterruptedException with the same message, so callers of the operation see
   * it as a cancellation.
   */
  protected void execute(IProgressMonitor monitor) throws CoreException, 
      InvocationTargetException, InterruptedException
  {
    try
    {
      monitor.beginTask("FMIEndEditSession", 100);
      FMIClientUtilities.sendCloseSaveEditorSessionRequest(monitor, tgtResource, 
          templateName);
    }
    catch (RemoteFileException re)
    {
      re.printStackTrace();
      throw new InterruptedException(re.getMessage());
    }
  }
}
