package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A <code>scramble</code> element: how the data of a field is scrambled.
 */
public class Scrambletype extends ModelObject {

	public Exitprogtype getExitprog() { return get("exitprog"); } //$NON-NLS-1$
	public Rangetype getRange() { return get("range"); } //$NON-NLS-1$
	public Translatetype getTranslate() { return get("translate"); } //$NON-NLS-1$
	public Valuetype getValue() { return get("value"); } //$NON-NLS-1$
}
