/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.properties.formpages.core;

/** The content of one section of a property-group form page. */
public abstract class FormPageContent {
  protected org.eclipse.ui.forms.IManagedForm managedForm;
  /** The property-group instance edited. */
  protected Object instanceHelper;
  /** The form toolkit of the page. */
  protected Object toolkitHelper;

  public void initialize(org.eclipse.ui.forms.IManagedForm form, org.eclipse.swt.widgets.Composite parent, Object instance) {
    managedForm = form;
    instanceHelper = instance;
    toolkitHelper = form.getToolkit();
    createContent(parent);
  }

  public abstract void createContent(org.eclipse.swt.widgets.Composite parent);
}
