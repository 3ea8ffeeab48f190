/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.rse.mvs.client.ui.actions;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

import host.standin.Opener;
import host.standin.RemoteSystemsView;

/** Opens the selected elements of the Remote Systems view (subclasses do other things with them). */
public class SystemMVSEditFilesAction extends org.eclipse.jface.action.Action {
  protected org.eclipse.swt.widgets.Shell shell;
  public SystemMVSEditFilesAction(String label, String tooltip, org.eclipse.swt.widgets.Shell shell) {
    super(label);
    setToolTipText(tooltip);
    this.shell = shell;
  }
  /** The selection of the Remote Systems view. */
  public IStructuredSelection getSelection() {
    IStructuredSelection s = RemoteSystemsView.currentSelection();
    return s != null ? s : StructuredSelection.EMPTY;
  }
  public void run() {
    for (Iterator<?> it = getSelection().iterator(); it.hasNext();) {
      try {
        Opener.open(it.next(), null, false);
      } catch (Exception e) {
        host.standin.StandInHost.log(e);
      }
    }
  }
}
