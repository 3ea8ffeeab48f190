/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.rse.ui;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;

/** A context menu that adapters add actions to, by group. */
public class SystemMenuManager {
  private final IMenuManager menu;
  public SystemMenuManager(IMenuManager menu) { this.menu = menu; }
  public void add(String group, IAction action) {
    if (menu.find(group) != null) menu.appendToGroup(group, action); else menu.add(action);
  }
  public IMenuManager getMenuManager() { return menu; }
}
