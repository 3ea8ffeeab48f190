/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.filesystem.impl;

import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import host.standin.DataSet;

/** The MVS side of a member. */
public class MemberImpl extends MVSResourceImpl {
  public MemberImpl(ZOSResource physical) { super(physical); }

  /** The MVS side of the member's PDS. */
  public com.ibm.ftt.resources.zos.filesystem.MVSResource getPartitionedDataSet() {
    DataSet pds = DataSet.find(dataSetName);
    return pds != null ? pds.getMvsResource() : null;
  }
}
