package com.ibm.fmi.client;

import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Contains the filename of the file being edited, the properties for the optimized editing
 * session, and a reference to the resource being edited. This info is used by the editor
 * and alerters to edit.
 */

public class FMIEditorInput implements IFileEditorInput {

	public static final String						COPY_RIGHT	= Copyright.COPY_RIGHT;
	
	/**
	 * The fields are package-visible and are not final, so code in this package can replace them
	 * after construction.
	 */
	IFile localFile;

	ZOSResourceImpl resource;

	FMIEditSessionProperties properties;

	String initialSessionID;
	
	public FMIEditorInput(IFile localFile,
			FMIEditSessionProperties editProperties, ZOSResourceImpl resource,
			String initialSessionID) {
		this.localFile = localFile;
		this.resource = resource;
		this.properties = editProperties;
		this.initialSessionID = initialSessionID;
	}

	public IFile getFile() {
		return localFile;
	}

	public FMIEditSessionProperties getEditSessionProperties() {
		return properties;
	}

	public ZOSResourceImpl getResource() {
		return resource;
	}

	public String getInitialSessionID() {
		return initialSessionID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists() {
		// FM implementation is assumed to always exist.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		// not implemented
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	public String getName() {
		// resource must be non-null here. With dataset USER.DATA and member M1, the name is
		// USER.DATA(M1).
		String dataset = FMIClientUtilities.getRemoteDataset(resource.getMvsResource());
		String member = FMIClientUtilities.getRemoteMember(resource.getMvsResource());
		String name = dataset;
		// A null or empty member both leave the bare dataset name.
		if (member != null && !member.equals("")) {
			name = name + "(" + member + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable() {
		// no Memento implementation is needed.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText() {
		return ""; //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter()
	 */
	public Object getAdapter(Class adapter) {
	    // Adaptation is left entirely to the platform adapter manager.
	    return Platform.getAdapterManager().getAdapter(this, adapter);
	}	


	public IStorage getStorage() throws CoreException {
		// The storage reads the local copy. If that file is missing or null, getContents returns
		// null rather than throwing.
		return new IStorage() {
			public InputStream getContents() throws CoreException {
				if (getFile() != null && getFile().exists())
					return getFile().getContents();
				return null;
			}

			public IPath getFullPath() {
				if (getFile() != null) {
					return getFile().getFullPath();
				}
				return null;
			}

			public String getName() {
				// The storage reports the remote dataset name, not the local file name.
				return FMIEditorInput.this.getName();
			}

			// This always reports writable, whatever the edit session properties say.
			public boolean isReadOnly() {
				return false;
			}

			public Object getAdapter(Class adapter) {
			    // Here this is the anonymous storage, so adapters are looked up for it and not for
			    // the editor input.
			    return Platform.getAdapterManager().getAdapter(this, adapter);
			}
		};
	}
}
