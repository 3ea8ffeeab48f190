/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resource.utils.validators;

public class PBMVSNameValidator {
  public static PBMVSNameValidator getSingleton() { return null; }
  public String getHostCodePage(String systemName) { return null; }
  public String getCodeVariants(String hostCp) { return null; }
}
