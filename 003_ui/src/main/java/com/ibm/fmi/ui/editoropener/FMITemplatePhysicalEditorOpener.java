package com.ibm.fmi.ui.editoropener;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditorInput;
import com.ibm.fmi.client.FMIErrorDialog;
import com.ibm.fmi.client.operation.FMIOpenTemplateEditSessionOperation;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.ftt.resources.core.filevalidator.FileOperation;
import com.ibm.ftt.resources.core.impl.filevalidator.FileOperationValidator;
import com.ibm.ftt.resources.core.operationtypes.EditorOpenerOperationType;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.ui.actions.UIActionsResources;
import com.ibm.ftt.ui.actions.editoropener.AbstractEditorOpener;
import com.ibm.ftt.ui.resources.core.editor.EditorOpenerException;
import com.ibm.ftt.ui.resources.core.editor.EditorUtils;
import com.ibm.ftt.ui.resources.core.editor.IEditorOpener;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.progress.IProgressService;

/**
 * Singleton opener that downloads a ZOSResource through a template edit session and shows it in
 * the template editor. The resource object itself serves as both the remote file and the editor
 * object.
 */
public class FMITemplatePhysicalEditorOpener extends AbstractEditorOpener  {

	public static final String COPY_RIGHT = 
		"  Licensed Materials - Property of IBM, 5724-T04, " +
		"(C) Copyright IBM Corp. 2007 All rights reserved. " + 
		" US Government Users Restricted Rights - Use, duplication or disclosure " + 
		"restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * FMITemplateEditorOpener can open ZOSResources
	 */

	private static FMITemplatePhysicalEditorOpener eINSTANCE = new FMITemplatePhysicalEditorOpener();
	/**
	 * Getter for an instance of this class
	 */
	public static IEditorOpener getInstance(){
		return eINSTANCE;
	}

	/**
	 * Constructor
	 */
	private FMITemplatePhysicalEditorOpener(){
	}

	/**
	 * Open a ZOSResource
	 */
	public void open(Object resource) throws Exception {
		// Input that is not a ZOSResource fails here with ClassCastException, before either null
		// check below.
		ZOSResource remoteFile = getRemoteFile(resource);
		// The ID is discarded; processOpen resolves it again from a null descriptor.
		getEditorID(remoteFile,null);
		Object editorObject = getEditorObject(resource);		
		if (remoteFile == null) {
			throw new EditorOpenerException(NLS.bind(UIActionsResources.MVSEditorOpener_CouldNotRetrieveRemoteFile, resource.toString(), resource.getClass().getName()), "com.ibm.ftt.ui.actions", 1);
		}
		if (editorObject == null) {
			throw new EditorOpenerException(NLS.bind(UIActionsResources.MVSEditorOpener_CouldNotRetrieveEditorObject, resource.toString(), resource.getClass().getName()), "com.ibm.ftt.ui.actions", 1);
		}
		processOpen(remoteFile, editorObject, null, false);
	}

	/**
	 * Open a ZOSResource according to the description of the editor as parameter.
	 */
	public void open(Object resource, IEditorDescriptor editorDescriptor) throws Exception {
		ZOSResource remoteFile = getRemoteFile(resource);
		// This ID comes from the resource's default editor, not from editorDescriptor. So both
		// permission checks are made against the default editor.
		String editorID = getEditorID(remoteFile,null);
		//Check the data set permissions
		FileOperationValidator.getInstance().checkOperationWithExceptionHandling(EditorOpenerOperationType.getInstance(editorID, EditorOpenerOperationType.Operation.OPEN_WITH), FileOperation.READ, remoteFile);
		// READ and WRITE are both checked for OPEN_WITH, and before the null checks below.
		FileOperationValidator.getInstance().checkOperationWithExceptionHandling(EditorOpenerOperationType.getInstance(editorID, EditorOpenerOperationType.Operation.OPEN_WITH), FileOperation.WRITE, remoteFile);
		Object editorObject = getEditorObject(resource);		
		if (remoteFile == null) {
			throw new EditorOpenerException(NLS.bind(UIActionsResources.MVSEditorOpener_CouldNotRetrieveRemoteFile, resource.toString(), resource.getClass().getName()), "com.ibm.ftt.ui.actions", 1);
		}
		if (editorObject == null) {
			throw new EditorOpenerException(NLS.bind(UIActionsResources.MVSEditorOpener_CouldNotRetrieveEditorObject, resource.toString(), resource.getClass().getName()), "com.ibm.ftt.ui.actions", 1);
		}
		processOpen(remoteFile, editorObject, editorDescriptor, false);
	}
	
	/**
	 * Browse a ZOSResource with the template editor.
	 */
	public void browse(Object resource) throws Exception {
		ZOSResource remoteFile = getRemoteFile(resource);
		Object editorObject = getEditorObject(resource);
		if (remoteFile == null) {
			throw new EditorOpenerException(NLS.bind(UIActionsResources.MVSEditorOpener_CouldNotRetrieveRemoteFile, resource.toString(), resource.getClass().getName()), "com.ibm.ftt.ui.actions", 1);
		}
		if (editorObject == null) {
			throw new EditorOpenerException(NLS.bind(UIActionsResources.MVSEditorOpener_CouldNotRetrieveEditorObject, resource.toString(), resource.getClass().getName()), "com.ibm.ftt.ui.actions", 1);
		}
		// The template editor is always requested by its fixed ID. If it is not registered,
		// findEditor returns null and getEditorID falls back to the resource's default editor.
		IEditorDescriptor descriptor = PlatformUI.getWorkbench().getEditorRegistry().findEditor("com.ibm.fmi.ui.editors.TemplateEditor");
		processOpen(remoteFile, editorObject, descriptor, true);
	}


	/**
	 * Process the open of the editor according to the editor description as parameter.
	 */
	protected void processOpen(ZOSResource remoteFile, Object editObject, IEditorDescriptor editorDescriptor, boolean browse) throws Exception{

		// Callers that skip the public methods get a silent return instead of an exception.
		if (remoteFile == null) return;		
		String editorID = getEditorID(remoteFile, editorDescriptor);
		MVSResource rsc = ((ZOSResourceImpl)remoteFile).getMvsResource();
		// This runs before the download so local copies left from an earlier session are removed
		// first.
		FMIClientUtilities.cleanUpLocalFiles(FMIClientUtilities.getLocalPath(rsc));
		FMIEditorInput fmiInput = null;

		try {
			RSEUIPlugin.getActiveWorkbenchShell();
			FMIOpenTemplateEditSessionOperation downloadOperation = new FMIOpenTemplateEditSessionOperation(rsc);
			//Schedule downloadOperation and show status
			IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
			// Runs in a forked, non-cancelable progress dialog and blocks until done. Failures
			// arrive wrapped in InvocationTargetException, and only CoreException causes are
			// turned into a dialog here.
			progressService.run(true, false, downloadOperation);
			IFile file = downloadOperation.getFile();
			fmiInput = new FMIEditorInput(file, null, (ZOSResourceImpl) remoteFile, null);
		} catch (InvocationTargetException ie){
			//Pick the error message for browse or edit
			String message = browse ? UiPlugin.getString("EditorOpener.ErrorOpeningBrowse") : UiPlugin.getString("EditorOpener.ErrorOpeningEdit");
			
			//Check for a nested exception
			if (!(ie.getTargetException() instanceof CoreException))
			{
				//Rethrow the original exception
				throw (Exception) ie.getTargetException();
			}
			
			//Is this a multi-status with children?
			if (((CoreException)ie.getTargetException()).getStatus() instanceof MultiStatus)
			{
				//The errors dialog will display the children of the multi-status so that they display (correctly) 
				//without truncation due to wrapped exception (which is the default behavior of the error dialog for MultiStatus with Children).
				FMIErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("Editor.name"), message, ((CoreException)ie.getTargetException()).getStatus());
 			}
			else
			{
				// After either dialog the method falls through with fmiInput still null, so no
				// editor opens and the caller sees no exception.
				ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("Editor.name"), message, (((CoreException)ie.getTargetException()).getStatus()));
			}
			
		} catch (Exception e){
			// InterruptedException and other failures from the progress service propagate
			// unchanged.
			throw e;
		}
		if(fmiInput != null){
			// Records editorID as the default editor of the downloaded file, so later opens of
			// that file pick the same editor.
			IDE.setDefaultEditor(fmiInput.getFile(), editorID);
			IWorkbenchWindow dw = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// With no active window or page, nothing opens and no error is raised.
			if (dw != null) {
				IWorkbenchPage page = dw.getActivePage();
				if (page != null) {
					try {
						// The result is unused. editorID may name any editor, not only a
						// TemplateEditor.
						IDE.openEditor(page,fmiInput, editorID);
					} catch (PartInitException e) {
						throw e;
					}
				} // if
			} // if
		}
	} //processOpen

	/**
	 * Get the ID of the editor that will be used for this open. 
	 */
	private String getEditorID(ZOSResource remoteFile, IEditorDescriptor editorDescriptor) {
		String editorID = null;
		// An explicit descriptor wins; otherwise the resource's default editor is used.
		if (editorDescriptor != null) editorID = editorDescriptor.getId();

		// If there is no editor descriptor then get the default editor for that resource
		if (editorID == null){
			IEditorDescriptor editorDescription = EditorUtils.getInstance().getDefaultEditor(remoteFile);
			editorID = editorDescription.getId();
		}
		
		return editorID;
	}	
	
	/**
	 * Get editor opener object
	 */
	public Object getEditorObject(Object syElement){
		// Because the element is returned unchanged, the editorObject null check fails only when
		// the resource is null.
		return syElement;		
	}
	

	/**
	 * Get ZOSRemoteFile from element
	 */
	public ZOSResource getRemoteFile(Object element){
		// Non-ZOSResource elements throw ClassCastException rather than returning null.
		return (ZOSResource)element;		
	}



	/**
	 * No local file is provided; always returns null.
	 */
	protected IFile getIFile(Object element) throws Exception {
		return null;
	}
}
