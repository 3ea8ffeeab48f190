package com.ibm.fmi.ui.wizard;

/**
 *  Class to represent a group (parenthesis) end in a criteria expression.
 */
public class GroupEnd implements ICriteriaExpressionElement {
	/**
	 * The offset lookups in CriteriaExpression count this one-character text plus a separator
	 * space.
	 */
	public String toString() {
		return ")"; //$NON-NLS-1$
	}
}
