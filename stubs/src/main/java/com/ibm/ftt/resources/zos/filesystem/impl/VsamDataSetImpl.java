/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.filesystem.impl;

import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import host.standin.StandInHost;

/** The MVS side of a VSAM cluster. */
public class VsamDataSetImpl extends MVSResourceImpl implements com.ibm.ftt.resources.zos.filesystem.VsamDataSet {
  public VsamDataSetImpl(ZOSResource physical) { super(physical); }

  /** Drops what the workstation kept of the deleted cluster. */
  public void deleted(org.eclipse.core.runtime.IProgressMonitor m) {
    StandInHost.forgetElement(dataSetName);
    getLocalResource().getLocation().toFile().delete();
  }

  /** Drops what the workstation kept under the old name. */
  public void renamed(String name, org.eclipse.core.runtime.IProgressMonitor m) {
    StandInHost.forgetElement(dataSetName);
  }
}
