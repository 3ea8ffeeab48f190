/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resource.utils.validators;

import host.standin.StandInHost;

public class PBMVSNameValidator {
  private static final PBMVSNameValidator INSTANCE = new PBMVSNameValidator();
  public static PBMVSNameValidator getSingleton() { return INSTANCE; }
  /** The code page of the stand-in system (setting fmi.host.codepage). */
  public String getHostCodePage(String systemName) { return StandInHost.codepageName(); }
  /** The national characters allowed in names besides A-Z and 0-9. */
  public String getCodeVariants(String hostCp) { return "@#$"; } //$NON-NLS-1$
}
