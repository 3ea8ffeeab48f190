/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.dstore.core.model;

import host.standin.StandInHost;

/**
 * The connection to the stand-in system. Its attributes hold the download folders the client sets;
 * an upload (replaceFile) is handed at once to the record-editing server and its outcome recorded
 * for the transfer status listener.
 */
public class DataStore {
  private final String[] attributes = new String[16];
  private final DomainNotifier notifier = new DomainNotifier();

  public DataElement command(DataElement cmd, DataElement arg, boolean b) { return null; }

  /** A new element nested in the parent. */
  public DataElement createObject(DataElement parent, String type, String name) {
    DataElement e = new DataElement(this, type, name);
    if (parent != null) parent.getNestedData().add(e);
    return e;
  }

  /** The first element nested in root (to the depth) whose attribute equals the value, or null. */
  public DataElement find(DataElement root, int attr, String value, int depth) {
    if (root == null || depth < 1) return null;
    for (Object o : root.getNestedData()) {
      DataElement e = (DataElement) o;
      if (value != null && value.equals(e.getAttribute(attr))) return e;
      DataElement found = find(e, attr, value, depth - 1);
      if (found != null) return found;
    }
    return null;
  }

  public DataElement findMinerInformation(String miner) { return new DataElement(this, "miner", miner); } //$NON-NLS-1$
  public DataElement findCommandDescriptor(String name) { return new DataElement(this, "command", name); } //$NON-NLS-1$
  public String getAttribute(int i) { return attributes[i]; }
  public void setAttribute(int i, String v) { attributes[i] = v; }
  public DomainNotifier getDomainNotifier() { return notifier; }

  /** Hands the upload to the server and records its outcome under the remote path. */
  public void replaceFile(String remotePath, byte[] bytes, int size, boolean binary, String byteStreamHandlerId) {
    byte[] data = java.util.Arrays.copyOf(bytes, size);
    host.standin.RecordServer server = StandInHost.server();
    StandInHost.uploadDone(remotePath, server == null ? host.standin.Messages.format("StandInHost.noServer", remotePath) : server.upload(remotePath, data)); //$NON-NLS-1$
  }
}
