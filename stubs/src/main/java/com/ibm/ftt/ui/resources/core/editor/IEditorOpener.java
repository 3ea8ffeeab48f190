/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.resources.core.editor;

public interface IEditorOpener {
  void open(Object resource, org.eclipse.ui.IEditorDescriptor d) throws Exception;
}
