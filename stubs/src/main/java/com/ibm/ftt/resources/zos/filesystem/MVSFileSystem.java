/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.filesystem;

public interface MVSFileSystem {
  HLQ addHLQ(org.eclipse.core.runtime.IProgressMonitor monitor, String name);
  String getAliasName();
  org.eclipse.rse.core.subsystems.ISubSystem getSubSystem();
}
