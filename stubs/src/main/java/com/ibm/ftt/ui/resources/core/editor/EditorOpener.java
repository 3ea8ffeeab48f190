/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.resources.core.editor;

import host.standin.Opener;

/** Opens data sets and members through the registered editor openers (see host.standin.Opener). */
public class EditorOpener {
  private static final EditorOpener INSTANCE = new EditorOpener();
  public static EditorOpener getInstance() { return INSTANCE; }
  public void browse(Object element) throws Exception { Opener.open(element, null, true); }
}
