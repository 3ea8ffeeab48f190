/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.core.filevalidator;

public class FileOperation {
  public static final FileOperation READ = new FileOperation();
  public static final FileOperation WRITE = new FileOperation();
}
