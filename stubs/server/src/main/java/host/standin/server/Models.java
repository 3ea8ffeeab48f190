/* Stand-in for the host's record-editing server (not the vendor's code): access to the project's models. */
package host.standin.server;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Creates and fills the objects of the project's template and edit models by their feature names,
 * also the features the typed classes have no setter for, so that the server writes the one XML
 * format the client reads (through the models' serialize utilities).
 */
final class Models {

	private Models() {
	}

	static EObject create(EPackage ePackage, String eClass) {
		return EcoreUtil.create((EClass) ePackage.getEClassifier(eClass));
	}

	static void set(EObject object, String feature, Object value) {
		object.eSet(object.eClass().getEStructuralFeature(feature), value);
	}

	static Object get(EObject object, String feature) {
		return object.eGet(object.eClass().getEStructuralFeature(feature));
	}
}
