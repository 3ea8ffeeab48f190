/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.common.logging;

public class LogUtil {
  public static void log(org.eclipse.core.runtime.IStatus status) {}
  public static void log(int severity, String message, String pluginId) {}
  public static void log(int severity, String message, String pluginId, Throwable t) {}
}
