/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.properties.impl;

public interface IInternalDefaultValueProvider {
  void getDefaultValues(java.util.Properties properties);
}
