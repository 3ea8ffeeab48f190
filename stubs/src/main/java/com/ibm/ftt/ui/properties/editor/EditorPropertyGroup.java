/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.properties.editor;

public class EditorPropertyGroup {
  public com.ibm.ftt.properties.ICategoryInstance[] getCategoryInstances() { return null; }
}
