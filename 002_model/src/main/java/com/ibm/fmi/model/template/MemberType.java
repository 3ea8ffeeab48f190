package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A <code>member</code> element: a copybook of a template.
 */
public class MemberType extends ModelObject {

	public String getName() { return get("name"); } //$NON-NLS-1$
	public void setName(String value) { set("name", value); } //$NON-NLS-1$
	public String getName01() { return get("name01"); } //$NON-NLS-1$
	public Sourcerangetype getSourcerange() { return get("sourcerange"); } //$NON-NLS-1$
	public void setName01(String value) { set("name01", value); } //$NON-NLS-1$
	public int getLib() { return get("lib"); } //$NON-NLS-1$
	public void setLib(int value) { set("lib", value); } //$NON-NLS-1$
	public void setRedefine(Redefinetype value) { set("redefine", value); } //$NON-NLS-1$
	public void setSourcerange(Sourcerangetype value) { set("sourcerange", value); } //$NON-NLS-1$
}
