/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.mapping.impl;

public class MVSFileMappingImpl implements com.ibm.ftt.resources.zos.mapping.MVSFileMapping {
  private String extension;
  public void setLocalFileExtension(String ext) { extension = ext; }
  public String getLocalFileExtension() { return extension; }
  public void setCriterion(String c) {}
}
