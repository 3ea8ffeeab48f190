/*
 * Allocates a new data set modelled on each selected MVS data set, named through a validated input
 * dialog, then refreshes the remote view so the new data set can be revealed. Availability is
 * checked once, on the first element. FMIClientUtilities.cloneDataset is called with the entered
 * name, then each filter matching that name is queried and the result is selected in the catalog.
 * Errors for one element are shown in an error dialog, and the next element is still processed.
 */
package com.ibm.fmi.client.adapter;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.validators.DatasetNameValidator;
import com.ibm.ftt.resources.core.physical.IPhysicalResource;
import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.filesystem.HLQ;
import com.ibm.ftt.resources.zos.filesystem.MVSFileSystem;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSCatalog;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage;
import com.ibm.ftt.rse.mvs.client.subsystems.MVSFileSubSystem;
import com.ibm.ftt.rse.mvs.client.ui.actions.SystemMVSEditFilesAction;

import java.util.Iterator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.rse.core.filters.ISystemFilter;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class CreateAction extends SystemMVSEditFilesAction
{

  public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T04, (C) Copyright IBM Corp. 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  CreateAction(String text, String tooltip, Shell shell)
  {
    super(text, tooltip, shell);
  }

  public void run()
  {
    // Availability is checked only for the first element; if it fails, no element is processed.
    boolean onetimeCheck = true;
    IStructuredSelection selection = getSelection();
    Iterator i = selection.iterator();
    while (i.hasNext())
    {
      Object object = i.next();
      try
      {
        // An element that is not an MVSFileResource throws here and is reported by the catch like
        // any other failure for that element.
        MVSFileResource owner = (MVSFileResource) object;
        if (onetimeCheck)
        {
          boolean actionsAvailable = FMIClientUtilities.actionsAvailable(owner);
          if (!actionsAvailable)
          {
            MessageDialog.openError(shell, Messages.getString("VSAMUtilAction.OperationUnavailable"), Messages.getString("CreateAction.Unavailable"));                               
            return;

          }
          else
          {
            onetimeCheck = false;
          }
        }
        ISubSystem ss = owner.getSubSystem();
        ISystemFilter filters[] = PBResourceMvsUtils.getFilters(ss);

        DatasetNameValidator dsValidator = new DatasetNameValidator(ss);
        // The entry field starts empty and dsValidator checks the typed name, so OK is only
        // returned with a name it accepted.
        InputDialog dsDialog = new InputDialog(shell, 
          Messages.getString("CreateAction.AllocateNew"), 
          Messages.getString("CreateAction.NewName"), 
          "", 
          dsValidator);
        int ret = dsDialog.open();
        // InputDialog returns the same OK code that TitleAreaDialog inherits from Window; on
        // Cancel the element is skipped.
        if (ret == TitleAreaDialog.OK)
        {
          shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));

          FMIClientUtilities.cloneDataset(owner, dsDialog.getValue());

          // Refresh the data sets matching the new name so the new data set can be revealed
          String systemName = ((MVSFileSubSystem) ss).getFileSystem().getAliasName();
          ZOSSystemImage zosSystem = PBResourceMvsUtils.findSystem(systemName);
          ZOSCatalog catalog = (ZOSCatalog) zosSystem.getRoot();
          MVSFileSystem mvsfs = ((MVSFileSubSystem) ss).getFileSystem();
          MVSFileSubSystem mvsfss = (MVSFileSubSystem) ss;
          // Adding the HLQ for the new name, then querying every filter string of each filter that
          // matches it, loads the new data set into the catalog; findMember below depends on this.
          HLQ hlq = mvsfs.addHLQ(new NullProgressMonitor(), dsDialog.getValue());
          for (ISystemFilter filter : filters)
          {
            if (mvsfss.doesFilterMatch(filter, dsDialog.getValue()))
            {
              for (String s : filter.getFilterStrings())
              {
                hlq.queryDataSets(s, new NullProgressMonitor());
              }
            }
          }

          IPhysicalResource zRes = (IPhysicalResource) catalog.findMember(dsDialog.getValue());
          // If the data set is still not in the catalog, the allocation stands but nothing is
          // revealed.
          if (zRes != null)
          {
            PBResourceMvsUtils.dataSetSelectandReveal(zRes);
          }
          shell.setCursor(null);
        }                                                                           // end if dialog ok
      }
      catch (Exception e)
      {
        e.printStackTrace();

        // Clears the wait cursor if the failure came after it was set; the error dialog carries
        // the exception message.
        shell.setCursor(null);

        ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), 
          Messages.getString("CopyAction.CopyFailed"),       
          Messages.getString("CopyAction.FailureReason"), 
          new Status(IStatus.ERROR, 
            Messages.getString("FMIClientUtilities.EditorName"),
            IStatus.OK, 
            e.getMessage(), null));                               

      }
    }
  }
}
