/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.rse.mvs.client.subsystems;

public interface MVSFileSubSystem extends org.eclipse.rse.core.subsystems.ISubSystem {
  boolean doesFilterMatch(org.eclipse.rse.core.filters.ISystemFilter f, String name);
  com.ibm.ftt.resources.zos.filesystem.MVSFileSystem getFileSystem();
  String getSystemProfileName();
  boolean isConnectionError();
}
