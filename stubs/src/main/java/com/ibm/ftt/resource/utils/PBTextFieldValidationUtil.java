/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resource.utils;

public class PBTextFieldValidationUtil {
  public static PBTextFieldValidationUtil getInstance() { return null; }
  public int validateDataSetName(String name, boolean b) { return 0; }
  public int validateDataSetName(String name, String allowedChars) { return 0; }
  public boolean validateMvsChars(String s, String allowedChars) { return true; }
  public boolean validateMvsChars(String s, String allowedChars, boolean b) { return true; }
  public String getPdsValidationErrorMessage(int rc) { return null; }
}
