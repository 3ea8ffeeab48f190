/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.core.impl;

public class PhysicalPropertyManager {
  public static Object getManager() { return null; }
  public String getPersistentProperty(com.ibm.ftt.resources.core.physical.IPhysicalResource r, String key) { return null; }
}
