/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.rse.internal.ui;

public class SystemResources {
  public static String ACTION_CASCADING_BROWSEWITH_TOOLTIP;
  public static String ACTION_CASCADING_OPEN_LABEL;
  public static String ACTION_CASCADING_OPEN_TOOLTIP;
}
