/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.rse.mvs.util;

public class FFSResponse {
  public boolean isSuccess() { return false; }
  public String getMessage() { return null; }
  public String getMessageString() { return null; }
  public int getReason() { return 0; }
  public Object getResults() { return null; }
  public String getResultsForXML() { return null; }
  public org.eclipse.dstore.core.model.DataElement getStatus() { return null; }
}
