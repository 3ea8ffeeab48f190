package com.ibm.fmi.ui.providers;

import com.ibm.fmi.ui.util.ErrorTracker;
import com.ibm.fmi.ui.util.ItemValidationError;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows of the validation error viewer: the errors an ErrorTracker holds, ordered by item code.
 */
public class ValidationErrorViewContentProvider implements IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		ItemValidationError[] errors = ((ErrorTracker) inputElement).getAll();
		return errors == null ? new Object[0] : errors;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
