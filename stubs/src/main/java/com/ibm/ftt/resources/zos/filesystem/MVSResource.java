/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.filesystem;

public interface MVSResource extends MVSObject {
  String getExtension();
  String getHostCp();
  String getLocalCp();
  String getTransfer();
  org.eclipse.core.resources.IFile getLocalResource();
  String getName();
  Object getPropertyValue(Object key, com.ibm.ftt.resources.zos.util.MVSPropertiesChangeListener l, Object source, boolean formatted);
}
