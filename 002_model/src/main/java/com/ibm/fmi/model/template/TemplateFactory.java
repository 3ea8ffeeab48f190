/*
 * Builds the objects of a template document: each create method asks ModelFactory's inherited
 * create for an instance of a class that TemplatePackage defines, and returns it typed.
 */
package com.ibm.fmi.model.template;

import com.ibm.fmi.model.util.ModelFactory;

/**
 * Creates the objects of template documents.
 */
public class TemplateFactory extends ModelFactory {

	/**
	 * TemplatePackage's constructor passes this instance to its superclass, which ties the package
	 * and the factory together through their two eINSTANCE fields.
	 */
	public static final TemplateFactory eINSTANCE = new TemplateFactory();

	/**
	 * Each string matches the simple name of a class that TemplatePackage registers with addClass;
	 * this class reads TemplatePackage.eINSTANCE only when a create method runs.
	 */
	public DocumentRoot createDocumentRoot() { return create(TemplatePackage.eINSTANCE, "DocumentRoot"); } //$NON-NLS-1$
	public TemplateType createTemplateType() { return create(TemplatePackage.eINSTANCE, "TemplateType"); } //$NON-NLS-1$
	public CopybooksType createCopybooksType() { return create(TemplatePackage.eINSTANCE, "CopybooksType"); } //$NON-NLS-1$
	public MemberType createMemberType() { return create(TemplatePackage.eINSTANCE, "MemberType"); } //$NON-NLS-1$
	public Redefinetype createRedefinetype() { return create(TemplatePackage.eINSTANCE, "Redefinetype"); } //$NON-NLS-1$
	public Symboltype createSymboltype() { return create(TemplatePackage.eINSTANCE, "Symboltype"); } //$NON-NLS-1$
	public CreateCtype createCreateCtype() { return create(TemplatePackage.eINSTANCE, "CreateCtype"); } //$NON-NLS-1$
	public CreateNtype createCreateNtype() { return create(TemplatePackage.eINSTANCE, "CreateNtype"); } //$NON-NLS-1$
	public Scrambletype createScrambletype() { return create(TemplatePackage.eINSTANCE, "Scrambletype"); } //$NON-NLS-1$
	/**
	 * Valuetype, Rangetype, Translatetype and Exitprogtype are the children that a Scrambletype
	 * holds through its four single containments.
	 */
	public Valuetype createValuetype() { return create(TemplatePackage.eINSTANCE, "Valuetype"); } //$NON-NLS-1$
	public Rangetype createRangetype() { return create(TemplatePackage.eINSTANCE, "Rangetype"); } //$NON-NLS-1$
	public Translatetype createTranslatetype() { return create(TemplatePackage.eINSTANCE, "Translatetype"); } //$NON-NLS-1$
	public Exitprogtype createExitprogtype() { return create(TemplatePackage.eINSTANCE, "Exitprogtype"); } //$NON-NLS-1$
	public Sourcerangetype createSourcerangetype() { return create(TemplatePackage.eINSTANCE, "Sourcerangetype"); } //$NON-NLS-1$
}
