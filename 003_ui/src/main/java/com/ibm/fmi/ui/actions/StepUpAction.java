/*
 * Moves the formatted-data editor's window backward through a data set. run computes a start
 * record before the current top, clamped at zero, and pushes pending edits. It then calls stepUp,
 * which fetches a window of records from that start with an FMIStepOperation run in a progress
 * dialog. The loaded records replace the active model's records and are sorted, after which run
 * sets the window's top and bottom positions and scrolls to the first record. stepUp returns false
 * on any failure it catches, so run only updates positions after a successful load.
 */
package com.ibm.fmi.ui.actions;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.operation.FMIStepOperation;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.formatted.util.EditorDataSerializeUtils;
import com.ibm.fmi.model.formatted.util.RecordComparator;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.ui.IEditorPart;

public class StepUpAction extends Action {
  public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  FMIFormattedDataEditor editor;
    
  RecType moveToRec = null;
  int moveToRecord = -1;
  int moveToRecordBot = -1;
  boolean foundTopRecordInWindow = false;
  boolean foundBottomRecordInWindow = false;

  public StepUpAction(String text, ImageDescriptor imageDescriptor, int style) {
    super(text,style);
    setImageDescriptor(imageDescriptor);
  }

  public void run() // Step up
  {
    if (editor != null) {
      int numDatasetRecords = FMIClientUtilities.getNumRecords(editor.getZosResource().getMvsResource()); 
      int stepSize = FMIClientUtilities.getStepSize();
      int windowSize = FMIClientUtilities.getWindowSize();
            
      // Stepping up is measured from the record at the top of the current window.
      int startPos = editor.getCurrentWindowPos();

      // The back step is capped at one window and clamped at 0. Example: top 100, step 20, window
      // 50 gives 100-20-1 = 79; top 10 gives -11, which is clamped to 0.
      if (stepSize > windowSize) {
        moveToRecord = ((startPos - windowSize - 1) < 0 ? 0 : (startPos - windowSize - 1));
      } else {
        moveToRecord = ((startPos - stepSize - 1) < 0 ? 0 : (startPos - stepSize - 1));
      }
                        
      if (numDatasetRecords > 0 ) {
        moveToRecordBot = moveToRecord + windowSize > numDatasetRecords ? numDatasetRecords -1: moveToRecord + windowSize;
      } else {
        moveToRecordBot = moveToRecord + windowSize;
      }
            
      if (editor.isDirty()) {
        editor.updateCurrentChangesToFMWithoutSave();
      }
            
      // The computed start record, not the current top, is passed as the fetch position, with the
      // window size as the count.
      if (stepUp(moveToRecord,windowSize)) {
        editor.refresh();
        int size = editor.getActiveModel().getRec().size();
        editor.setNumberOfDownloadedRecords(size);
        editor.setCurrentWindowPos(getTopIndex());
        editor.setCurrentWindowBottomPos(((RecType) editor.getActiveModel().getRec().get(size-1)).getRecno());
        editor.moveToRecord( (RecType)editor.getActiveModel().getRec().get(0) );
      }
    }
  }

  private int getTopIndex() {
    // Uses the first record's number unless isNot or isSup is true for it, in which case
    // moveToRecord is reported as the top.
    RecType topRec = ((RecType) editor.getActiveModel().getRec().get(0));
    int topIndex = topRec.getRecno(); 
    if(topRec.isNot() || topRec.isSup()) {
      topIndex = moveToRecord;
    }
    return topIndex;
  }

  public void setEditor(IEditorPart part) {
    if ( part instanceof FMIFormattedDataEditor )
      editor = (FMIFormattedDataEditor) part;
  }
	
  private boolean stepUp(int startPos, int stepSize) {
    //if (currentWindowPos == 1) and (startPos == 0) then we are at the beginning of a dataset. Notify user.
    
    if  ((startPos != -44) && (editor.getCurrentWindowPos() == 1) && (startPos == 0)) {
      // A window already at record 1 with a start clamped to 0 means the beginning of the data is
      // shown, so no host call is made.
      MessageDialog.openInformation(editor.getEditorSite().getShell(),
          UiPlugin.getString("Dialog.RepositionError"), UiPlugin.getString("MoveError.StepUp")); //$NON-NLS-1$ //$NON-NLS-2$
      return false;
    }
                
    String tempName = FMIClientUtilities.getTemplateName(editor.getZosResource());
    IFile results = null;
    
    FMIStepOperation stepOp = new FMIStepOperation(editor.getZosResource().getMvsResource(), tempName,
        editor.getSessionID(), startPos, stepSize);
    ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(RSEUIPlugin.getActiveWorkbenchShell());
        
    try {
      // Runs in the UI thread and cannot be cancelled; any failure is logged and returns false, so
      // run leaves the window as it was.
      progressDialog.run(false,false,stepOp);
      results = stepOp.getFile(); 
    } catch (InvocationTargetException e) {
      FMILogger.log(org.eclipse.core.runtime.IStatus.ERROR, e.getMessage(), "com.ibm.fmi.ui",e); 
      return false;
    } catch (InterruptedException e) {
      FMILogger.log(org.eclipse.core.runtime.IStatus.ERROR, e.getMessage(), "com.ibm.fmi.ui",e); 
      return false;
    }
        
    if (results != null) {
      FileInputStream inStream = null;
      boolean listeningStopped = false;
      try {
        String localFilePath = results.getLocation().toOSString();
        localFilePath = results.getLocation().toOSString();
        File localFile = new File(localFilePath);
        inStream = new FileInputStream(localFile);
        EditType newedit = (EditType) EditorDataSerializeUtils
            .load(inStream, PBMVSNameValidator
                .getSingleton().getHostCodePage(
                    editor.getZosResource().getSystem()
                        .getName()), URI
                            .createPlatformResourceURI(results
                                .getFullPath().toString(),false));
        newedit.setTemplate(editor.getTemplate());

        // Listening is paused while the record list is rebuilt; listeningStopped lets the catch
        // block restart it if loading fails midway.
        editor.stopListeningToModel();
        listeningStopped = true;
        if(moveToRec == null) {
          moveToRec = (RecType) newedit.getRec()
              .get(0);
        }
        
        // Records are replaced wholesale and ordered by RecordComparator.
        editor.getActiveModel().getRec().clear();
        editor.getActiveModel().getRec().addAll(newedit.getRec());
        ECollections.sort(editor.getActiveModel().getRec(), new RecordComparator());
        editor.startListeningToModel();
        listeningStopped = false;
        editor.refresh();

      } catch (Exception e) {
        // Load failures are logged and also shown to the user, and returning false stops run from
        // moving the window.
        String errorMessage = Messages.getString("CRRZF0008e",new Object[] { results.getName() }); //$NON-NLS-1$
        FMILogger.log(org.eclipse.core.runtime.IStatus.ERROR, errorMessage,"com.ibm.fmi.ui", e);
        if (listeningStopped) {
          editor.startListeningToModel();
        }
        MessageDialog.openError(editor.getEditorSite().getShell(),
            UiPlugin.getString("Dialog.RepositionError"), errorMessage); //$NON-NLS-1$
        return false;
      } finally {
        if (inStream != null) {
          try {
            inStream.close();
          } catch (IOException e) {
          }
        }
      }
    }
        	
    // True only when the operation returned a file and it loaded without error.
    return results != null;
  }    
}
