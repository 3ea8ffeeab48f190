/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.properties.formpages.core;

public abstract class TreeFormPage extends org.eclipse.ui.forms.editor.FormPage implements org.eclipse.jface.viewers.ISelectionChangedListener {
  protected org.eclipse.jface.viewers.TreeViewer treeViewer;
  protected Object instance;
  public TreeFormPage() { super("id", "title"); }
  protected abstract void createSection(String name, org.eclipse.swt.widgets.Composite parent);
  protected void enableOverrides() {}
  protected void enableOverrides(String section, String[] properties) {}
  public void selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent event) {}
}
