/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical.impl;

public abstract class ZOSDataSetMemberImpl extends ZOSResourceImpl implements com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember {
  public void delete(boolean force, org.eclipse.core.runtime.IProgressMonitor m) {}
  public com.ibm.ftt.resources.zos.zosphysical.ZOSDataSet getDataset() { return null; }
  public com.ibm.ftt.resources.zos.mapping.MVSFileMapping getMVSFileMappingOverride() { return null; }
  public void setMVSFileMappingOverride(com.ibm.ftt.resources.zos.mapping.MVSFileMapping m) {}
}
