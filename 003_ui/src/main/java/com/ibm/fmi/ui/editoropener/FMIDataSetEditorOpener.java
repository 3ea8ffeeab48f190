package com.ibm.fmi.ui.editoropener;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.client.FMIEditorInput;
import com.ibm.fmi.client.FMITrace;
import com.ibm.fmi.client.operation.FMIOpenBrowseXMLSessionOperation;
import com.ibm.fmi.client.operation.FMIOpenEditXMLSessionOperation;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;
import com.ibm.ftt.ui.actions.editoropener.AbstractEditorOpener;
import com.ibm.ftt.ui.resources.core.editor.IEditorOpener;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

/**
 * Opens a data set or member in the formatted data editor, as the history view's
 * OpenEditorAction does: an XML edit (or browse) session is opened with the template associated
 * with the data set, and its records are shown in an FMIEditorInput. The host calls it for the
 * z/OS resources whose default editor is the formatted data editor.
 */
public class FMIDataSetEditorOpener extends AbstractEditorOpener {

	public static final String EDITOR_ID = "com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor"; //$NON-NLS-1$

	private static FMIDataSetEditorOpener eINSTANCE = new FMIDataSetEditorOpener();

	public static IEditorOpener getInstance() {
		return eINSTANCE;
	}

	private FMIDataSetEditorOpener() {
	}

	public void open(Object resource) throws Exception {
		processOpen(getRemoteFile(resource), resource, null, false);
	}

	public void open(Object resource, IEditorDescriptor editorDescriptor) throws Exception {
		processOpen(getRemoteFile(resource), resource, editorDescriptor, false);
	}

	public void browse(Object resource) throws Exception {
		processOpen(getRemoteFile(resource), resource, null, true);
	}

	/**
	 * Opens the session and the editor. A failure quits the session and is passed on to the host.
	 */
	protected void processOpen(ZOSResource remoteFile, Object editObject, IEditorDescriptor editorDescriptor,
			boolean browse) throws Exception {
		ZOSResourceImpl zosResource = (ZOSResourceImpl) remoteFile;
		MVSResource rsc = zosResource.getMvsResource();
		FMIClientUtilities.cleanUpLocalFiles(FMIClientUtilities.getLocalPath(rsc));
		String templateName = FMIClientUtilities.getTemplateName(zosResource);
		FMITrace.trace(this, 3, "Starting the editor >>> Template:  " + templateName); //$NON-NLS-1$
		FMIOpenEditXMLSessionOperation operation = browse
				? new FMIOpenBrowseXMLSessionOperation(zosResource, rsc, templateName, "GETREC") //$NON-NLS-1$
				: new FMIOpenEditXMLSessionOperation(zosResource, rsc, templateName, "GETREC"); //$NON-NLS-1$
		try {
			PlatformUI.getWorkbench().getProgressService().run(true, false, operation);
		} catch (InvocationTargetException e) {
			FMIClientUtilities.closeQuitEditorSession(zosResource, operation.getSessionID(),
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			throw (Exception) e.getTargetException();
		}
		try {
			FMIEditSessionProperties editSesProps = FMIClientUtilities.getDatasetProperties(zosResource, rsc);
			editSesProps.setNoUpdate(browse);
			FMIEditorInput input = new FMIEditorInput(operation.getFile(), editSesProps, zosResource, operation.getSessionID());
			IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), input, EDITOR_ID);
		} catch (Exception e) {
			FMIClientUtilities.closeQuitEditorSession(zosResource, operation.getSessionID(),
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
			throw e;
		}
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
