/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.resources.core.editor;

public class EditorUtils {
  public static IEditorUtils getInstance() { return null; }
}
