/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;

import host.standin.Catalog;
import host.standin.DataSet;
import host.standin.StandInHost;

/** A PDS: a folder of the catalog whose files are its members. */
public class ZOSPartitionedDataSetImpl extends DataSet implements com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet {
  public ZOSPartitionedDataSetImpl(String dataSetName) { super(dataSetName); }

  public List<ZOSDataSetMemberImpl> getMembers() {
    List<ZOSDataSetMemberImpl> members = new ArrayList<ZOSDataSetMemberImpl>();
    for (String name : Catalog.members(dataSetName)) members.add(new ZOSDataSetMemberImpl(dataSetName, name));
    return members;
  }

  public IAdaptable[] members() { return getMembers().toArray(new IAdaptable[0]); }

  /** The member of that name (an extension is ignored), or null. */
  public ZOSDataSetMemberImpl findMember(String name) {
    return Catalog.memberFile(dataSetName, name) == null ? null : new ZOSDataSetMemberImpl(dataSetName, name);
  }

  /** Writes a member: the contents are text in the encoding, one record a line. */
  public void createMember(String name, InputStream contents, String encoding, IProgressMonitor m) {
    try {
      Catalog.writeText(dataSetName, name, new String(contents.readAllBytes(), encoding));
    } catch (IOException e) {
      StandInHost.log(e);
      throw new IllegalStateException(e.getMessage(), e);
    }
  }
}
