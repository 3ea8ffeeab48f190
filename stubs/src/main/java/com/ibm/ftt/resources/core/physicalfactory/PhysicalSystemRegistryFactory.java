/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.core.physicalfactory;

public class PhysicalSystemRegistryFactory {
  private static final PhysicalSystemRegistryFactory INSTANCE = new PhysicalSystemRegistryFactory();
  public static PhysicalSystemRegistryFactory getSingleton() { return INSTANCE; }
  /** The stand-in system (whatever the kind asked for). */
  public Object[] getSystems(int kind) { return new Object[] { host.standin.StandInHost.system() }; }
}
