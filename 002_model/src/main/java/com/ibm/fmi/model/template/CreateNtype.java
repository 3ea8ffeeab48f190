package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A <code>createn</code> element: how data is created for a numeric field.
 */
public class CreateNtype extends ModelObject {

	public boolean isSetEnd() { return isSet("end"); } //$NON-NLS-1$
	public boolean isSetInc() { return isSet("inc"); } //$NON-NLS-1$
	public String getStart() { return get("start"); } //$NON-NLS-1$
	public void setStart(String value) { set("start", value); } //$NON-NLS-1$
	public String getEnd() { return get("end"); } //$NON-NLS-1$
	public void setEnd(String value) { set("end", value); } //$NON-NLS-1$
	public String getInc() { return get("inc"); } //$NON-NLS-1$
	public void setInc(String value) { set("inc", value); } //$NON-NLS-1$
}
