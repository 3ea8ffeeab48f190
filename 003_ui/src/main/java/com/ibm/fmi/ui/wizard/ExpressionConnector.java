package com.ibm.fmi.ui.wizard;

/**
 * Class to represent a logical connector in a criteria expression (AND, OR).
 */
public class ExpressionConnector implements ICriteriaExpressionElement {

	public static final String AND = "AND"; //$NON-NLS-1$
	public static final String OR = "OR";	//$NON-NLS-1$
	private String value;
	
	public ExpressionConnector(String value) {
		if (value == null)
			throw new IllegalArgumentException();
		value = value.trim();
		// Matching is case-sensitive after trimming, so "and" is not stored.
		if (value.equals(AND) || value.equals(OR)) {
			this.value = value;
		}
	}
	
	public String toString() {
		return value;
	}
}
