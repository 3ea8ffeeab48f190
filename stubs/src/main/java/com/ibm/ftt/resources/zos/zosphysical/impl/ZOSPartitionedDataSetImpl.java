/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical.impl;

public abstract class ZOSPartitionedDataSetImpl extends ZOSResourceImpl implements com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet {
  public void createMember(String name, java.io.InputStream contents, String encoding, org.eclipse.core.runtime.IProgressMonitor m) {}
}
