/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.util;

public class MVSFileTransferStatusListener implements org.eclipse.dstore.extra.IDomainListener {
  public MVSFileTransferStatusListener(String remotePath, org.eclipse.swt.widgets.Shell shell, org.eclipse.dstore.core.model.DataStore ds, org.eclipse.dstore.core.model.DataElement minerInfo) {}
  public String getErrorMessage() { return null; }
  public boolean uploadHasFailed() { return false; }
  public void waitForUpdate() throws InterruptedException {}
}
