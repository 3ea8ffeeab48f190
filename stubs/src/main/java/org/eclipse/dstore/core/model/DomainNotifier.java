/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package org.eclipse.dstore.core.model;

/** Uploads complete before replaceFile returns, so listeners are never notified. */
public class DomainNotifier {
  public void addDomainListener(org.eclipse.dstore.extra.IDomainListener l) {}
  public void removeDomainListener(org.eclipse.dstore.extra.IDomainListener l) {}
}
