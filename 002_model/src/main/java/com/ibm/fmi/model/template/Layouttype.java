package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

import org.eclipse.emf.common.util.EList;

/**
 * A <code>layout</code> element: one record layout, identified by the reference of its first symbol.
 */
public class Layouttype extends ModelObject {

	public int getId() { return get("id"); } //$NON-NLS-1$
	public EList<Symboltype> getSymbol() { return list("symbol"); } //$NON-NLS-1$
}
