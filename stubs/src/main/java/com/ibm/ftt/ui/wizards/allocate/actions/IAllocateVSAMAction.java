/* Stand-in for the host's API (z/OS tooling layer, RSE, DStore): written from the project's callers only; not the vendor's code. */
package com.ibm.ftt.ui.wizards.allocate.actions;

/** An allocate action for VSAM clusters: the host asks it whether the selection can be allocated from. */
public interface IAllocateVSAMAction {
  boolean getEnabled(Object[] currentlySelected);
}
