/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.rse.mvs.client.ui.views;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;

import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.impl.ZOSResourceImpl;

import host.standin.Messages;

/** The Remote Systems adapter of data sets and members: their catalog attributes as properties. */
public class MVSFileResourceAdapter extends org.eclipse.rse.ui.view.AbstractSystemViewAdapter implements com.ibm.ftt.resources.zos.util.MVSPropertiesChangeListener {
  private static final String[] KEYS = { "id_dsorg", "id_recfm", "id_lrecl" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
  protected com.ibm.ftt.rse.mvs.client.ui.actions.SystemMVSFileOpenWithMenu openWithMenu;
  protected Object internalGetPropertyValue(Object key) { return attribute(key, true); }
  protected IPropertyDescriptor[] internalGetPropertyDescriptors() {
    IPropertyDescriptor[] descriptors = new IPropertyDescriptor[KEYS.length];
    for (int i = 0; i < KEYS.length; i++)
      descriptors[i] = new PropertyDescriptor(KEYS[i], Messages.getString("MVSFileResourceAdapter." + KEYS[i])); //$NON-NLS-1$
    return descriptors;
  }
  public Object getPropertyValue(Object key, boolean formatted) { return attribute(key, formatted); }
  private Object attribute(Object key, boolean formatted) {
    MVSFileResource element = (MVSFileResource) propertySourceInput;
    return ((ZOSResourceImpl) element.getZOSResource()).getMvsResource().getPropertyValue(key, this, element, formatted);
  }
  public boolean canEdit(Object element) { return false; }
  public void addActions(org.eclipse.rse.ui.SystemMenuManager menu, org.eclipse.jface.viewers.IStructuredSelection selection, org.eclipse.swt.widgets.Shell parent, String menuGroup) {}
  public boolean canDelete(Object element) { return false; }
  public boolean doDelete(org.eclipse.swt.widgets.Shell shell, Object element, org.eclipse.core.runtime.IProgressMonitor monitor) throws Exception { return false; }
  public boolean canRename(Object element) { return false; }
  public boolean doRename(org.eclipse.swt.widgets.Shell shell, Object element, String name, org.eclipse.core.runtime.IProgressMonitor monitor) throws Exception { return false; }
}
