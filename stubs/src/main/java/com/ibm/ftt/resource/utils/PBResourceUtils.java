/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resource.utils;

public class PBResourceUtils {
  public static String getExtension(com.ibm.ftt.resources.zos.zosphysical.ZOSResource r) { return null; }
  public static org.eclipse.swt.widgets.Shell getShell() { return null; }
}
