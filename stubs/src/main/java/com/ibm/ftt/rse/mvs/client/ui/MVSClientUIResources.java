/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.rse.mvs.client.ui;

public class MVSClientUIResources {
  public static String MVSFileResourceAdapter_24;
  public static String MappingViewEditDialog_18;
}
