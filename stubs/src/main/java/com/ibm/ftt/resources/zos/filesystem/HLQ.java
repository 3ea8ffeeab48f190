/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.filesystem;

public interface HLQ {
  void queryDataSets(String filter, org.eclipse.core.runtime.IProgressMonitor monitor) throws org.eclipse.rse.services.files.RemoteFileException;
}
