package com.ibm.fmi.ui.wizard;

/**
 * Class to represent a group (parenthesis) start in a criteria expression.
 */
public class GroupStart implements ICriteriaExpressionElement {
	/**
	 * The offset lookups in CriteriaExpression count this one-character text plus a separator
	 * space.
	 */
	public String toString() {
		return "("; //$NON-NLS-1$
	}
}
