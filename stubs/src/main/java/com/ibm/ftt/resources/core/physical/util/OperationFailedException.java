/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.core.physical.util;

public class OperationFailedException extends Exception {
  private final Throwable wrapped;
  public OperationFailedException(Throwable wrapped) { super(wrapped.getMessage(), wrapped); this.wrapped = wrapped; }
  public Throwable getWrappedThrowable() { return wrapped; }
}
