/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.dstore.core.model.DataElement;
import org.eclipse.rse.services.files.RemoteFileException;

import com.ibm.ftt.resources.zos.filesystem.MVSObject;
import com.ibm.ftt.rse.mvs.util.FFSResponse;

import host.standin.StandInHost;

/**
 * Sends commands to the stand-in system's record-editing server. Arguments are data elements
 * whose name is the argument string; the server runs the command at once, so waiting is moot.
 */
public class RSEClient {
  public static FFSResponse command(MVSObject o, String cmd, DataElement[] args, IProgressMonitor m) throws InterruptedException, RemoteFileException { return run(o, cmd, args); }
  public static FFSResponse command(MVSObject o, String cmd, DataElement[] args, int wait, IProgressMonitor m) throws InterruptedException, RemoteFileException { return run(o, cmd, args); }
  public static FFSResponse command(MVSObject o, String cmd, DataElement[] args, int wait, boolean returnOnError, IProgressMonitor m) throws InterruptedException, RemoteFileException { return run(o, cmd, args); }
  public static FFSResponse command(MVSObject o, String cmd, DataElement arg, int wait, IProgressMonitor m) throws InterruptedException, RemoteFileException { return run(o, cmd, new DataElement[] { arg }); }
  public static FFSResponse command(MVSObject o, String cmd, String arg, int wait, IProgressMonitor m) throws InterruptedException, RemoteFileException { return run(o, cmd, new DataElement[] { argument(o, arg) }); }
  public static FFSResponse command(MVSObject o, String node, String cmd, DataElement[] args, boolean returnOnError, IProgressMonitor m) throws InterruptedException, RemoteFileException { return run(o, cmd, args); }

  public static DataElement argument(MVSObject o, String arg) { return new DataElement(null, "argument", arg); } //$NON-NLS-1$

  /** A typed argument: the type, its name and source (e.g. transfer mode, host and local code page). */
  public static DataElement argument(MVSObject o, String type, String name, String source) {
    DataElement e = new DataElement(null, type, name);
    e.setAttribute(org.eclipse.dstore.core.model.DE.A_SOURCE, source);
    return e;
  }

  private static FFSResponse run(MVSObject o, String cmd, DataElement[] args) {
    String[] values = new String[args == null ? 0 : args.length];
    for (int i = 0; i < values.length; i++)
      values[i] = args[i] == null ? null : args[i].getAttribute(org.eclipse.dstore.core.model.DE.A_NAME);
    return StandInHost.command(o, cmd, values);
  }
}
