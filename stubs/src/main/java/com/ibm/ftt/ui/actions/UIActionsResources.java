/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.actions;

import host.standin.Messages;

public class UIActionsResources {
  public static String MVSEditorOpener_CouldNotRetrieveEditorObject = Messages.getString("MVSEditorOpener_CouldNotRetrieveEditorObject"); //$NON-NLS-1$
  public static String MVSEditorOpener_CouldNotRetrieveRemoteFile = Messages.getString("MVSEditorOpener_CouldNotRetrieveRemoteFile"); //$NON-NLS-1$
}
