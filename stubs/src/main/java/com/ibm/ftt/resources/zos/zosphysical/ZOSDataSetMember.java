/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical;

public interface ZOSDataSetMember extends ZOSResource {
  java.io.InputStream getContents();
  ZOSDataSet getDataset();
  String getFileExtension();
  void setFileExtension(String e);
  String getNameWithoutExtension();
}
