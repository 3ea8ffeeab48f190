/*
 * Uploads the changed records of an edited data set or member to the remote system and waits for
 * the transfer to finish. execute builds the remote path, registers a transfer status listener on
 * the data store's domain notifier, calls replaceFile with the FMIByteStreamHandler handler, and
 * blocks until the listener reports. Exceptions raised while building the path or transferring
 * reach the caller as an InterruptedException with their message. This includes an upload the
 * listener marks as failed.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.util.MVSFileTransferStatusListener;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.dstore.core.model.DataStore;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMISaveOperation extends WorkspaceModifyOperation
{
  public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T04, (C) Copyright IBM Corp. 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private ZOSResourceImpl resource;
  private byte changedRecords[];

  public FMISaveOperation(ZOSResourceImpl resource, byte changedRecords[])
  {
    super();
    this.resource = resource;
    this.changedRecords = changedRecords;
  }

  protected void execute(IProgressMonitor monitor) throws CoreException, 
      InvocationTargetException, InterruptedException
  {
    MVSResource mvsResource = resource.getMvsResource();

    try
    {
      DataElement de = mvsResource.getDataElement();
      DataStore dstore = de.getDataStore();
      String remotePath = FMIClientUtilities.getRemoteDataset(mvsResource);
      String remoteMember = FMIClientUtilities.getRemoteMember(mvsResource);
      // A member name is appended in parentheses, so data set A.B with member M gives A.B(M);
      // without a member the bare name is kept.
      if (remoteMember != null)
      {
        remotePath += ("(" + remoteMember + ")");
      }

      // The name without the template suffix is the one given to the status listener.
      String datasetName = remotePath;
      String templateName = FMIClientUtilities.getTemplateName(resource);
      // A non-empty template name is appended after @, turning A.B(M) with template T into
      // A.B(M)@T.
      if (templateName != null && !templateName.equals(""))
      {
        remotePath += "@" + templateName; // Encode the template name in the remote path name
      }

      String byteStreamHandlerId = "FMIByteStreamHandler";

      DataElement minerInfo = 
        dstore.findMinerInformation("com.ibm.ftt.rse.mvs.server.miners.MVSFileSystemMiner");
      MVSFileTransferStatusListener listener = 
        new MVSFileTransferStatusListener(datasetName, RSEUIPlugin.getActiveWorkbenchShell(), 
          dstore, minerInfo);
      // The listener is added before replaceFile so no status update from the transfer is missed,
      // and it is removed in the finally even if the upload throws.
      dstore.getDomainNotifier().addDomainListener(listener);

      try
      {
        dstore.replaceFile(remotePath, changedRecords, changedRecords.length, true, 
          byteStreamHandlerId);
        listener.waitForUpdate();
      }
      finally
      {
        dstore.getDomainNotifier().removeDomainListener(listener);
      }

      if (listener.uploadHasFailed())
      {
        throw new Exception(listener.getErrorMessage());
      }
    }
    catch (Exception e)
    {
      throw new InterruptedException(e.getMessage());
    }
  }
}
