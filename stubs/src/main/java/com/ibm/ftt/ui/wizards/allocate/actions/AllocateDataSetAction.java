/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.wizards.allocate.actions;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.PlatformUI;

/** The host's allocate action: keeps the selection and the part; a VSAM allocate action decides when it is enabled. */
public class AllocateDataSetAction implements org.eclipse.ui.IObjectActionDelegate {
  protected IStructuredSelection selection;
  private org.eclipse.ui.IWorkbenchPart part;
  public IStructuredSelection getSelection() { return selection; }
  public org.eclipse.swt.widgets.Shell getShell() { return part != null ? part.getSite().getShell() : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(); }
  public void run(org.eclipse.jface.action.IAction action) {}
  public void selectionChanged(org.eclipse.jface.action.IAction action, org.eclipse.jface.viewers.ISelection s) {
    selection = s instanceof IStructuredSelection ? (IStructuredSelection) s : null;
    action.setEnabled(selection != null && (!(this instanceof IAllocateVSAMAction) || ((IAllocateVSAMAction) this).getEnabled(selection.toArray())));
  }
  public void setActivePart(org.eclipse.jface.action.IAction action, org.eclipse.ui.IWorkbenchPart p) { part = p; }
}
