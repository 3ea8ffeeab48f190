/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos;

import com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSPartitionedDataSetImpl;

import host.standin.DataSet;
import host.standin.RemoteSystemsView;
import host.standin.StandInHost;
import host.standin.StandInSystem;

public class PBResourceMvsUtils {
  /** Selects the resource in the Remote Systems view when it is open. */
  public static void dataSetSelectandReveal(com.ibm.ftt.resources.core.physical.IPhysicalResource r) { RemoteSystemsView.selectAndReveal(r); }
  public static ZOSSystemImage findSystem(String name) { return StandInHost.system().getName().equalsIgnoreCase(name) ? StandInHost.system() : null; }
  public static ZOSSystemImage[] getAllMVSSubSystems() { return new ZOSSystemImage[] { StandInHost.system() }; }
  public static Object getFileSubSystem0(ZOSSystemImage s) { return s.getSystemImplementation(); }
  public static org.eclipse.rse.core.filters.ISystemFilter[] getFilters(org.eclipse.rse.core.subsystems.ISubSystem ss) { return ((StandInSystem) ss).getFilters(); }

  /** The data set at the path; with create, a data set object to name, characterise and allocate when there is none. */
  public static Object getResource(ZOSSystemImage s, org.eclipse.core.runtime.IPath path, boolean create) {
    DataSet ds = DataSet.find(path.toString());
    return ds != null || !create ? ds : new ZOSPartitionedDataSetImpl(path.toString());
  }
}
