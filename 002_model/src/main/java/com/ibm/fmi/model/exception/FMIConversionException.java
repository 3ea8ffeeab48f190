package com.ibm.fmi.model.exception;

/** This exception represents a conversion error of some kind
 * 
 *
 */
public class FMIConversionException extends FMIException {

	/**
	 * Extends FMIException directly, not FMIModelException, so a handler that catches only
	 * FMIModelException does not catch this.
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**Constructor for the FMIConversionException
	 */
	public FMIConversionException() {
		// The message is left to the no-argument constructor of FMIException.
		super();
	}

	/** Constructor for the FMIConversionException with a message
	 * @param message The exception message
	 */
	public FMIConversionException(String message) {
		super(message);
	}
}
