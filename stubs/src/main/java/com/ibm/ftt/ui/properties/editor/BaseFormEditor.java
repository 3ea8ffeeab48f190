/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.properties.editor;

/** An editor of a property group, its pages the form pages contributed for property groups. */
public abstract class BaseFormEditor extends org.eclipse.ui.forms.editor.FormEditor {
  protected EditorPropertyGroup group;

  public EditorPropertyGroup getEditorPropertyGroup() { return group; }
}
