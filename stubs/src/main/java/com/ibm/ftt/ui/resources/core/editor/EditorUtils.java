/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.resources.core.editor;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import host.standin.Extensions;

/** The editor utilities registered to host.standin.editorUtils, else the workbench's choice for the local copy. */
public class EditorUtils {
  private static final IEditorUtils DEFAULT = file -> {
    if (!(file instanceof ZOSResourceImpl)) return null;
    IFile local = ((ZOSResourceImpl) file).getMvsResource().getLocalResource();
    IEditorDescriptor d = IDE.getDefaultEditor(local, false);
    return d != null ? d : PlatformUI.getWorkbench().getEditorRegistry().findEditor("org.eclipse.ui.DefaultTextEditor"); //$NON-NLS-1$
  };

  public static IEditorUtils getInstance() {
    Object registered = Extensions.first("editorUtils"); //$NON-NLS-1$
    return registered instanceof IEditorUtils ? (IEditorUtils) registered : DEFAULT;
  }
}
