package com.ibm.fmi.model.util;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Base of the typed objects of the template and edit models. The features are those of the
 * EClass the package of the model builds in code; the typed classes read and write them by name.
 */
public class ModelObject extends DynamicEObjectImpl {

	@SuppressWarnings("unchecked")
	protected <T> T get(String feature) {
		return (T) eGet(feature(feature));
	}

	protected void set(String feature, Object value) {
		eSet(feature(feature), value);
	}

	protected boolean isSet(String feature) {
		return eIsSet(feature(feature));
	}

	protected void unset(String feature) {
		eUnset(feature(feature));
	}

	protected <T> EList<T> list(String feature) {
		return get(feature);
	}

	private EStructuralFeature feature(String name) {
		return eClass().getEStructuralFeature(name);
	}
}
