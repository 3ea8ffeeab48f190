/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.filesystem;

public interface MVSObject {
  MVSFileSystem getMVSFileSystem();
  org.eclipse.dstore.core.model.DataElement getDataElement();
  boolean isMinerSince(String version);
}
