/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical.impl;

public abstract class ZOSVsamDataSetImpl extends ZOSResourceImpl implements com.ibm.ftt.resources.zos.zosphysical.ZOSVsamDataSet {
  public char getVsamType() { return 'K'; }
}
