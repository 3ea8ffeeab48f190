/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.properties.formpages.core;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IManagedForm;

/**
 * A property-group form page: a list of section names (the tree's input, an array) on the left,
 * and the selected section's content, made by createSection, on the right.
 */
public abstract class TreeFormPage extends org.eclipse.ui.forms.editor.FormPage implements org.eclipse.jface.viewers.ISelectionChangedListener {
  protected TreeViewer treeViewer;
  /** The property-group instance the sections edit. */
  protected Object instance;
  private Composite details;

  public TreeFormPage() { super("id", "title"); } //$NON-NLS-1$ //$NON-NLS-2$

  protected void createFormContent(IManagedForm managedForm) {
    Composite body = managedForm.getForm().getBody();
    body.setLayout(new GridLayout(2, false));
    treeViewer = new TreeViewer(body, SWT.SINGLE | SWT.BORDER);
    treeViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
    treeViewer.setContentProvider(new Sections());
    treeViewer.setLabelProvider(new LabelProvider());
    treeViewer.addSelectionChangedListener(this);
    details = managedForm.getToolkit().createComposite(body);
    details.setLayoutData(new GridData(GridData.FILL_BOTH));
    details.setLayout(new GridLayout());
    enableOverrides();
  }

  protected abstract void createSection(String name, org.eclipse.swt.widgets.Composite parent);
  protected void enableOverrides() {}
  protected void enableOverrides(String section, String[] properties) {}

  /** Shows the content of the selected section. */
  public void selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent event) {
    for (Control c : details.getChildren())
      c.dispose();
    Object section = ((IStructuredSelection) event.getSelection()).getFirstElement();
    if (section != null) {
      Composite parent = getManagedForm().getToolkit().createComposite(details);
      parent.setLayoutData(new GridData(GridData.FILL_BOTH));
      createSection(section.toString(), parent);
    }
    details.layout(true, true);
    getManagedForm().reflow(true);
  }

  private static class Sections extends ArrayContentProvider implements ITreeContentProvider {
    public Object[] getChildren(Object parentElement) { return new Object[0]; }
    public Object getParent(Object element) { return null; }
    public boolean hasChildren(Object element) { return false; }
  }
}
