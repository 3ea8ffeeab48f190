/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.model;

public interface MVSFileResource {
  String getName();
  void setName(String name);
  org.eclipse.rse.core.subsystems.ISubSystem getSubSystem();
  com.ibm.ftt.resources.zos.zosphysical.ZOSResource getZOSResource();
  boolean isVsam();
}
