/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical.impl;

public abstract class ZOSResourceImpl implements com.ibm.ftt.resources.zos.zosphysical.ZOSResource {
  public com.ibm.ftt.resources.zos.filesystem.MVSResource getMvsResource() { return null; }
}
