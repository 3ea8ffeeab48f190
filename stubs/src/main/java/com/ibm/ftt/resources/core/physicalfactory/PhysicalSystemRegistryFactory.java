/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.core.physicalfactory;

public class PhysicalSystemRegistryFactory {
  public static PhysicalSystemRegistryFactory getSingleton() { return null; }
  public Object[] getSystems(int kind) { return null; }
}
