/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.dstore.core.model;

public class DataElement {
  public String getAttribute(int i) { return null; }
  public void setAttribute(int i, String v) {}
  public DataStore getDataStore() { return null; }
  public java.util.List getNestedData() { return null; }
  public String getValue() { return null; }
  public void setUpdated(boolean b) {}
}
