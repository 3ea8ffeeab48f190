package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

import org.eclipse.emf.common.util.EList;

/**
 * A <code>value</code> element: the values of a scramble, listed or read from a data set.
 */
public class Valuetype extends ModelObject {

	public String getDsn() { return get("dsn"); } //$NON-NLS-1$
	public boolean isSetOutcol() { return isSet("outcol"); } //$NON-NLS-1$
	public void setDsn(String value) { set("dsn", value); } //$NON-NLS-1$
	public int getOutcol() { return get("outcol"); } //$NON-NLS-1$
	public void setOutcol(int value) { set("outcol", value); } //$NON-NLS-1$
	public EList<String> getSval() { return list("sval"); } //$NON-NLS-1$
}
