/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.rse.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import com.ibm.ftt.common.logging.LogUtil;

import host.standin.StandInHost;

public class SystemBasePlugin {
  /** The active workbench window's shell (on any thread), or null. */
  public static Shell getActiveWorkbenchShell() {
    if (!PlatformUI.isWorkbenchRunning()) return null;
    Shell[] shell = new Shell[1];
    Display.getDefault().syncExec(() -> {
      IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
      if (w == null && PlatformUI.getWorkbench().getWorkbenchWindowCount() > 0) w = PlatformUI.getWorkbench().getWorkbenchWindows()[0];
      shell[0] = w != null ? w.getShell() : Display.getDefault().getActiveShell();
    });
    return shell[0];
  }
  public static void logDebugMessage(String prefix, String msg) {}
  public static void logError(String msg, Throwable t) { LogUtil.log(IStatus.ERROR, msg, StandInHost.PLUGIN_ID, t); }
  public static void logInfo(String msg) { LogUtil.log(IStatus.INFO, msg, StandInHost.PLUGIN_ID); }
  public static void logWarning(String msg) { LogUtil.log(IStatus.WARNING, msg, StandInHost.PLUGIN_ID); }
}
