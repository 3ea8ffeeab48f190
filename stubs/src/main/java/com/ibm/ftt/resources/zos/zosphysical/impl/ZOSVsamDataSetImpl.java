/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.resources.zos.zosphysical.impl;

import com.ibm.ftt.resources.zos.filesystem.MVSResource;
import com.ibm.ftt.resources.zos.filesystem.impl.VsamDataSetImpl;

import host.standin.Catalog;
import host.standin.DataSet;

/** A VSAM cluster: a file of the catalog whose attributes name KSDS, ESDS or RRDS. */
public class ZOSVsamDataSetImpl extends DataSet implements com.ibm.ftt.resources.zos.zosphysical.ZOSVsamDataSet {
  private MVSResource mvsResource;

  public ZOSVsamDataSetImpl(String dataSetName) { super(dataSetName); }

  public MVSResource getMvsResource() {
    if (mvsResource == null) mvsResource = new VsamDataSetImpl(this);
    return mvsResource;
  }

  /** K, E or R. */
  public char getVsamType() { return Catalog.attributes(dataSetName).getProperty("dsorg").toUpperCase().charAt(0); } //$NON-NLS-1$
}
