package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelObject;

import org.eclipse.emf.common.util.EList;

/**
 * The <code>copybooks</code> element: the copybook libraries and members of a template.
 */
public class CopybooksType extends ModelObject {

	public EList<String> getLibrary() { return list("library"); } //$NON-NLS-1$
	public EList<MemberType> getMember() { return list("member"); } //$NON-NLS-1$
}
