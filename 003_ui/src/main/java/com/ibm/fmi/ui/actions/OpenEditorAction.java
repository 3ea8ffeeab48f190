package com.ibm.fmi.ui.actions;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.client.FMIEditorInput;
import com.ibm.fmi.client.FMIErrorDialog;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.operation.FMIOpenBrowseXMLSessionOperation;
import com.ibm.fmi.client.operation.FMIOpenEditXMLSessionOperation;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.providers.FMIHistoryViewElement;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.progress.IProgressService;

/*
 * Action that opens the selected history view element in the formatted data
 * editor, using either an edit or a browse XML session
 */
public class OpenEditorAction extends Action {

	private ZOSResource zosResource;
	private boolean browse;
	private TableViewer historyViewer;

	/***
	 * Create the action
	 */
	public OpenEditorAction(TableViewer historyViewer, boolean browse,
			String text) {
		super(text);
		this.historyViewer = historyViewer;
		this.browse = browse;
	}

	@Override
	public void run() {
		// Only the first selected element is used. If it is not a history element, zosResource
		// is cleared.
		Object element = ((IStructuredSelection) historyViewer.getSelection())
				.getFirstElement();
		if (element instanceof FMIHistoryViewElement) {
			this.zosResource = ((FMIHistoryViewElement) element)
					.getZosResource();
		} else {
			this.zosResource = null;
		}

		// check to make sure we have a zosresource
		if (zosResource == null) {
			MessageDialog.openError(Workbench.getInstance()
					.getActiveWorkbenchWindow().getShell(),
					"CRRZF0020e",
					UiPlugin.getString("FMIHistoryView.DatasetError"));
			return;
		}

		IFile file;
		/*
		 * name of the editor extension to be opened by , for this viewer its
		 * always FormattedDataEditor
		 */
		String editorId = "com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor";

		/*
		 * Remove the local files from the location, this will refresh the local
		 * copy of the file
		 */

		MVSResource rsc =((ZOSResourceImpl) zosResource).getMvsResource();
		FMIClientUtilities.cleanUpLocalFiles(FMIClientUtilities.getLocalPath(rsc));

		IRunnableWithProgress operation = null;
		FMIEditorInput fmiInput = null;
		String sid = null;
		try {			
			String templateName = ((FMIHistoryViewElement) element)
					.getTemplateName();			
            /*
             * Store the template name together with the zOS resource
             */
		    zosResource.setPersistentProperty("FM Template", templateName);
			
			/*
			 * Two different operations, one for editing and one for browsing
			 */
			
			FMITrace.trace(this, 3, "Starting the editor >>> " + "FMIOpenEditXMLSessionOperation" + " Template:  " + templateName);
			
			// Both operations request "GETREC"; a browse session differs only in the operation
			// class and in the no-update flag set below.
			operation = browse ? new FMIOpenBrowseXMLSessionOperation((ZOSResourceImpl)zosResource, rsc,
					templateName, "GETREC") : new FMIOpenEditXMLSessionOperation((ZOSResourceImpl)zosResource,
					rsc, templateName, "GETREC");
			/*
			 * get a progress service for downloading this file, in case we
			 * download a large file
			 */
			IProgressService progressService = PlatformUI.getWorkbench()
					.getProgressService();
			/*
			 * Run the operation that downloads the file
			 */			
			progressService.run(true, false, operation);
			file = ((FMIOpenEditXMLSessionOperation)operation).getFile();
			FMIEditSessionProperties editSesProps = FMIClientUtilities
					.getDatasetProperties(((ZOSResourceImpl)zosResource), rsc);

			/*
			 * mark the session as not updatable when browsing
			 */
			if (browse) {
				editSesProps.setNoUpdate(true);
			}
			
			/*
			 * set the ID of the session
			 */
			
			sid = ((FMIOpenEditXMLSessionOperation)operation).getSessionID();
			fmiInput = new FMIEditorInput(file, editSesProps, ((ZOSResourceImpl) zosResource), sid);
			

		} catch (InvocationTargetException ie) {
			// Any cause shows a dialog and closes the host session.
			String message = browse ? UiPlugin
					.getString("EditorOpener.ErrorOpeningBrowse") : UiPlugin
					.getString("EditorOpener.ErrorOpeningEdit");
			if (ie.getTargetException() instanceof CoreException) {
				// A MultiStatus goes to FMIErrorDialog, which may throw FMIClientException; any
				// other status goes to the JFace ErrorDialog.
				if (((CoreException) ie.getTargetException()).getStatus() instanceof MultiStatus) {
					try {
						FMIErrorDialog.openError(RSEUIPlugin
								.getActiveWorkbenchShell(), 
								UiPlugin
		                        .getString("Editor.name"), message,
								((CoreException) ie.getTargetException())
										.getStatus());
					} catch (FMIClientException e) {
						e.printStackTrace();
					}
				} else {
					ErrorDialog.openError(RSEUIPlugin
							.getActiveWorkbenchShell(),
				 			UiPlugin
                            .getString("Editor.name"), message,
							((CoreException) ie.getTargetException())
									.getStatus());
				}
			} else {
				UiPlugin.trace(0, this, message, ie);
				MessageDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(),
						UiPlugin.getString("Editor.name"), message);
			}
			// The session the operation opened is quit, also when the operation itself failed.
			FMIClientUtilities.closeQuitEditorSession(((ZOSResourceImpl)zosResource), operation == null ? sid
					: ((FMIOpenEditXMLSessionOperation)operation).getSessionID(), RSEUIPlugin
					.getActiveWorkbenchShell());
		} catch (Exception e) {

			UiPlugin.trace(0, this,
					"Could not retrieve file contents for "
							+ zosResource.getResourceIdentifier()
									.getFullNameString(), e);
			FMIClientUtilities.closeQuitEditorSession(
					((ZOSResourceImpl) zosResource), sid, RSEUIPlugin
							.getActiveWorkbenchShell());
		}
		// fmiInput is set only at the end of the try block, so after any failure above no editor
		// opens.
		if (fmiInput != null) {
			
			FMITrace.trace(this, 3, " File name:  " + fmiInput.getFile().getName());

			// Binds the file to the formatted data editor, so later opens of this file from the
			// workbench use the same editor.
			IDE.setDefaultEditor(fmiInput.getFile(), editorId);
			/*
			 * Obtain a reference to the active workbench window
			 */
			IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();

			// Without an active window or page nothing opens and nothing is reported.
			if (workbenchWindow != null) {
				/*
				 * Obtain the active page
				 */
				IWorkbenchPage page = workbenchWindow.getActivePage();
				if (page != null) {
					
					try {
						/*
						 * Open the editor on the file
						 */
						IDE.openEditor(page, fmiInput, editorId);
					} catch (PartInitException e) {
						UiPlugin.trace(0, this,
								"Could not open editor " + editorId, e);
					}
				}
			}
		}
	}
}
