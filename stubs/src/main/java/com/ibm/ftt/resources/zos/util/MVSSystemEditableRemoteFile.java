/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.util;

public class MVSSystemEditableRemoteFile implements org.eclipse.rse.ui.view.ISystemEditableRemoteObject {
  public MVSSystemEditableRemoteFile(com.ibm.ftt.resources.zos.model.MVSFileResource r, String editorId) {}
}
