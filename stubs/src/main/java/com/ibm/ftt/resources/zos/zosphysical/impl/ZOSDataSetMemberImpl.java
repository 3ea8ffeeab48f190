/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

import com.ibm.ftt.resources.core.physical.IContainer;
import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.filesystem.impl.MemberImpl;
import com.ibm.ftt.resources.zos.mapping.MVSFileMapping;
import com.ibm.ftt.resources.zos.mapping.impl.MVSFileMappingImpl;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSet;

import host.standin.Catalog;
import host.standin.StandInHost;

/** A member of a PDS: a file in the PDS folder, whose extension is the member's local file extension. */
public class ZOSDataSetMemberImpl extends ZOSResourceImpl implements com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember {
  private String extension;
  private MVSFileMapping mapping;
  private MVSResource mvsResource;

  /** @param name the member name, with or without extension */
  public ZOSDataSetMemberImpl(String dataSetName, String name) {
    super(dataSetName, name.indexOf('.') < 0 ? name.toUpperCase() : name.substring(0, name.indexOf('.')).toUpperCase());
    File f = Catalog.memberFile(dataSetName, name);
    String fileName = f != null ? f.getName() : name;
    extension = fileName.indexOf('.') < 0 ? null : fileName.substring(fileName.indexOf('.') + 1);
  }

  public MVSResource getMvsResource() {
    if (mvsResource == null) mvsResource = new MemberImpl(this);
    return mvsResource;
  }

  public String getName() { return extension == null ? memberName : memberName + "." + extension; } //$NON-NLS-1$
  public String getNameWithoutExtension() { return memberName; }
  public String getFileExtension() { return extension; }
  public void setFileExtension(String e) { extension = e == null || e.length() == 0 ? null : e; }
  public IPath getFullPath() { return new Path(dataSetName).append(getName()); }
  public IContainer getParent() { return (IContainer) dataSet(); }
  public ZOSDataSet getDataset() { return dataSet(); }

  /** The member's bytes as stored in the catalog. */
  public InputStream getContents() {
    try {
      return new ByteArrayInputStream(Files.readAllBytes(Catalog.recordFile(dataSetName, memberName).toPath()));
    } catch (IOException e) {
      StandInHost.log(e);
      return new ByteArrayInputStream(new byte[0]);
    }
  }

  public void delete(boolean force, IProgressMonitor m) {
    try {
      Catalog.delete(dataSetName, memberName);
      StandInHost.forgetElement(fqName());
    } catch (IOException e) {
      StandInHost.log(e);
    }
  }

  public MVSFileMapping getMVSFileMappingOverride() { return mapping; }

  /** The mapping's local file extension becomes the member's. */
  public void setMVSFileMappingOverride(MVSFileMapping m) {
    mapping = m;
    if (m instanceof MVSFileMappingImpl && ((MVSFileMappingImpl) m).getLocalFileExtension() != null)
      setFileExtension(((MVSFileMappingImpl) m).getLocalFileExtension());
  }
}
