package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A <code>createc</code> element: how data is created for an alphanumeric field.
 */
public class CreateCtype extends ModelObject {

	public ActType getAct() { return get("act"); } //$NON-NLS-1$
	public boolean isSetAct() { return isSet("act"); } //$NON-NLS-1$
	public String getFiller() { return get("filler"); } //$NON-NLS-1$
	public String getPattern() { return get("pattern"); } //$NON-NLS-1$
	public String getStart() { return get("start"); } //$NON-NLS-1$
	public boolean isRepeat() { return get("repeat"); } //$NON-NLS-1$
	public boolean isSetRepeat() { return isSet("repeat"); } //$NON-NLS-1$
	public void setFiller(String value) { set("filler", value); } //$NON-NLS-1$
	public void setPattern(String value) { set("pattern", value); } //$NON-NLS-1$
	public void setStart(String value) { set("start", value); } //$NON-NLS-1$
	public void setRepeat(boolean value) { set("repeat", value); } //$NON-NLS-1$
}
