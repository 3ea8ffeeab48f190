/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.mapping.impl;

public class MVSFileMappingImpl implements com.ibm.ftt.resources.zos.mapping.MVSFileMapping {
  public void setLocalFileExtension(String ext) {}
  public void setCriterion(String c) {}
}
