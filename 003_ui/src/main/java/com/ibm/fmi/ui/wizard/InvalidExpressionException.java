/*
 * Carries a rejection message; as a direct Throwable subclass, catch (Exception) does not catch
 * it.
 */
package com.ibm.fmi.ui.wizard;

public class InvalidExpressionException extends Throwable {

	static final long serialVersionUID = 83838383;
	
	InvalidExpressionException(String message) {
		super(message);
	}
}
