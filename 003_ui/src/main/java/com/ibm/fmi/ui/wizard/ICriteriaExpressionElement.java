package com.ibm.fmi.ui.wizard;

/**
 * When building a CriteriaExpression object, this interface
 * is used to represent a single element in that expression.
 */
public interface ICriteriaExpressionElement {
}
