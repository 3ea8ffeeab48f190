/*
 * Moves the formatted-data editor's window forward through a data set by fetching a new block of
 * records from the host. run reads the step and window sizes and works out a target record from
 * the current bottom position. It then pushes pending edits and calls stepDown, which runs an
 * FMIStepOperation in a progress dialog and loads the returned file. The loaded records replace
 * the active model's records and are sorted, after which run updates the window positions and
 * scrolls to the first record. State kept across runs includes bottomReached, which blocks further
 * steps once a short block has come back.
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

public class StepDownAction extends Action {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	FMIFormattedDataEditor editor;
    
    /**
     * Holds the first record of the first non-empty loaded block; it is only assigned while null,
     * so later runs keep the earlier record.
     */
    RecType moveToRec = null;
    /**
     * Target record number computed by run; getTopIndex falls back to it when the first loaded
     * record cannot supply a number.
     */
    int moveToRecord = -1;
    int moveToRecordBot = -1;
    boolean foundTopRecordInWindow = false;
    boolean foundBottomRecordInWindow = false;
    /**
     * Set once a step returns fewer records than the window holds; stepDown then refuses further
     * steps with a message.
     */
    boolean bottomReached = false;
    
    public StepDownAction(String text, ImageDescriptor imageDescriptor, int style) {
        super(text,style);
        setImageDescriptor(imageDescriptor);
    }


    /* (non-Javadoc)
     * @see org.eclipse.jface.action.Action#run()
     */
    public void run() {
        if(editor != null){
            int numDatasetRecords = FMIClientUtilities.getNumRecords(editor.getZosResource().getMvsResource()); 
            int stepSize = FMIClientUtilities.getStepSize();
            int windowSize = FMIClientUtilities.getWindowSize();
            
            // Stepping down is measured from the record at the bottom of the current window.
            int startPos = editor.getCurrentWindowBottomPos();
            
            
            // The move is capped at one window. Example: bottom 100, step 20, window 50 gives
            // 100+20-1 = 119; step 80 is capped, giving 100+50-1 = 149.
            if(stepSize > windowSize){
            	moveToRecord = startPos + windowSize -1;
            }
            else{
            	moveToRecord = startPos + stepSize -1;
            }
                        
            if (numDatasetRecords > 0 ){
            	moveToRecordBot = moveToRecord + windowSize > numDatasetRecords ? numDatasetRecords -1: moveToRecord + windowSize;
            }
            else{
            	moveToRecordBot = moveToRecord + windowSize;
            }
            
    		// Pending edits are pushed before stepDown clears and refills the active model, so
    		// they are not lost with the old records.
    		if (editor.isDirty()){
    			editor.updateCurrentChangesToFMWithoutSave();
    		}

            
            // stepDown is given the current bottom position as the fetch start and the window size
            // as the count.
            if(stepDown(startPos,windowSize)){
                editor.refresh();
                
                int size = editor.getActiveModel().getRec().size();
                // A block shorter than the window marks the end of the data; for example, window
                // 50 with 30 records back sets bottomReached.
                if(size<windowSize) {
                	bottomReached = true;
                }
                editor.setNumberOfDownloadedRecords(size);
                editor.setCurrentWindowPos(getTopIndex());
                editor.setCurrentWindowBottomPos(((RecType) editor.getActiveModel().getRec().get(size-1)).getRecno());
                editor.moveToRecord( (RecType)editor.getActiveModel().getRec().get(0) );
                
		   }
        }
    }
    
    private int getTopIndex()
    {
        // Uses the first record's number unless isNot or isSup is true for it, in which case
        // moveToRecord is reported as the top.
        RecType topRec = ((RecType) editor.getActiveModel().getRec().get(0));
        int topIndex = topRec.getRecno(); 
        if(topRec.isNot() || topRec.isSup()) {
        	topIndex = moveToRecord;
        }
    	return topIndex;
    }


    /**
     * A part that is not a formatted-data editor leaves the previously set editor in place.
     */
    public void setEditor(IEditorPart part) {
        if(part instanceof FMIFormattedDataEditor)
            editor = (FMIFormattedDataEditor) part;        
    }
	
    private boolean stepDown(int startPos, int stepSize) {
    	
        int numOfRecords = FMIClientUtilities.getNumRecords(editor.getZosResource()
                .getMvsResource());
        
        // Checked before any host call, so after a short block every further step only shows the
        // end-of-data message.
        if(bottomReached) {
        	MessageDialog.openInformation(editor.getEditorSite().getShell(), UiPlugin
                    .getString("Dialog.RepositionError"), UiPlugin.getString("MoveError.StepDown")); //$NON-NLS-1$ //$NON-NLS-2$
        	return false;
        }
        		
        String tempName = FMIClientUtilities.getTemplateName(editor.getZosResource());
        IFile results = null;
        FMIStepOperation stepOp = new FMIStepOperation(editor.getZosResource().getMvsResource(), tempName,
                editor.getSessionID(), startPos, stepSize);
        // Runs the step operation with fork and cancelable both false, so it executes in the UI
        // thread and cannot be cancelled.
        ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(RSEUIPlugin.getActiveWorkbenchShell());
        
        try{
            progressDialog.run(false, false, stepOp);
            results = stepOp.getFile(); 
            }
         catch (InvocationTargetException e){
             // On failure the error is only logged; results stays null, the model is left
             // untouched and the method still returns true.
             FMILogger.log(org.eclipse.core.runtime.IStatus.ERROR, e.getMessage(), "com.ibm.fmi.ui",e); 
         }
          catch (InterruptedException e){
              FMILogger.log(org.eclipse.core.runtime.IStatus.ERROR, e.getMessage(), "com.ibm.fmi.ui",e); 
         }
        
        if (results != null){
            FileInputStream inStream = null;
            boolean listeningStopped = false;
            try {
                String localFilePath = results.getLocation()
                        .toOSString();
                localFilePath = results.getLocation().toOSString();
                File localFile = new File(localFilePath);
                inStream = new FileInputStream(localFile);
                // Deserializes the returned file using the host code page of the editor's system,
                // with a platform resource URI built from the file's workspace path.
                EditType newedit = (EditType) EditorDataSerializeUtils
                        .load(inStream, PBMVSNameValidator
                                .getSingleton().getHostCodePage(
                                        editor.getZosResource().getSystem()
                                                .getName()), URI
                                .createPlatformResourceURI(results
                                        .getFullPath().toString(), false));
                newedit.setTemplate(editor.getTemplate());

                // Listening is paused while the record list is rebuilt; listeningStopped records
                // this so the catch block can restart it.
                editor.stopListeningToModel();
                listeningStopped = true;
                // An empty block means nothing lies below, so listening is restored, the user is
                // told and false keeps run from updating the window.
                if(newedit.getRec().size() == 0)
                {
                	editor.startListeningToModel();
                	MessageDialog.openInformation(editor.getEditorSite().getShell(), UiPlugin
                            .getString("Dialog.RepositionError"), UiPlugin.getString("MoveError.StepDown")); //$NON-NLS-1$ //$NON-NLS-2$
                	return false;
                }
                
                if(moveToRec == null){
                    moveToRec = (RecType) newedit.getRec()
                    .get(0);
                }
        
                // The active model's records are replaced wholesale and then ordered by
                // RecordComparator.
                editor.getActiveModel().getRec().clear();
                editor.getActiveModel().getRec().addAll(
                        newedit.getRec());
                ECollections.sort(editor.getActiveModel().getRec(), new RecordComparator());
                editor.startListeningToModel();
                listeningStopped = false;
                editor.refresh();
                


            } catch (Exception e) {
            	
            	// Load errors are logged with the file name; no dialog is shown here and the
            	// method returns true.
            	String errorMessage = Messages.getString("CRRZF0008e",new Object[] { results.getName() });
            	FMILogger.log(org.eclipse.core.runtime.IStatus.ERROR, errorMessage,"com.ibm.fmi.ui", e);
            	if (listeningStopped) {
            		editor.startListeningToModel();
            	}
            } finally {
                // The stream is closed in every case, and a failure to close is ignored.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
    	
        
        
        return true;
    }    

}
