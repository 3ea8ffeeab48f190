package com.ibm.fmi.model.util;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Factory of a model built by a {@link ModelPackage}: every EClass is created as an instance of
 * its typed Java class, also when a document is loaded, and enumeration values are the Java enum
 * constants.
 */
public class ModelFactory extends EFactoryImpl {

	@Override
	public EObject create(EClass eClass) {
		try {
			ModelObject object = (ModelObject) eClass.getInstanceClass().getDeclaredConstructor().newInstance();
			object.eSetClass(eClass);
			return object;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(eClass.getName(), e);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> T create(EPackage ePackage, String className) {
		return (T) create((EClass) ePackage.getEClassifier(className));
	}

	@Override
	public Object createFromString(EDataType eDataType, String value) {
		Object result = super.createFromString(eDataType, value);
		return eDataType instanceof EEnum ? ((EEnumLiteral) result).getInstance() : result;
	}
}
