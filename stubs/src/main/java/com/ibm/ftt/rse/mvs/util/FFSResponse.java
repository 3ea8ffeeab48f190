/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.rse.mvs.util;


import org.eclipse.dstore.core.model.DataElement;

/** The reply to a command. */
public class FFSResponse {
  private final boolean success;
  private final String message;
  private final int reason;
  private final Object results;
  private final String resultsForXML;
  private final DataElement status;

  /** A null status gets an empty one; a failure without a message gets an empty message. */
  public FFSResponse(boolean success, String message, int reason, Object results, String resultsForXML, DataElement status) {
    this.success = success;
    this.message = message == null && !success ? "" : message; //$NON-NLS-1$
    this.reason = reason;
    this.results = results;
    this.resultsForXML = resultsForXML;
    this.status = status != null ? status : new DataElement(null, "status", "done"); //$NON-NLS-1$ //$NON-NLS-2$
  }

  public boolean isSuccess() { return success; }
  public String getMessage() { return message; }
  public String getMessageString() { return message; }
  public int getReason() { return reason; }
  public Object getResults() { return results; }
  public String getResultsForXML() { return resultsForXML; }
  public DataElement getStatus() { return status; }
}
