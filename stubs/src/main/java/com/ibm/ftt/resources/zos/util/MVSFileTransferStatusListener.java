/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.util;

import host.standin.StandInHost;

/** Reports the outcome of an upload; the stand-in applies uploads before replaceFile returns. */
public class MVSFileTransferStatusListener implements org.eclipse.dstore.extra.IDomainListener {
  private final String remotePath;
  public MVSFileTransferStatusListener(String remotePath, org.eclipse.swt.widgets.Shell shell, org.eclipse.dstore.core.model.DataStore ds, org.eclipse.dstore.core.model.DataElement minerInfo) { this.remotePath = remotePath; }
  public String getErrorMessage() { return StandInHost.uploadError(remotePath); }
  public boolean uploadHasFailed() { return StandInHost.uploadError(remotePath) != null; }
  public void waitForUpdate() throws InterruptedException {}
}
