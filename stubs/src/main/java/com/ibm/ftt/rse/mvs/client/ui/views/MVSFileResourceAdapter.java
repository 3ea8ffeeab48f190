/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.rse.mvs.client.ui.views;

public class MVSFileResourceAdapter extends org.eclipse.rse.ui.view.AbstractSystemViewAdapter implements com.ibm.ftt.resources.zos.util.MVSPropertiesChangeListener {
  protected com.ibm.ftt.rse.mvs.client.ui.actions.SystemMVSFileOpenWithMenu openWithMenu;
  protected Object internalGetPropertyValue(Object key) { return null; }
  protected org.eclipse.ui.views.properties.IPropertyDescriptor[] internalGetPropertyDescriptors() { return null; }
  public Object getPropertyValue(Object key, boolean formatted) { return null; }
  public boolean canEdit(Object element) { return false; }
  public void addActions(org.eclipse.rse.ui.SystemMenuManager menu, org.eclipse.jface.viewers.IStructuredSelection selection, org.eclipse.swt.widgets.Shell parent, String menuGroup) {}
  public boolean canDelete(Object element) { return false; }
  public boolean doDelete(org.eclipse.swt.widgets.Shell shell, Object element, org.eclipse.core.runtime.IProgressMonitor monitor) throws Exception { return false; }
  public boolean canRename(Object element) { return false; }
  public boolean doRename(org.eclipse.swt.widgets.Shell shell, Object element, String name, org.eclipse.core.runtime.IProgressMonitor monitor) throws Exception { return false; }
}
