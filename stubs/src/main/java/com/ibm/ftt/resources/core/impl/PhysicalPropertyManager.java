/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.core.impl;

public class PhysicalPropertyManager {
  private static final PhysicalPropertyManager INSTANCE = new PhysicalPropertyManager();
  public static Object getManager() { return INSTANCE; }
  public String getPersistentProperty(com.ibm.ftt.resources.core.physical.IPhysicalResource r, String key) { return r == null ? null : r.getPersistentProperty(key); }
}
