/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos;

public class ZosPlugin {
  public static void logError(String msg, Throwable t) { com.ibm.ftt.common.logging.LogUtil.log(4, msg, host.standin.StandInHost.PLUGIN_ID, t); }
}
