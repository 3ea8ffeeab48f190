/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.rse.ui;

public class SystemMenuManager {
  public void add(String group, org.eclipse.jface.action.IAction action) {}
  public org.eclipse.jface.action.IMenuManager getMenuManager() { return null; }
}
