/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos;

public class PBSystemIFileProperties {
  public PBSystemIFileProperties(org.eclipse.core.resources.IResource file) {}
  public void setMVSResource(com.ibm.ftt.resources.zos.filesystem.MVSResource r) {}
}
