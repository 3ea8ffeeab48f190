/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.core.physical;

public interface IPhysicalResource extends org.eclipse.core.runtime.IAdaptable {
  void setPersistentProperty(String key, String value);
  String getPersistentProperty(String key);
  String getName();
  org.eclipse.core.runtime.IPath getFullPath();
  IContainer getParent();
}
