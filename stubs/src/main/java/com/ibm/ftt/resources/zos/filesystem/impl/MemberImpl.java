/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.filesystem.impl;

public abstract class MemberImpl extends MVSResourceImpl {
  public com.ibm.ftt.resources.zos.filesystem.MVSResource getPartitionedDataSet() { return null; }
}
