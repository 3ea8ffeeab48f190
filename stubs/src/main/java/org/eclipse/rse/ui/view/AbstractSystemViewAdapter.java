/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.rse.ui.view;

public abstract class AbstractSystemViewAdapter {
  protected Object propertySourceInput;
  protected org.eclipse.swt.widgets.Shell shell;
  /** The subsystem of a Remote Systems element. */
  public org.eclipse.rse.core.subsystems.ISubSystem getSubSystem(Object element) {
    return element instanceof com.ibm.ftt.resources.zos.model.MVSFileResource ? ((com.ibm.ftt.resources.zos.model.MVSFileResource) element).getSubSystem() : null;
  }
}
