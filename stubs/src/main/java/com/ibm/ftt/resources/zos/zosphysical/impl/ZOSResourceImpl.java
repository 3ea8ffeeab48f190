/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.core.physical.IContainer;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.filesystem.impl.MVSResourceImpl;
import com.ibm.ftt.resources.zos.zosfactory.ZOSResourceIdentifier;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage;

import host.standin.Catalog;
import host.standin.DataSet;
import host.standin.Identifier;
import host.standin.StandInHost;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * A data set or member of the stand-in system, named by its data set and member: the object is a
 * handle, its data is read from the catalog on each use.
 */
public abstract class ZOSResourceImpl implements com.ibm.ftt.resources.zos.zosphysical.ZOSResource {
  /** Upper-case data set name. */
  protected String dataSetName;
  /** Member name without extension, or null for a data set. */
  protected String memberName;
  private MVSResource mvsResource;

  protected ZOSResourceImpl(String dataSetName, String memberName) {
    this.dataSetName = dataSetName.toUpperCase();
    this.memberName = memberName;
  }

  /** The MVS file-system object of this resource (its own kind for members and VSAM clusters). */
  public MVSResource getMvsResource() {
    if (mvsResource == null) mvsResource = new MVSResourceImpl(this);
    return mvsResource;
  }

  /** DSN or DSN(MEMBER). */
  protected String fqName() { return Catalog.fqName(dataSetName, memberName); }
  public String getName() { return dataSetName; }
  public IPath getFullPath() { return new Path(dataSetName); }
  public IContainer getParent() { return (IContainer) getSystem().getRoot(); }
  public ZOSSystemImage getSystem() { return StandInHost.system(); }

  public ZOSResourceIdentifier getResourceIdentifier() {
    Identifier id = new Identifier();
    id.setSystem(getSystem().getName());
    id.setDataSetName(dataSetName);
    id.setMemberName(memberName);
    return id;
  }

  public String getPersistentProperty(String key) { return StandInHost.getProperty(fqName(), key); }
  public void setPersistentProperty(String key, String value) { StandInHost.setProperty(fqName(), key, value); }
  public <T> T getAdapter(Class<T> adapter) { return Platform.getAdapterManager().getAdapter(this, adapter); }

  public boolean equals(Object o) {
    return o instanceof ZOSResourceImpl && o.getClass() == getClass() && ((ZOSResourceImpl) o).fqName().equals(fqName());
  }
  public int hashCode() { return fqName().hashCode(); }
  public String toString() { return fqName(); }
  /** The data set holding a member (the data set itself otherwise). */
  protected DataSet dataSet() { return DataSet.find(dataSetName); }
}
