/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.core.operationtypes;

public class EditorOpenerOperationType {
  public enum Operation { OPEN_WITH }
  public static EditorOpenerOperationType getInstance(String editorId, Operation op) { return new EditorOpenerOperationType(); }
}
