/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resource.utils;

import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;

public class PBResourceUtils {
  /** A member's local file extension (e.g. tmpl, cpy); null for other resources. */
  public static String getExtension(com.ibm.ftt.resources.zos.zosphysical.ZOSResource r) {
    return r instanceof ZOSDataSetMember ? ((ZOSDataSetMember) r).getFileExtension() : null;
  }
  public static org.eclipse.swt.widgets.Shell getShell() { return org.eclipse.rse.ui.SystemBasePlugin.getActiveWorkbenchShell(); }
}
