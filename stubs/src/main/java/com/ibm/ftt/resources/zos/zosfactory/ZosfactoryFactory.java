/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosfactory;

public interface ZosfactoryFactory {
  ZosfactoryFactory eINSTANCE = host.standin.Factories.INSTANCE;
  ZOSResourceIdentifier createZOSResourceIdentifier();
}
