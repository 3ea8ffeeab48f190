/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.actions.editoropener;

public abstract class AbstractEditorOpener implements com.ibm.ftt.ui.resources.core.editor.IEditorOpener {
  public abstract void open(Object resource) throws Exception;
  public abstract void open(Object resource, org.eclipse.ui.IEditorDescriptor d) throws Exception;
  public abstract void browse(Object resource) throws Exception;
  protected abstract void processOpen(com.ibm.ftt.resources.zos.zosphysical.ZOSResource remoteFile, Object editObject, org.eclipse.ui.IEditorDescriptor d, boolean browse) throws Exception;
  public abstract Object getEditorObject(Object element);
  public abstract com.ibm.ftt.resources.zos.zosphysical.ZOSResource getRemoteFile(Object element);
  protected abstract org.eclipse.core.resources.IFile getIFile(Object element) throws Exception;
  public org.eclipse.rse.ui.view.ISystemEditableRemoteObject getEditableRemoteObject(Object element, org.eclipse.ui.IEditorDescriptor d) { return null; }
}
