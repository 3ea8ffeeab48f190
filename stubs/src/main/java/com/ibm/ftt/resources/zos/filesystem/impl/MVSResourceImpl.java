/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.filesystem.impl;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.dstore.core.model.DataElement;

import com.ibm.ftt.resources.zos.filesystem.MVSFileSystem;
import com.ibm.ftt.resources.zos.util.MVSPropertiesChangeListener;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import host.standin.Catalog;
import host.standin.StandInHost;

/**
 * The MVS file-system side of a data set or member: its name, code pages, local copy and status
 * element. The physical resource's full path gives its data set and member.
 */
public class MVSResourceImpl implements com.ibm.ftt.resources.zos.filesystem.MVSResource {
  protected final ZOSResource physical;
  protected final String dataSetName;
  /** The member name without extension, or null. */
  protected final String memberName;
  protected final String extension;

  public MVSResourceImpl(ZOSResource physical) {
    this.physical = physical;
    IPath path = physical.getFullPath();
    dataSetName = path.segment(0);
    String file = path.segmentCount() > 1 ? path.segment(1) : null;
    memberName = file == null ? null : file.indexOf('.') < 0 ? file : file.substring(0, file.indexOf('.'));
    extension = file == null || file.indexOf('.') < 0 ? null : file.substring(file.indexOf('.') + 1);
  }

  public String getName() { return memberName != null ? memberName : dataSetName; }
  public String getExtension() { return extension; }
  public String getHostCp() { return StandInHost.codepageName(); }
  public String getLocalCp() { return "UTF-8"; } //$NON-NLS-1$
  public String getTransfer() { return Catalog.isText(dataSetName) ? "text" : "binary"; } //$NON-NLS-1$ //$NON-NLS-2$
  /** The local copy in the workspace (see StandInHost.localFile). */
  public IFile getLocalResource() { return StandInHost.localFile(dataSetName, memberName, extension); }
  public MVSFileSystem getMVSFileSystem() { return StandInHost.system(); }
  public DataElement getDataElement() { return StandInHost.element(Catalog.fqName(dataSetName, memberName)); }
  public boolean isMinerSince(String version) { return StandInHost.atLeast(StandInHost.serverVersion(), version); }

  /** A catalog attribute of the data set (dsorg, recfm, lrecl, ...; the key may start with id_), or null. */
  public Object getPropertyValue(Object key, MVSPropertiesChangeListener l, Object source, boolean formatted) {
    return Catalog.exists(dataSetName) ? Catalog.attributes(dataSetName).getProperty(String.valueOf(key).replaceFirst("^id_", "")) : null; //$NON-NLS-1$ //$NON-NLS-2$
  }

  public boolean equals(Object o) { return o instanceof MVSResourceImpl && ((MVSResourceImpl) o).physical.equals(physical); }
  public int hashCode() { return physical.hashCode(); }
  public String toString() { return Catalog.fqName(dataSetName, memberName); }
}
