/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.properties.formpages.core;

public abstract class FormPageContent {
  protected org.eclipse.ui.forms.IManagedForm managedForm;
  protected Object instanceHelper;
  protected Object toolkitHelper;
  public void initialize(org.eclipse.ui.forms.IManagedForm form, org.eclipse.swt.widgets.Composite parent, Object instance) {}
  public abstract void createContent(org.eclipse.swt.widgets.Composite parent);
}
