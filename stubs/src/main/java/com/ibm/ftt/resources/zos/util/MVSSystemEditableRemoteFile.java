/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.util;

public class MVSSystemEditableRemoteFile implements org.eclipse.rse.ui.view.ISystemEditableRemoteObject {
  private final com.ibm.ftt.resources.zos.model.MVSFileResource resource;
  private final String editorId;
  public MVSSystemEditableRemoteFile(com.ibm.ftt.resources.zos.model.MVSFileResource r, String editorId) { resource = r; this.editorId = editorId; }
  public String toString() { return resource.getName() + " " + editorId; } //$NON-NLS-1$
}
