/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.rse.internal.ui;

import host.standin.Messages;

public class SystemResources {
  public static String ACTION_CASCADING_BROWSEWITH_TOOLTIP = Messages.getString("ACTION_CASCADING_BROWSEWITH_TOOLTIP"); //$NON-NLS-1$
  public static String ACTION_CASCADING_OPEN_LABEL = Messages.getString("ACTION_CASCADING_OPEN_LABEL"); //$NON-NLS-1$
  public static String ACTION_CASCADING_OPEN_TOOLTIP = Messages.getString("ACTION_CASCADING_OPEN_TOOLTIP"); //$NON-NLS-1$
}
