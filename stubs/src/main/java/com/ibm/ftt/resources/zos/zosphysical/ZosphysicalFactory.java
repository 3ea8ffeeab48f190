/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical;

public interface ZosphysicalFactory {
  ZosphysicalFactory eINSTANCE = host.standin.Factories.INSTANCE;
  DataSetCharacteristics createDataSetCharacteristics();
}
