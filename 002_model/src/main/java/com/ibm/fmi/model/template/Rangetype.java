package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A <code>range</code> element: the range of a scramble.
 */
public class Rangetype extends ModelObject {

	public int getMin() { return get("min"); } //$NON-NLS-1$
	public boolean isSetMin() { return isSet("min"); } //$NON-NLS-1$
	public int getMax() { return get("max"); } //$NON-NLS-1$
	public boolean isSetMax() { return isSet("max"); } //$NON-NLS-1$
	public void setMin(int value) { set("min", value); } //$NON-NLS-1$
	public void setMax(int value) { set("max", value); } //$NON-NLS-1$
}
