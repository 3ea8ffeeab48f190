/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.rse.mvs.client.ui.actions;

public class SystemMVSEditFilesAction extends org.eclipse.jface.action.Action {
  protected org.eclipse.swt.widgets.Shell shell;
  public SystemMVSEditFilesAction(String label, String tooltip, org.eclipse.swt.widgets.Shell shell) {}
  public org.eclipse.jface.viewers.IStructuredSelection getSelection() { return null; }
}
