/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.filesystem.impl;

public abstract class VsamDataSetImpl extends MVSResourceImpl implements com.ibm.ftt.resources.zos.filesystem.VsamDataSet {
  public void deleted(org.eclipse.core.runtime.IProgressMonitor m) {}
  public void renamed(String name, org.eclipse.core.runtime.IProgressMonitor m) {}
}
