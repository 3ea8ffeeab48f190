/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.core.impl.filevalidator;

/** Every operation is allowed on the stand-in system. */
public class FileOperationValidator {
  private static final FileOperationValidator INSTANCE = new FileOperationValidator();
  public static FileOperationValidator getInstance() { return INSTANCE; }
  public void checkOperationWithExceptionHandling(com.ibm.ftt.resources.core.operationtypes.EditorOpenerOperationType op, com.ibm.ftt.resources.core.filevalidator.FileOperation fo, Object resource) {}
}
