/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.util;

public class RSEClient {
  public static com.ibm.ftt.rse.mvs.util.FFSResponse command(com.ibm.ftt.resources.zos.filesystem.MVSObject o, String cmd, org.eclipse.dstore.core.model.DataElement[] args, org.eclipse.core.runtime.IProgressMonitor m) throws InterruptedException, org.eclipse.rse.services.files.RemoteFileException { return null; }
  public static com.ibm.ftt.rse.mvs.util.FFSResponse command(com.ibm.ftt.resources.zos.filesystem.MVSObject o, String cmd, org.eclipse.dstore.core.model.DataElement[] args, int wait, org.eclipse.core.runtime.IProgressMonitor m) throws InterruptedException, org.eclipse.rse.services.files.RemoteFileException { return null; }
  public static com.ibm.ftt.rse.mvs.util.FFSResponse command(com.ibm.ftt.resources.zos.filesystem.MVSObject o, String cmd, org.eclipse.dstore.core.model.DataElement[] args, int wait, boolean returnOnError, org.eclipse.core.runtime.IProgressMonitor m) throws InterruptedException, org.eclipse.rse.services.files.RemoteFileException { return null; }
  public static com.ibm.ftt.rse.mvs.util.FFSResponse command(com.ibm.ftt.resources.zos.filesystem.MVSObject o, String cmd, org.eclipse.dstore.core.model.DataElement arg, int wait, org.eclipse.core.runtime.IProgressMonitor m) throws InterruptedException, org.eclipse.rse.services.files.RemoteFileException { return null; }
  public static com.ibm.ftt.rse.mvs.util.FFSResponse command(com.ibm.ftt.resources.zos.filesystem.MVSObject o, String cmd, String arg, int wait, org.eclipse.core.runtime.IProgressMonitor m) throws InterruptedException, org.eclipse.rse.services.files.RemoteFileException { return null; }
  public static com.ibm.ftt.rse.mvs.util.FFSResponse command(com.ibm.ftt.resources.zos.filesystem.MVSObject o, String node, String cmd, org.eclipse.dstore.core.model.DataElement[] args, boolean returnOnError, org.eclipse.core.runtime.IProgressMonitor m) throws InterruptedException, org.eclipse.rse.services.files.RemoteFileException { return null; }
  public static org.eclipse.dstore.core.model.DataElement argument(com.ibm.ftt.resources.zos.filesystem.MVSObject o, String arg) { return null; }
  public static org.eclipse.dstore.core.model.DataElement argument(com.ibm.ftt.resources.zos.filesystem.MVSObject o, String type, String name, String source) { return null; }
}
