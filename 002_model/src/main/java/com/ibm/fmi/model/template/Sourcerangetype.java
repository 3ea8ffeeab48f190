package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A <code>sourcerange</code> element: the part of a copybook that is used.
 */
public class Sourcerangetype extends ModelObject {

	public int getFromstmt() { return get("fromstmt"); } //$NON-NLS-1$
	public int getTostmt() { return get("tostmt"); } //$NON-NLS-1$
	public void setFromstmt(int value) { set("fromstmt", value); } //$NON-NLS-1$
	public void setTostmt(int value) { set("tostmt", value); } //$NON-NLS-1$
	public void setFromstr(String value) { set("fromstr", value); } //$NON-NLS-1$
	public void setTostr(String value) { set("tostr", value); } //$NON-NLS-1$
}
