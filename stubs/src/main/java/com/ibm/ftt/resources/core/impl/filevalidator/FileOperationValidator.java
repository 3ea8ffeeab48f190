/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.core.impl.filevalidator;

public class FileOperationValidator {
  public static FileOperationValidator getInstance() { return null; }
  public void checkOperationWithExceptionHandling(com.ibm.ftt.resources.core.operationtypes.EditorOpenerOperationType op, com.ibm.ftt.resources.core.filevalidator.FileOperation fo, Object resource) {}
}
