/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical;

public interface ZOSDataSet extends ZOSResource {
  void allocate(org.eclipse.core.runtime.IProgressMonitor m) throws com.ibm.ftt.resources.core.physical.util.OperationFailedException;
  void refresh(int depth, org.eclipse.core.runtime.IProgressMonitor m);
  void setCharacteristics(DataSetCharacteristics c);
  void setName(String n);
}
