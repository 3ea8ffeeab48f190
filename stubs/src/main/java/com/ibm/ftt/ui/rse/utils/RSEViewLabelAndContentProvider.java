/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.rse.utils;

public class RSEViewLabelAndContentProvider extends org.eclipse.jface.viewers.LabelProvider implements org.eclipse.jface.viewers.ITreeContentProvider {
  public RSEViewLabelAndContentProvider(boolean fileMode) {}
  public Object[] getChildren(Object e) { return null; }
  public Object[] getElements(Object e) { return null; }
  public Object getParent(Object e) { return null; }
  public boolean hasChildren(Object e) { return false; }
}
