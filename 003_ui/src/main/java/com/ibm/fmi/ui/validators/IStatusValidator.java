package com.ibm.fmi.ui.validators;

import org.eclipse.core.runtime.IStatus;

/**
 *  Selection validator that returns a Status object
 */
public interface IStatusValidator {
	/**
	 * Returns an IStatus rather than a message, so severity is kept.
	 */
	IStatus validate(Object value);
}
