/*
 * Downloads a remote data set into a local workspace file as an Eclipse workspace-modifying
 * operation. The constructor only stores its inputs. execute first clears stale local copies, then
 * fetches the file, and getFile returns it afterwards. getFile stays null until execute has
 * succeeded.
 */
package com.ibm.fmi.client.operation;

import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.resources.zos.filesystem.impl.FMIDataSetImpl;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rse.services.files.RemoteFileException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class FMIDownloadOperation extends WorkspaceModifyOperation {

	private MVSResource tgtResource;
	private ZOSResourceImpl editObject;
	private String templateName;
	private IFile file;

	public FMIDownloadOperation(MVSResource rsc, ZOSResourceImpl editObject,
			String templateName) {
		tgtResource = rsc;
		this.editObject = editObject;
		this.templateName = templateName;
		file = null;
	}

	protected void execute(IProgressMonitor monitor) throws CoreException,
			InvocationTargetException, InterruptedException {
		// The local path is taken from the edit object's MVS resource, not from tgtResource, so
		// cleanup targets the copy being edited.
		String localDatasetName = FMIClientUtilities.getLocalPath(editObject.getMvsResource());
		// Cleanup runs before the task begins and outside the try, so a CoreException from it is
		// not converted.
		FMIClientUtilities.cleanUpLocalFiles(localDatasetName);
		try {
			monitor.beginTask("FMIDownload", 100); //$NON-NLS-1$
			file = FMIDataSetImpl.getFile(tgtResource, monitor, templateName, 0, true, false);
		} catch (RemoteFileException | FMIClientException re) {
			// Remote and client failures are both reported as InterruptedException carrying only
			// the original message; the cause is dropped.
			throw new InterruptedException(re.getMessage());
		}
	}

	public IFile getFile() {
		return file;
	}
}
