/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.dstore.core.model;

public class DataStore {
  public DataElement command(DataElement cmd, DataElement arg, boolean b) { return null; }
  public DataElement createObject(DataElement parent, String type, String name) { return null; }
  public DataElement find(DataElement root, int attr, String value, int depth) { return null; }
  public DataElement findMinerInformation(String miner) { return null; }
  public DataElement findCommandDescriptor(String name) { return null; }
  public String getAttribute(int i) { return null; }
  public void setAttribute(int i, String v) {}
  public DomainNotifier getDomainNotifier() { return null; }
  public void replaceFile(String remotePath, byte[] bytes, int size, boolean binary, String byteStreamHandlerId) {}
}
