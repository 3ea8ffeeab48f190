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
	/** The kind of scrambling, one of the SCRAMBLETYPE codes of the user interface (1 random, 2 repeatable, 3 translate, 4 exit). */
	public int getType() { return get("type"); } //$NON-NLS-1$
	public void setType(int value) { set("type", value); } //$NON-NLS-1$
	public void setExitprog(Exitprogtype value) { set("exitprog", value); } //$NON-NLS-1$
	public void setRange(Rangetype value) { set("range", value); } //$NON-NLS-1$
	public void setTranslate(Translatetype value) { set("translate", value); } //$NON-NLS-1$
	public void setValue(Valuetype value) { set("value", value); } //$NON-NLS-1$
}
