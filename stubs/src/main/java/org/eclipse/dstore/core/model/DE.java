/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.dstore.core.model;

public class DE {
  public static final int A_NAME = 2, A_VALUE = 3, A_SOURCE = 4;
}
