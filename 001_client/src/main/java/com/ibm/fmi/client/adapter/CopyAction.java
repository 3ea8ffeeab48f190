/*
 * Copies each selected MVS data set to a name chosen in a template selection dialog, then
 * refreshes the remote view so the copy appears. Availability is checked once, on the first
 * element. For each element the dialog supplies the target name and a template name, and
 * FMIClientUtilities.copyDataset does the copy. Filters matching the new name are then queried so
 * the catalog can find and reveal the copy. A failure for one element is shown in an error dialog
 * and the loop continues with the next.
 */
package com.ibm.fmi.client.adapter;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.dialog.DatasetTemplateSelectionDialog;
import com.ibm.fmi.client.validators.DatasetNameValidator;
import com.ibm.fmi.client.validators.ValidatorPdsMemberFQPath;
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
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.rse.core.filters.ISystemFilter;
import org.eclipse.rse.core.subsystems.ISubSystem;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class CopyAction extends SystemMVSEditFilesAction
{

  public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T04, (C) Copyright IBM Corp. 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  /**
   * Parent shell for the selection dialog; message boxes and the wait cursor use the inherited
   * shell instead.
   */
  private Shell m_shell;

  CopyAction(String text, String tooltip, Shell shell)
  {
    super(text, tooltip, shell);

    m_shell = shell;
  }

  public void run()
  {
    // Cleared once the first element passes the availability check; if that check fails, the
    // action returns before any dialog opens.
    boolean onetimeCheck = true;
    IStructuredSelection selection = getSelection();
    Iterator i = selection.iterator();
    while (i.hasNext())
    {
      Object object = i.next();

      try
      {
        // A selected object that is not an MVSFileResource throws ClassCastException here, and the
        // catch reports it for that element only.
        MVSFileResource owner = (MVSFileResource) object;
        if (onetimeCheck)
        {
          boolean actionsAvailable = FMIClientUtilities.actionsAvailable(owner);
          if (!actionsAvailable)
          {
            MessageDialog.openError(shell, Messages.getString("VSAMUtilAction.OperationUnavailable"), Messages.getString("CopyAction.Unavailable"));                             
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
        DatasetTemplateSelectionDialog d = new DatasetTemplateSelectionDialog(m_shell, 
            Messages.getString("CopyAction.DialogTitle"), Messages.getString("CopyAction.DialogInstructions"), 
            dsValidator, 
            new ValidatorPdsMemberFQPath(ss), filters);

        // On Cancel the element is skipped and the next one is handled.
        int ret = d.open();
        if (ret == TitleAreaDialog.OK)
        {
          shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
          FMIClientUtilities.copyDataset(owner, d.getResult(), 
              d.getSecondaryResult());

          // Refresh the data sets matching the new name so the copy can be revealed
          String systemName = ((MVSFileSubSystem) ss).getFileSystem().getAliasName();
          ZOSSystemImage zosSystem = PBResourceMvsUtils.findSystem(systemName);
          ZOSCatalog catalog = (ZOSCatalog) zosSystem.getRoot();
          MVSFileSystem mvsfs = ((MVSFileSubSystem) ss).getFileSystem();
          MVSFileSubSystem mvsfss = (MVSFileSubSystem) ss;
          // Registering the HLQ of the new name, then querying every filter string of each filter
          // that matches the name, loads the copy into the catalog that findMember searches next.
          HLQ hlq = mvsfs.addHLQ(new NullProgressMonitor(), d.getResult());
          for (ISystemFilter filter : filters)
            if (mvsfss.doesFilterMatch(filter, d.getResult()))
              for (String s : filter.getFilterStrings())
              {
                hlq.queryDataSets(s, new NullProgressMonitor());
              }

          IPhysicalResource zRes = (IPhysicalResource) catalog.findMember(d.getResult());
          // If the copy is still not found, it is neither revealed nor given the template
          // property, and no error is shown.
          if (zRes != null)
          {
            PBResourceMvsUtils.dataSetSelectandReveal(zRes);
            String templateName = d.getSecondaryResult();
            // The secondary result is stored as the FM Template property only when it is non-null
            // and not blank.
            if (templateName != null && templateName.trim().length() > 0)
              zRes.setPersistentProperty("FM Template", templateName);
          }

          shell.setCursor(null);
        }                                                                           // end if dialog ok
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Clears the wait cursor if the failure came after it was set; the error dialog reports
        // the exception message with an error status.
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
