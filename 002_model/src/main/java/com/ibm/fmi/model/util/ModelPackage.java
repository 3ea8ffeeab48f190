package com.ibm.fmi.model.util;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

/**
 * The metamodel of an XML document, built in code. Every feature carries its XML name (the
 * feature name in lower case) as extended metadata; the package has no namespace, and its
 * document root holds the root element.
 */
public abstract class ModelPackage extends EPackageImpl {

	protected static final EClassifier STRING = EcorePackage.Literals.ESTRING;
	protected static final EClassifier INT = EcorePackage.Literals.EINT;
	protected static final EClassifier BOOLEAN = EcorePackage.Literals.EBOOLEAN;

	private static final ExtendedMetaData META = ExtendedMetaData.INSTANCE;
	private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;

	protected ModelPackage(String name, ModelFactory factory) {
		setName(name);
		setNsPrefix(name);
		setNsURI("http:///com/ibm/fmi/model/" + name + ".ecore"); //$NON-NLS-1$ //$NON-NLS-2$
		setEFactoryInstance(factory);
		META.setQualified(this, false);
	}

	/** Adds the EClass of a typed class; the order of the calls gives the classifier ids. */
	protected EClass addClass(Class<? extends ModelObject> type) {
		EClass eClass = ECORE.createEClass();
		eClass.setName(type.getSimpleName());
		eClass.setInstanceClass(type);
		getEClassifiers().add(eClass);
		return eClass;
	}

	protected <E extends Enum<E> & Enumerator> EEnum addEnum(Class<E> type) {
		EEnum eEnum = ECORE.createEEnum();
		eEnum.setName(type.getSimpleName());
		eEnum.setInstanceClass(type);
		for (E constant : type.getEnumConstants()) {
			EEnumLiteral literal = ECORE.createEEnumLiteral();
			literal.setName(constant.getName());
			literal.setLiteral(constant.getLiteral());
			literal.setValue(constant.getValue());
			literal.setInstance(constant);
			eEnum.getELiterals().add(literal);
		}
		getEClassifiers().add(eEnum);
		return eEnum;
	}

	/** Makes the class the document root whose only element is the root of the document. */
	protected void documentRoot(EClass root, String element, EClass type) {
		META.setName(root, ""); //$NON-NLS-1$
		META.setContentKind(root, ExtendedMetaData.MIXED_CONTENT);
		contain(root, element, type, false);
	}

	/** Adds XML attributes of one type. */
	protected void attributes(EClass eClass, EClassifier type, boolean unsettable, String... names) {
		for (String name : names) {
			EAttribute attribute = ECORE.createEAttribute();
			attribute.setEType(type);
			attribute.setUnsettable(unsettable);
			add(eClass, attribute, name, ExtendedMetaData.ATTRIBUTE_FEATURE);
		}
	}

	/** Adds a list of text elements. */
	protected void elements(EClass eClass, String name) {
		EAttribute attribute = ECORE.createEAttribute();
		attribute.setEType(STRING);
		attribute.setUpperBound(-1);
		add(eClass, attribute, name, ExtendedMetaData.ELEMENT_FEATURE);
	}

	/** Adds a contained element, or a list of them. */
	protected void contain(EClass eClass, String name, EClass type, boolean many) {
		EReference reference = ECORE.createEReference();
		reference.setEType(type);
		reference.setContainment(true);
		reference.setUpperBound(many ? -1 : 1);
		add(eClass, reference, name, ExtendedMetaData.ELEMENT_FEATURE);
	}

	private void add(EClass eClass, EStructuralFeature feature, String name, int kind) {
		feature.setName(name);
		eClass.getEStructuralFeatures().add(feature);
		META.setFeatureKind(feature, kind);
		META.setName(feature, name.toLowerCase());
	}
}
