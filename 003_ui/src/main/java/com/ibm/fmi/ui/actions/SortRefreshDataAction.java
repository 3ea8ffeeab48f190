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
import org.eclipse.core.runtime.IStatus;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.ui.IEditorPart;

/**
 * Fetches a window of records again and replaces the editor's model with them, sorted by
 * RecordComparator. It then updates the window positions from the model and moves to the first
 * record.
 */
public class SortRefreshDataAction extends Action {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	FMIFormattedDataEditor editor;
	RecType moveToRec = null;
	boolean foundTopRecordInWindow = false;
	boolean foundBottomRecordInWindow = false;

	public SortRefreshDataAction(String text, ImageDescriptor imageDescriptor,
			int style) {
		super(text, style);
		this.setImageDescriptor(imageDescriptor);
	}

	/**
	 * Run the sort refresh data action
	 */
	public void run() {
		if (editor != null) {
			int windowSize = FMIClientUtilities.getWindowSize();
			int startPos = editor.getCurrentWindowPos();
			// retrieveRecords returns false for an empty result or a failed load, and the window
			// positions are then left untouched.
			if (retrieveRecords(startPos, windowSize)) {
				editor.refresh();
				int size = editor.getActiveModel().getRec().size();

				editor.setNumberOfDownloadedRecords(size);
				editor.setCurrentWindowPos(((RecType) editor.getActiveModel()
						.getRec().get(0)).getRecno());
				editor.setCurrentWindowBottomPos(((RecType) editor
						.getActiveModel().getRec().get(size - 1)).getRecno());
				// move to the first record
				editor.moveToRecord((RecType) editor.getActiveModel().getRec()
						.get(0));
			}
		}
	}

	/**
	 * set the editor which is being used by this action
	 * 
	 * @param part
	 *            the editor
	 */
	public void setEditor(IEditorPart part) {
		if (part instanceof FMIFormattedDataEditor) {
			this.editor = (FMIFormattedDataEditor) part;
		}
	}

	/**
	 * Retrieve the records again and replace the records of the editor's model
	 * with them, sorted
	 * 
	 * @param stepSize
	 *            the number of records to retrieve
	 * @return false if no records were returned
	 */
	private boolean retrieveRecords(int startPos, int stepSize) {
		FMIStepOperation stepOp;
		IFile results = null;
		FMIClientUtilities.getNumRecords(editor.getZosResource().getMvsResource());
		String tempName = FMIClientUtilities.getTemplateName(editor.getZosResource());
		// The start position is always -44, the value JumpToRecordAction also passes for a jump to
		// the bottom.
		stepOp = new FMIStepOperation(editor.getZosResource().getMvsResource(),
				tempName, editor.getSessionID(), -44, stepSize);


		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
				RSEUIPlugin.getActiveWorkbenchShell());

		try {
			progressDialog.run(false, false, stepOp);
			results = stepOp.getFile();
		} catch (InvocationTargetException e) {
			FMILogger.log(IStatus.ERROR, e.getMessage(), "com.ibm.fmi.ui", e);
		} catch (InterruptedException e) {
			FMILogger.log(IStatus.ERROR, e.getMessage(), "com.ibm.fmi.ui", e);
		}
		if (results == null) {
			return false;
		}


		FileInputStream inStream = null;
		boolean listening = true;
		try {
			String localFilePath = results.getLocation().toOSString();
			localFilePath = results.getLocation().toOSString();
			File localFile = new File(localFilePath);
			inStream = new FileInputStream(localFile);
			// load data from the file
			EditType newedit = (EditType) EditorDataSerializeUtils
					.load(inStream, PBMVSNameValidator.getSingleton()
							.getHostCodePage(
									editor.getZosResource().getSystem()
											.getName()), org.eclipse.emf.common.util.URI
							.createPlatformResourceURI(results.getFullPath()
									.toString(), false));
			newedit.setTemplate(editor.getTemplate());

			

			// Listening stops before the model is touched, so the clear, addAll and sort reach the
			// editor only through the refresh at the end.
			editor.stopListeningToModel();
			listening = false;
			// if there are no records, just throw up a message and get out
			if (newedit.getRec().size() == 0) {
				MessageDialog
						.openInformation(
								editor.getEditorSite().getShell(),
								UiPlugin.getString("Dialog.RepositionError"),
								UiPlugin.getString("MoveError.StepDown"));
				editor.startListeningToModel();
				return false;
			}
			// moveToRec is taken from the first window this action loads and kept afterwards.
			if (this.moveToRec == null) {
				this.moveToRec = (RecType) newedit.getRec().get(0);
			}

			// clear the old records
			editor.getActiveModel().getRec().clear();
			// add the new records
			editor.getActiveModel().getRec().addAll(newedit.getRec());

			// sort the recrods
			ECollections.sort(editor.getActiveModel().getRec(),
					new RecordComparator());

			// start listening to model
			editor.startListeningToModel();
			listening = true;
			// refresh the model
			editor.refresh();

		} catch (Exception e1) {
			// results cannot be null here, because a null result returned earlier. The error is
			// logged and the method returns false.
			String errorMessage = Messages.getString("CRRZF0008e",
					new Object[] { results.getName() });
			FMILogger.log(IStatus.ERROR, errorMessage, "com.ibm.fmi.ui", e1);
			if (!listening) {
				editor.startListeningToModel();
			}
			return false;
		}

		finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
		}
		return true;
	}
}
