/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.common.logging;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/** Writes to the Eclipse log. */
public class LogUtil {
  public static void log(IStatus status) { ILog.of(Platform.getBundle(host.standin.StandInHost.PLUGIN_ID)).log(status); }
  public static void log(int severity, String message, String pluginId) { log(new Status(severity, pluginId, message)); }
  public static void log(int severity, String message, String pluginId, Throwable t) { log(new Status(severity, pluginId, message, t)); }
}
