/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.rse.services.files;

public class RemoteFileException extends Exception {
  public RemoteFileException(String msg) { super(msg); }
}
