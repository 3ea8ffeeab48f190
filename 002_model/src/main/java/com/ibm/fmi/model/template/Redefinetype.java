package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

/**
 * A <code>redefine</code> element: how a copybook redefines the previous ones.
 */
public class Redefinetype extends ModelObject {

	public void setChglvl(boolean value) { set("chglvl", value); } //$NON-NLS-1$
	public void setOffset(boolean value) { set("offset", value); } //$NON-NLS-1$
	public void setName(String value) { set("name", value); } //$NON-NLS-1$
	public void setLevel(int value) { set("level", value); } //$NON-NLS-1$
}
