/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.rse.mvs.client.ui.actions;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.PlatformUI;

import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import host.standin.Opener;
import host.standin.StandInHost;

/** The editors that can open the selected data set or member, each opening it through its opener. */
public class SystemMVSFileOpenWithMenu extends org.eclipse.jface.action.ContributionItem {
  private IStructuredSelection selection;

  public void updateSelection(IStructuredSelection s) { selection = s; }

  public boolean isDynamic() { return true; }

  public void fill(Menu menu, int index) {
    Object element = selection == null ? null : selection.getFirstElement();
    if (!(element instanceof MVSFileResource)) return;
    String name = ((ZOSResourceImpl) ((MVSFileResource) element).getZOSResource()).getMvsResource().getLocalResource().getName();
    for (IEditorDescriptor d : PlatformUI.getWorkbench().getEditorRegistry().getEditors(name)) {
      MenuItem item = new MenuItem(menu, SWT.PUSH, index++);
      item.setText(d.getLabel());
      item.addListener(SWT.Selection, e -> {
        try {
          Opener.open(element, d, false);
        } catch (Exception ex) {
          StandInHost.log(ex);
        }
      });
    }
  }
}
