/*
 * Creates the root, edit and record objects of edit documents, each by passing its class name and
 * the edit package to the inherited create method.
 */
package com.ibm.fmi.model.formatted;

import com.ibm.fmi.model.util.ModelFactory;

/**
 * Creates the objects of edit documents.
 */
public class FMNXEDITFactory extends ModelFactory {

	/**
	 * The shared instance, which FMNXEDITPackage also passes to its superclass when it is built.
	 */
	public static final FMNXEDITFactory eINSTANCE = new FMNXEDITFactory();

	public DocumentRoot createDocumentRoot() { return create(FMNXEDITPackage.eINSTANCE, "DocumentRoot"); } //$NON-NLS-1$
	public EditType createEditType() { return create(FMNXEDITPackage.eINSTANCE, "EditType"); } //$NON-NLS-1$
	public RecType createRecType() { return create(FMNXEDITPackage.eINSTANCE, "RecType"); } //$NON-NLS-1$
}
