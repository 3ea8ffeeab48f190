package com.ibm.fmi.model.exception;

/**
 * Base of the checked exceptions of the model. Callers add context to the message as the
 * exception travels up, for example the field or record index it happened at.
 */
@SuppressWarnings("serial")
public class FMIException extends Exception {

	private String message;

	public FMIException() {
	}

	public FMIException(String message) {
		this.message = message;
	}

	public void addToMessage(String text) {
		message = (message == null) ? text : message + text;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
