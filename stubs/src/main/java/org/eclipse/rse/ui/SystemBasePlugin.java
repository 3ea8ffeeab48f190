/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.rse.ui;

public class SystemBasePlugin {
  public static org.eclipse.swt.widgets.Shell getActiveWorkbenchShell() { return null; }
  public static void logDebugMessage(String prefix, String msg) {}
  public static void logError(String msg, Throwable t) {}
  public static void logInfo(String msg) {}
  public static void logWarning(String msg) {}
}
