/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.rse.ui.view;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

/** The Remote Systems adapter of an element; as a property source it answers for the element set as its input. */
public abstract class AbstractSystemViewAdapter implements org.eclipse.ui.views.properties.IPropertySource {
  protected Object propertySourceInput;
  protected org.eclipse.swt.widgets.Shell shell;
  /** The subsystem of a Remote Systems element. */
  public org.eclipse.rse.core.subsystems.ISubSystem getSubSystem(Object element) {
    return element instanceof com.ibm.ftt.resources.zos.model.MVSFileResource ? ((com.ibm.ftt.resources.zos.model.MVSFileResource) element).getSubSystem() : null;
  }
  public void setPropertySourceInput(Object input) { propertySourceInput = input; }
  protected abstract IPropertyDescriptor[] internalGetPropertyDescriptors();
  protected abstract Object internalGetPropertyValue(Object key);
  public Object getEditableValue() { return propertySourceInput; }
  public IPropertyDescriptor[] getPropertyDescriptors() { return internalGetPropertyDescriptors(); }
  public Object getPropertyValue(Object id) { return internalGetPropertyValue(id); }
  public boolean isPropertySet(Object id) { return false; }
  public void resetPropertyValue(Object id) {}
  public void setPropertyValue(Object id, Object value) {}
}
