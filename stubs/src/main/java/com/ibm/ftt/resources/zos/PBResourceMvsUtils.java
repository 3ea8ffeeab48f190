/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos;

public class PBResourceMvsUtils {
  public static void dataSetSelectandReveal(com.ibm.ftt.resources.core.physical.IPhysicalResource r) {}
  public static com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage findSystem(String name) { return null; }
  public static com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage[] getAllMVSSubSystems() { return null; }
  public static Object getFileSubSystem0(com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage s) { return null; }
  public static org.eclipse.rse.core.filters.ISystemFilter[] getFilters(org.eclipse.rse.core.subsystems.ISubSystem ss) { return null; }
  public static Object getResource(com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage s, org.eclipse.core.runtime.IPath path, boolean b) { return null; }
}
