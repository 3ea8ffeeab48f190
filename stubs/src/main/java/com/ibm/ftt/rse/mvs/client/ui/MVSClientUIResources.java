/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.rse.mvs.client.ui;

import host.standin.Messages;

public class MVSClientUIResources {
  public static String MVSFileResourceAdapter_24 = Messages.getString("MVSFileResourceAdapter_24"); //$NON-NLS-1$
  public static String MappingViewEditDialog_18 = Messages.getString("MappingViewEditDialog_18"); //$NON-NLS-1$
}
