/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.wizards.allocate.actions;

public class AllocateDataSetAction implements org.eclipse.ui.IObjectActionDelegate {
  protected org.eclipse.jface.viewers.IStructuredSelection selection;
  public org.eclipse.jface.viewers.IStructuredSelection getSelection() { return selection; }
  public org.eclipse.swt.widgets.Shell getShell() { return null; }
  public void run(org.eclipse.jface.action.IAction action) {}
  public void selectionChanged(org.eclipse.jface.action.IAction action, org.eclipse.jface.viewers.ISelection s) {}
  public void setActivePart(org.eclipse.jface.action.IAction action, org.eclipse.ui.IWorkbenchPart p) {}
}
