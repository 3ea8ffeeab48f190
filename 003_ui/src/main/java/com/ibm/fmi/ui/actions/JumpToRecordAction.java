package com.ibm.fmi.ui.actions;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMILogger;
import com.ibm.fmi.client.Messages;
import com.ibm.fmi.client.operation.FMIStepOperation;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.formatted.util.EditorDataSerializeUtils;
import com.ibm.fmi.model.formatted.util.RecordComparator;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;
import com.ibm.ftt.resource.utils.validators.PBMVSNameValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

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
 * Repositions the formatted data editor on the top record, the bottom record or a record number
 * given as text. If the target is not among the records already downloaded, a new window of
 * records is fetched from the host and replaces the model's records.
 */
public class JumpToRecordAction extends Action {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	FMIFormattedDataEditor editor;
	/**
	 * Expected to be "TOP", "BOT" or a decimal record number; any other text makes run throw
	 * NumberFormatException when it is parsed.
	 */
	String jumpPos = null;
	int moveToRecord = -1;
	RecType jumpToRecord = null;
	/**
	 * Set when a fetched window is shorter than requested; reset at the start of each run.
	 */
	boolean bottomReached = false;

	public JumpToRecordAction(String text, ImageDescriptor imageDescriptor,
			int style, String jumpToPos) {
		super(text, style);
		this.setImageDescriptor(imageDescriptor);
		this.jumpPos = jumpToPos;
	}

	/**
	 * Run a jump record action
	 */
	public void run() {
		if (editor != null) {
			this.bottomReached = false;
			this.jumpToRecord = null;
			if (editor.isDirty()) {
				// Pending edits are pushed to the host first, because a step down clears the
				// model's records.
				editor.updateCurrentChangesToFMWithoutSave();
			}
			int numDatasetRecords = FMIClientUtilities.getNumRecords(editor.getZosResource().getMvsResource());
			FMIClientUtilities.getWindowSize();
			if (jumpPos != null && !jumpPos.equals("")) {
				if (this.jumpPos.equals("TOP")) {
					this.moveToRecord = 1;
				} else if (this.jumpPos.equals("BOT")) {
					String tempName = FMIClientUtilities.getTemplateName(editor
							.getZosResource());
					try {
						// If the host accepts the move, -44 marks the jump as a bottom jump for
						// stepDown; if it fails, the record count is used as the target instead.
						FMIClientUtilities.Generic27(editor.getZosResource(),
								tempName, "NEXT MAX", editor.getSessionID());
						this.moveToRecord = -44;
					} catch (FMIClientException e) {
						this.moveToRecord = numDatasetRecords;
					}

				} else {
					// Record numbers here start at 1: "TOP" maps to 1, and the step down below
					// starts at moveToRecord - 1.
					moveToRecord = Integer.parseInt(this.jumpPos);
				}
			}

			boolean foundRecordInWindow = false;
			boolean stepDownSuccess = true;
			Iterator it = editor.getActiveModel().getRec().iterator();
			while (it.hasNext()) {
				RecType rec = (RecType) it.next();
				if (rec.isSetRecno()) {
					if (rec.getRecno() == moveToRecord) {
						foundRecordInWindow = true;
						// we found what we want to move to, refresh the editor
						editor.refresh();
						// For a bottom jump the cursor goes to the last record of the model, not
						// to the matched record.
						if (this.jumpPos.equals("BOT")) {
							int size = editor.getActiveModel().getRec().size();
							editor.moveToRecord((RecType) editor
									.getActiveModel().getRec().get(size - 1));
						} else {
							editor.moveToRecord(rec);
						}
						break;

					}
				}
			}

			if (!foundRecordInWindow) {
				if (moveToRecord == -44) {					
					stepDownSuccess = stepDown(this.moveToRecord);
				} else {
					// Converts the target record to a start position counted from 0; e.g. record
					// 250 gives start 249. Targets of zero or below are refused by stepDown.
					stepDownSuccess = stepDown(moveToRecord - 1);
				}
				editor.refresh();
				if (this.jumpPos.equals("BOT")) {
					int size = editor.getActiveModel().getRec().size();
					editor.moveToRecord((RecType) editor.getActiveModel()
							.getRec().get(size - 1));
				} else if (stepDownSuccess) {
					// move to the first record
					editor.moveToRecord(this.jumpToRecord);
				}
			}

			// Equivalent to foundRecordInWindow || stepDownSuccess: the window positions are
			// updated unless a step down was refused or failed.
			if ((!foundRecordInWindow && stepDownSuccess)
					|| (foundRecordInWindow)) {
				// update the window positions to the records now in the model
				editor.setCurrentWindowPos(((RecType) editor.getActiveModel()
						.getRec().get(0)).getRecno());
				int size = editor.getActiveModel().getRec().size();
				editor.setCurrentWindowBottomPos(((RecType) editor
						.getActiveModel().getRec().get(size - 1)).getRecno());

				editor.setNumberOfDownloadedRecords(size);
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
	 * Step down to the record we need to go to
	 * 
	 * @param startPos
	 *            -44 if doing jump to bottom and start pos if not
	 * @return false if the position is out of range or the records could not
	 *         be loaded
	 */
	private boolean stepDown(int startPos) {
		FMIStepOperation stepOp;
		IFile results = null;
		int windowSize = FMIClientUtilities.getWindowSize();
		int numDatasetRecords = FMIClientUtilities.getNumRecords(editor.getZosResource().getMvsResource());
		if (startPos != -44) {
			if ((numDatasetRecords > 0 && startPos >= numDatasetRecords)
					|| startPos < 0 || bottomReached) {
				MessageDialog
						.openInformation(
								editor.getEditorSite().getShell(),
								Messages.getString("FMIClientUtilities.RepositionError"),
								Messages.getString("CRRZF0015e"));
				return false;
			}

			// Shrinks the last window to the records that are left; e.g. 1000 records, start 950
			// and window 100 give a window of 50.
			if ((numDatasetRecords > 0 && startPos + windowSize > numDatasetRecords)) {
				windowSize = numDatasetRecords - startPos;
			}
			this.moveToRecord = startPos;
		}		
		String tempName = FMIClientUtilities.getTemplateName(editor
				.getZosResource());
		stepOp = new FMIStepOperation(editor.getZosResource().getMvsResource(),
				tempName, editor.getSessionID(), startPos, windowSize);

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
		boolean listeningStopped = false;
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

			editor.stopListeningToModel();
			listeningStopped = true;
			newedit.getRec().iterator();
			// Only the first window fetched in a run sets the target record; later fetches
			// keep it, except a bottom jump, which always takes the last record.
			if (this.jumpToRecord == null) {
				this.jumpToRecord = (RecType) newedit.getRec().get(0);
			}
			if (this.jumpPos.equals("BOT")) {
				this.jumpToRecord = (RecType) newedit.getRec().get(
						newedit.getRec().size() - 1);
			}
			// A window shorter than requested means the dataset ended inside it.
			if (newedit.getRec().size() < windowSize) {
				// we are at the bottom we can step no further
				bottomReached = true;
			}

			// Listening stays off while the list is cleared, refilled and sorted, and resumes
			// before the refresh, so the editor sees none of the intermediate states.
			editor.stopListeningToModel();
			// clear the old records
			editor.getActiveModel().getRec().clear();
			// add the new records
			editor.getActiveModel().getRec().addAll(newedit.getRec());

			// sort the recrods
			ECollections.sort(editor.getActiveModel().getRec(),
					new RecordComparator());

			// start listening to model
			editor.startListeningToModel();
			listeningStopped = false;
			// refresh the model
			editor.refresh();

		} catch (Exception e1) {
			String errorMessage = Messages.getString("CRRZF0008e",
					new Object[] { results.getName() });
			FMILogger.log(IStatus.ERROR, errorMessage, "com.ibm.fmi.ui", e1);
			if (listeningStopped) {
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

	/**
	 * check if a record is already downloaded
	 * 
	 * @param rec
	 *            the record to check
	 * @return boolean whether or not the record is in the model
	 */
	private boolean isRecordAlreadyDownloaded(RecType rec) {
		// Records without a record number never count as a match.
		List records = editor.getActiveModel().getRec();
		Iterator it = records.iterator();
		while (it.hasNext()) {
			RecType r = (RecType) it.next();
			if (r.isSetRecno() && rec.isSetRecno()) {
				if (r.getRecno() == rec.getRecno()) {
					return true;
				}
			}
		}
		return false;
	}
}
