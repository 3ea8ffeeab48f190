/*
 * Asks the remote system to save the resource's data set under another name by sending the
 * C_FMI_SAVE_AS command, and reports a failed response as an InterruptedException.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.util.RSEClient;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMISaveAsOperation extends WorkspaceModifyOperation
{
  public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T04, (C) Copyright IBM Corp. 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private MVSResource rsc;
  private String targetDataSet;

  public FMISaveAsOperation(MVSResource rsc, String targetDataSet)
  {
    super();
    this.rsc = rsc;
    this.targetDataSet = targetDataSet;
  }

  protected void execute(IProgressMonitor monitor) throws CoreException, 
      InvocationTargetException, InterruptedException
  {
    // The command takes two arguments in a fixed order: the target name first, then the fully
    // qualified path of the source resource.
    DataElement[] args = new DataElement[2];
    args[0] = RSEClient.argument(rsc, targetDataSet);

    String sourceDataset = FMIClientUtilities.getFullyQualifiedRemotePath(rsc);
    args[1] = RSEClient.argument(rsc, sourceDataset);
    try
    {
      // An unsuccessful response cancels the monitor, when there is one, and raises a
      // RemoteFileException with the response message. The catch turns it, like any
      // RemoteFileException from the command, into an InterruptedException carrying that message.
      FFSResponse mvsResponse = RSEClient.command(rsc, "C_FMI_SAVE_AS", args, monitor); 
      if (!mvsResponse.isSuccess())
      {
        String errorMessage = mvsResponse.getMessage();
        if (monitor != null)
        {
          monitor.setCanceled(true);
        }

        throw new RemoteFileException(errorMessage);
      }
    }
    catch (RemoteFileException rfe)
    {
      throw new InterruptedException(rfe.getMessage());
    }
  }
}
