package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * An <code>exitprog</code> element: the exit program of a scramble.
 */
public class Exitprogtype extends ModelObject {

	public String getName() { return get("name"); } //$NON-NLS-1$
	public void setName(String value) { set("name", value); } //$NON-NLS-1$
}
