package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A <code>translate</code> element: the translation table of a scramble.
 */
public class Translatetype extends ModelObject {

	public String getDsn() { return get("dsn"); } //$NON-NLS-1$
	public boolean isSetIncol() { return isSet("incol"); } //$NON-NLS-1$
	public boolean isSetOutcol() { return isSet("outcol"); } //$NON-NLS-1$
	public void setDsn(String value) { set("dsn", value); } //$NON-NLS-1$
	public int getIncol() { return get("incol"); } //$NON-NLS-1$
	public void setIncol(int value) { set("incol", value); } //$NON-NLS-1$
	public int getOutcol() { return get("outcol"); } //$NON-NLS-1$
	public void setOutcol(int value) { set("outcol", value); } //$NON-NLS-1$
}
