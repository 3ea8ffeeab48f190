/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosfactory;

public interface ZOSResourceIdentifier {
  String getFullNameString();
  String getSystem();
  void setDataSetName(String n);
  void setMemberName(String n);
  void setSystem(String s);
}
