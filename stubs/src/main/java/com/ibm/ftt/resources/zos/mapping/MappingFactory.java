/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.mapping;

public interface MappingFactory {
  MappingFactory eINSTANCE = host.standin.Factories.INSTANCE;
  MVSFileMapping createMapping();
}
