/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resource.utils;

import host.standin.Messages;

/** Data set and member name rules: qualifiers of 1 to 8 characters, the first not a digit, at most 44 in all. */
public class PBTextFieldValidationUtil {
  public static final int EMPTY = 1, TOO_LONG = 2, BAD_QUALIFIER = 3, BAD_CHARS = 4;
  private static final PBTextFieldValidationUtil INSTANCE = new PBTextFieldValidationUtil();

  public static PBTextFieldValidationUtil getInstance() { return INSTANCE; }
  public int validateDataSetName(String name, boolean allowWildcards) { return validateDataSetName(name, "@#$"); } //$NON-NLS-1$

  public int validateDataSetName(String name, String allowedChars) {
    if (name == null || name.trim().length() == 0) return EMPTY;
    if (name.length() > 44) return TOO_LONG;
    for (String q : name.split("\\.", -1)) { //$NON-NLS-1$
      if (q.length() < 1 || q.length() > 8 || Character.isDigit(q.charAt(0)) || q.charAt(0) == '-') return BAD_QUALIFIER;
      if (!validateMvsChars(q, allowedChars + "-")) return BAD_CHARS; //$NON-NLS-1$
    }
    return 0;
  }

  public boolean validateMvsChars(String s, String allowedChars) { return validateMvsChars(s, allowedChars, true); }

  public boolean validateMvsChars(String s, String allowedChars, boolean b) {
    String allowed = allowedChars == null || allowedChars.length() == 0 ? "@#$" : allowedChars; //$NON-NLS-1$
    for (char c : s.toUpperCase().toCharArray())
      if (!(c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || allowed.indexOf(c) >= 0)) return false;
    return true;
  }

  public String getPdsValidationErrorMessage(int rc) { return Messages.getString("PBTextFieldValidationUtil." + rc); } //$NON-NLS-1$
}
