/*
 * Opens a template held in an MVSFileResource through one shared instance. The open and browse
 * entry points unwrap the element to its ZOSResource, reject a missing one with an
 * EditorOpenerException and hand off to processOpen. processOpen picks the editor ID, checks the
 * File Manager version, deletes the local copies, downloads the template under the progress
 * service and opens an FMIEditorInput on the downloaded file. getEditorID prefers the caller's
 * descriptor and otherwise uses the resource's default editor.
 */
package com.ibm.fmi.ui.editoropener;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditorInput;
import com.ibm.fmi.client.operation.FMIOpenTemplateEditSessionOperation;
import com.ibm.fmi.ui.propertyPages.FMIPreferencePage;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.TemplateEditor;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.util.MVSSystemEditableRemoteFile;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.ui.actions.UIActionsResources;
import com.ibm.ftt.ui.actions.editoropener.AbstractEditorOpener;
import com.ibm.ftt.ui.resources.core.editor.EditorOpenerException;
import com.ibm.ftt.ui.resources.core.editor.EditorUtils;
import com.ibm.ftt.ui.resources.core.editor.IEditorOpener;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.rse.ui.view.ISystemEditableRemoteObject;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.progress.IProgressService;

public class FMITemplatePhysicalReferenceEditorOpener extends AbstractEditorOpener {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T04, (C) Copyright IBM Corp. 2007 All rights reserved. " + " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Created when the class loads; the private constructor makes getInstance the only way to
	 * reach an instance.
	 */
	private static FMITemplatePhysicalReferenceEditorOpener eINSTANCE = new FMITemplatePhysicalReferenceEditorOpener();
	
	public static IEditorOpener getInstance(){
		return eINSTANCE;
	}
	private FMITemplatePhysicalReferenceEditorOpener(){}

	/**
	 * The editor ID computed here is thrown away, because processOpen resolves it again. A
	 * resource that is not an MVSFileResource fails the cast in getRemoteFile with a
	 * ClassCastException before either null check runs.
	 */
	public void open(Object resource) throws Exception {
		ZOSResource remoteFile = getRemoteFile(resource);
		getEditorID(remoteFile,null);
		Object editorObject = getEditorObject(resource);		
		// A null remoteFile means the MVSFileResource returned no ZOSResource; the message names
		// the resource and its class.
		if (remoteFile == null) {
			throw new EditorOpenerException(NLS.bind(UIActionsResources.MVSEditorOpener_CouldNotRetrieveRemoteFile, resource.toString(), resource.getClass().getName()), "com.ibm.ftt.ui.actions", 1);
		}
		if (editorObject == null) {
			throw new EditorOpenerException(NLS.bind(UIActionsResources.MVSEditorOpener_CouldNotRetrieveEditorObject, resource.toString(), resource.getClass().getName()), "com.ibm.ftt.ui.actions", 1);
		}
		processOpen(remoteFile, editorObject, null, false);
	}
	/**
	 * The given descriptor reaches processOpen, where its ID takes precedence over the resource's
	 * default editor.
	 */
	public void open(Object resource, IEditorDescriptor editorDescriptor) throws Exception {
		ZOSResource remoteFile = getRemoteFile(resource);
		getEditorID(remoteFile,null);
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
	 * If the registry has no editor with the template editor ID, findEditor returns null and
	 * getEditorID falls back to the default editor.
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
		IEditorDescriptor descriptor = PlatformUI.getWorkbench().getEditorRegistry().findEditor("com.ibm.fmi.ui.editors.TemplateEditor");
		processOpen(remoteFile, editorObject, descriptor, true);
	}

	protected void processOpen(ZOSResource remoteFile, Object editObject, IEditorDescriptor editorDescriptor, boolean browse) throws Exception{
		if (remoteFile == null) {
			return;		
		}
		String editorID = getEditorID(remoteFile, editorDescriptor);
		MVSResource rsc = ((ZOSResourceImpl)remoteFile).getMvsResource();
		// When getFMVersion returns null, the method returns without a dialog and opens nothing.
		String version = FMIClientUtilities.getFMVersion(rsc, FMIPreferencePage.getDebugMode(), true);
		if (version == null) {
			return; 
		}
		// A version string containing "Version 8" is refused with an error dialog, and processOpen
		// returns before any local file is deleted or downloaded.
		if (version.contains("Version 8")) {
			ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"),
					UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersion"), new Status(IStatus.ERROR, "FMIEditor", 0, UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersion"), null));
			return;
		}
		// Deletes the files under the resource's local path before the download operation creates
		// the new copy.
		FMIClientUtilities.cleanUpLocalFiles(FMIClientUtilities.getLocalPath(rsc));
		FMIEditorInput fmiInput = null;
		try {
			try {
				FMIOpenTemplateEditSessionOperation downloadOperation = new FMIOpenTemplateEditSessionOperation(rsc);
				IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
				// The operation runs on a forked thread with cancel disabled while the progress
				// dialog blocks the UI. Failures other than InterruptedException reach the outer
				// catch, which prints them and rethrows.
				progressService.run(true, false, downloadOperation);
				IFile file = downloadOperation.getFile();
				fmiInput = new FMIEditorInput(file, null, (ZOSResourceImpl)remoteFile, null);
			} catch (InterruptedException ie) {
				ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("EditorOpener.ErrorDownloading"), ie.getMessage(), new Status(IStatus.ERROR, "FMIEditor", 0, ie.getMessage(), null));
				// After the dialog the exception is rethrown, so the outer catch prints it again
				// and the caller still receives it.
				throw ie;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		if (fmiInput != null) {
			// Records editorID as the default editor of the downloaded local file.
			IDE.setDefaultEditor(fmiInput.getFile(), editorID);
			IWorkbenchWindow dw = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			// With no active window or page the method returns quietly and opens no editor.
			if (dw != null) {
				IWorkbenchPage page = dw.getActivePage();
				if (page != null) {
					try {
						// Opens the input in whichever editor editorID names.
						IDE.openEditor(page,fmiInput, editorID);
					} catch (PartInitException e) {
						throw e;
					}
				}
			}
		}
	}

	/**
	 * Order of choice: the descriptor's ID if both the descriptor and its ID are non-null, else
	 * the ID of EditorUtils' default editor for the remote file. For example, browse passes the
	 * registry's template editor descriptor, so its ID is used.
	 */
	private String getEditorID(ZOSResource remoteFile, IEditorDescriptor editorDescriptor) {
		String editorID = null;
		if (editorDescriptor != null) {
			editorID = editorDescriptor.getId();
		}
		// If there is no editor descriptor then get the default editor for that resource
		if (editorID == null){
			IEditorDescriptor editorDescription = EditorUtils.getInstance().getDefaultEditor(remoteFile);
			editorID = editorDescription.getId();
		}
		return editorID;
	}	
	
	/**
	 * Returns the same ZOSResource as getRemoteFile, so the editorObject null check in the entry
	 * points matches the remoteFile check.
	 */
	public Object getEditorObject(Object syElement) {
		MVSFileResource element = (MVSFileResource)syElement;
		ZOSResource remoteFile = element.getZOSResource();
		return remoteFile;
	}
	
	public ZOSResource getRemoteFile(Object resource) {
		MVSFileResource curElement = (MVSFileResource)resource;
		ZOSResource remoteFile = curElement.getZOSResource();
		return remoteFile;		
	}
	
	/**
	 * Wraps the element with the descriptor's ID; a null descriptor causes a NullPointerException,
	 * and a non-MVSFileResource element fails the cast.
	 */
	public ISystemEditableRemoteObject getEditableRemoteObject(Object element, IEditorDescriptor editorDescriptor) {
		String id = editorDescriptor.getId();
		MVSSystemEditableRemoteFile file = new MVSSystemEditableRemoteFile((MVSFileResource)element, id);
		return file;
	}

	/**
	 * No workspace file exists before the download, so this always returns null.
	 */
	protected IFile getIFile(Object element) throws Exception {
		return null;
	}
}
