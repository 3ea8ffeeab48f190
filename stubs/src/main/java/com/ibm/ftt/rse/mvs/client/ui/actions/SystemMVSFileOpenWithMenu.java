/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.rse.mvs.client.ui.actions;

public class SystemMVSFileOpenWithMenu extends org.eclipse.jface.action.ContributionItem {
  public void updateSelection(org.eclipse.jface.viewers.IStructuredSelection s) {}
}
