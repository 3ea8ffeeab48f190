/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.rse.ui;

public class RSEUIPlugin {
  public static org.eclipse.swt.widgets.Shell getActiveWorkbenchShell() { return SystemBasePlugin.getActiveWorkbenchShell(); }
}
