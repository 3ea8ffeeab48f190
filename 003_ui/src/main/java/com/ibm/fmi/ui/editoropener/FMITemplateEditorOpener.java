/*
 * One shared instance serves every request, and open and browse both end in processOpen. That
 * method first checks the server version and stops with an error dialog if it is refused. It then
 * clears the data set's local path and runs the template download in a progress dialog, which
 * opens the session. Finally it wraps the downloaded file and session ID in an FMIEditorInput and
 * opens the editor on the active page. A CoreException from the download is shown to the user and
 * the method returns quietly; any other failure is passed on to the caller.
 */
package com.ibm.fmi.ui.editoropener;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditorInput;
import com.ibm.fmi.client.FMIErrorDialog;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.operation.FMIOpenTemplateXMLEditSessionGetRecOperation;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.ui.actions.UIActionsResources;
import com.ibm.ftt.ui.actions.editoropener.AbstractEditorOpener;
import com.ibm.ftt.ui.resources.core.editor.EditorOpenerException;
import com.ibm.ftt.ui.resources.core.editor.IEditorOpener;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.rse.ui.RSEUIPlugin;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Singleton opener that opens a template member in the template editor through an XML template
 * session: the session is opened and the template downloaded (FMIOpenTemplateXMLEditSessionGetRecOperation),
 * and the editor gets the local file and the session in an FMIEditorInput. Ported from
 * FMITemplatePhysicalEditorOpener, with the server version check of the template actions.
 */
public class FMITemplateEditorOpener extends AbstractEditorOpener {

	/**
	 * Created eagerly; the host gets it through getInstance, and the private constructor keeps it
	 * the only instance.
	 */
	private static FMITemplateEditorOpener eINSTANCE = new FMITemplateEditorOpener();

	public static IEditorOpener getInstance() {
		return eINSTANCE;
	}

	private FMITemplateEditorOpener() {
	}

	public void open(Object resource) throws Exception {
		open(resource, null);
	}

	public void open(Object resource, IEditorDescriptor editorDescriptor) throws Exception {
		ZOSResource remoteFile = getRemoteFile(resource);
		// A resource with no remote file is reported to the host as an EditorOpenerException with
		// code 1 in the actions plugin.
		if (remoteFile == null) {
			throw new EditorOpenerException(NLS.bind(UIActionsResources.MVSEditorOpener_CouldNotRetrieveRemoteFile, resource.toString(), resource.getClass().getName()), "com.ibm.ftt.ui.actions", 1); //$NON-NLS-1$
		}
		processOpen(remoteFile, getEditorObject(resource), editorDescriptor, false);
	}

	/** A template is always opened for edit; browse opens it the same way. */
	public void browse(Object resource) throws Exception {
		open(resource, null);
	}

	protected void processOpen(ZOSResource remoteFile, Object editObject, IEditorDescriptor editorDescriptor, boolean browse) throws Exception {
		// An explicit editor descriptor picks the editor; without one the plugin's template editor
		// ID is used.
		String editorID = editorDescriptor != null ? editorDescriptor.getId() : UiPlugin.TEMPLATE_EDITORID;
		ZOSResourceImpl zosResource = (ZOSResourceImpl) remoteFile;
		MVSResource rsc = zosResource.getMvsResource();
		String version = FMIClientUtilities.actionsAvailableSpecificVersion(rsc, "10.1", "7.6"); //$NON-NLS-1$ //$NON-NLS-2$
		// A non-null result is used as the error text of the dialog, and nothing is downloaded or
		// opened.
		if (version != null) {
			ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), //$NON-NLS-1$
					UiPlugin.getString("TemplateEditorOpener.IncorrectFMVersionTitle"), new Status(IStatus.ERROR, UiPlugin.PLUGIN_ID, version)); //$NON-NLS-1$
			return;
		}
		// The local path of the data set is cleared before the session downloads the template.
		FMIClientUtilities.cleanUpLocalFiles(FMIClientUtilities.getLocalPath(rsc));
		FMIOpenTemplateXMLEditSessionGetRecOperation downloadOperation = new FMIOpenTemplateXMLEditSessionGetRecOperation(rsc);
		try {
			// Runs the operation in a forked, non-cancelable job under the progress dialog; any
			// failure comes back wrapped in an InvocationTargetException.
			PlatformUI.getWorkbench().getProgressService().run(true, false, downloadOperation);
		} catch (InvocationTargetException ie) {
			// Only a CoreException is reported here; any other target exception propagates to the
			// caller as is.
			if (!(ie.getTargetException() instanceof CoreException))
				throw (Exception) ie.getTargetException();
			IStatus status = ((CoreException) ie.getTargetException()).getStatus();
			String message = UiPlugin.getString("EditorOpener.ErrorOpeningEdit"); //$NON-NLS-1$
			// A MultiStatus goes to FMIErrorDialog and a plain status to the JFace ErrorDialog,
			// both titled with the template editor name; the return then means no editor opens and
			// the host sees no exception.
			if (status instanceof MultiStatus)
				FMIErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("TemplateEditor.name"), message, status); //$NON-NLS-1$
			else
				ErrorDialog.openError(RSEUIPlugin.getActiveWorkbenchShell(), UiPlugin.getString("TemplateEditor.name"), message, status); //$NON-NLS-1$
			return;
		}
		FMITrace.trace(this, 3, "template session " + downloadOperation.getSessionID()); //$NON-NLS-1$
		// Unlike the data set opener, no edit session properties are passed; the input carries
		// only the file, the resource and the session ID.
		FMIEditorInput fmiInput = new FMIEditorInput(downloadOperation.getFile(), null, zosResource, downloadOperation.getSessionID());
		IWorkbenchWindow dw = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// With no active window or page the editor is not opened, and no error is raised.
		IWorkbenchPage page = dw == null ? null : dw.getActivePage();
		if (page != null)
			IDE.openEditor(page, fmiInput, editorID);
	}

	public Object getEditorObject(Object element) {
		return element;
	}

	public ZOSResource getRemoteFile(Object element) {
		return (ZOSResource) element;
	}

	protected IFile getIFile(Object element) throws Exception {
		return ((ZOSResourceImpl) element).getMvsResource().getLocalResource();
	}
}
