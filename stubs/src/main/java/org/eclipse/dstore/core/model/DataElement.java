/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.dstore.core.model;

import java.util.ArrayList;

/**
 * A node of the data store: string attributes (0 type, 2 name, 3 value, 4 source) and nested
 * elements. Command arguments, status elements and the properties the server publishes on a data
 * set (attribute 0 the key, attributes 2 and 3 the value) are data elements.
 */
public class DataElement {
  private final String[] attributes = new String[8];
  private final ArrayList<DataElement> nested = new ArrayList<DataElement>();
  private final DataStore dataStore;

  /** A new element of the type whose name (and value) is the given string. */
  public DataElement(DataStore dataStore, String type, String name) {
    this.dataStore = dataStore;
    attributes[0] = type;
    attributes[DE.A_NAME] = name;
    attributes[DE.A_VALUE] = name;
  }

  public String getAttribute(int i) { return attributes[i]; }
  public void setAttribute(int i, String v) { attributes[i] = v; }
  public DataStore getDataStore() { return dataStore; }
  /** The nested elements (the live list). */
  public java.util.List getNestedData() { return nested; }
  /** The value attribute, or the name when there is none. */
  public String getValue() { return attributes[DE.A_VALUE] != null ? attributes[DE.A_VALUE] : attributes[DE.A_NAME]; }
  public void setUpdated(boolean b) {}
  public String toString() { return attributes[DE.A_NAME]; }
}
