package com.ibm.fmi.ui.wizard;

import com.ibm.fmi.model.TemplateLayout;
import com.ibm.fmi.ui.UiPlugin;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.eclipse.swt.graphics.Point;

/**
 * This class represents a criteria expression as a list of expression
 * elements.
 */
public class CriteriaExpression {

	/**
	 * Elements in display order. toString joins them with single spaces, and the offset lookups
	 * below assume that same spacing.
	 */
	private ArrayList<ICriteriaExpressionElement> expressionElements;
	/**
	 * Per-kind counts, kept in step by add, insertBefore, insertAfter, remove and clear.
	 * getBasicExpressions sizes its result from basicExpressionCount.
	 */
	private int basicExpressionCount;
	private int connectorCount;
	private int lParenCount;
	private int rParenCount;
	
	/**
	 * Constructs an empty CriteriaExpression.
	 */
	public CriteriaExpression() {
		expressionElements = new ArrayList<ICriteriaExpressionElement>();
		basicExpressionCount = 0;
		connectorCount = 0;
		lParenCount = 0;
		rParenCount = 0;
	}
	
	/**
	 * Copies the given elements in order. A null array gives an empty expression.
	 */
	public CriteriaExpression(ICriteriaExpressionElement[] basics) {
		expressionElements = new ArrayList<ICriteriaExpressionElement>();
		if (basics == null) {
			return;
		} 
		for (int i = 0; i < basics.length; i++) {
			internalAdd(basics[i]);
		}
	}

	/**
	 * Adds an expression element to this criteria expression.
	 * @param element
	 */
	public void add(ICriteriaExpressionElement element) {
		if (element == null)
			return;
		internalAdd(element);
	}
    
	/**
	 * Removes a expression element to this criteria expression.
	 * @param element
	 */
	public void remove(ICriteriaExpressionElement element) {
		if (element == null)
			return;
		// Counts change only when the element was present. List removal uses equals and drops the
		// first match only.
		if (expressionElements.remove(element)) {
			decrementCount(element);
		}
	}

	private void decrementCount(ICriteriaExpressionElement element) {
		if (element instanceof BasicExpression)
			basicExpressionCount--;
		if (element instanceof ExpressionConnector)
			connectorCount--;
		if (element instanceof GroupStart)
			lParenCount--;
		if (element instanceof GroupEnd)
			rParenCount--;		
	}

	private void incrementCount(ICriteriaExpressionElement element) {
		if (element instanceof BasicExpression)
			basicExpressionCount++;
		if (element instanceof ExpressionConnector)
			connectorCount++;
		if (element instanceof GroupStart)
			lParenCount++;
		if (element instanceof GroupEnd)
			rParenCount++;		
	}
	
	
	/**
	 * Inserts an element into the criteria string.
	 * @param index - refers to the element in the existing string.
	 * The newly inserted element will be placed before the existing element.
	 * @param toInsert - the new element to insert.
	 */
	public void insertBefore(ICriteriaExpressionElement index, ICriteriaExpressionElement toInsert) {
		// Unlike add and remove, a null argument is rejected here. An anchor not in the list is
		// ignored.
		if (index == null || toInsert == null)
			throw new IllegalArgumentException();
		int itemIndex = expressionElements.indexOf(index);
		if (itemIndex == -1)
			return;
		// Reached only once the anchor is found, so a missing anchor leaves counts and list
		// unchanged.
		incrementCount(toInsert);
		expressionElements.add(itemIndex, toInsert);
	}
	
	/**
	 * Inserts an element into the criteria string.
	 * @param index - refers to the element in the existing string.
	 * The newly inserted element will be placed directly after the existing element.
	 * @param toInsert - the new element to insert.
	 */
	public void insertAfter(ICriteriaExpressionElement index, ICriteriaExpressionElement toInsert) {
		if (index == null || toInsert == null)
			throw new IllegalArgumentException();
		int itemIndex = expressionElements.indexOf(index);
		if (itemIndex == -1)
			return;
		incrementCount(toInsert);
		expressionElements.add(itemIndex + 1, toInsert);
	}
	
	/**
	 * Validates the expression.
	 * @return - null if the expression is valid, otherwise an error string.
	 */
	public String validateExpression() {
		// Quick check to make sure all parens are matched.
		if (lParenCount != rParenCount) {
			return (UiPlugin.getString("CriteriaExpression.UnmatchedParen"));
		}
	
		// Equal counts still allow orderings such as ") (", so a structural check follows.
		return internalValidateExpression(expressionElements);
	}
	
	/**
	 * Expects operands and connectors to alternate, starting with an operand. A parenthesised
	 * group counts as one operand and is checked recursively. Returns the first error message, or
	 * null; an empty list is valid.
	 */
	private String internalValidateExpression(ArrayList<ICriteriaExpressionElement> criteria) {
		
		if (criteria.size() == 0)
			return null;
		
		// Elements are consumed from the front, so work on a copy and leave the caller's list
		// intact.
		ArrayList<ICriteriaExpressionElement> clonedElements = (ArrayList<ICriteriaExpressionElement>)criteria.clone();
		// True while an operand (basic expression or group) is expected, false while a connector
		// is expected.
		boolean basicExpression = true;  
		ICriteriaExpressionElement lastElement = null;
		
		while(true) {
			
			ICriteriaExpressionElement element = clonedElements.remove(0);
			
			// A ")" is consumed only by the group scan below, so one seen here has no matching
			// "(".
			if (element instanceof GroupEnd)
				return UiPlugin.getString("CriteriaExpression.OutOfPlaceParen"); //$NON-NLS-1$
			
			if (element instanceof GroupStart) {
				
				// Nesting depth, so that an inner ")" doesn't end this group. Example: "( ( a ) )"
				// collects "( a )" and stops at the last ")".
				int openCount = 1;
				if (basicExpression == false)
					return UiPlugin.getString("CriteriaExpression.ConnectorExpected"); //$NON-NLS-1$
				ArrayList<ICriteriaExpressionElement> newList = new ArrayList<ICriteriaExpressionElement>();
				// If the list runs out before the depth returns to zero, the group ends at the end
				// of the list.
				while(clonedElements.isEmpty() == false) {
					element = clonedElements.remove(0);
					if (element instanceof GroupStart)
						openCount++;
					if (element instanceof GroupEnd) {
						if (--openCount == 0) {
							break;
						}
					}
					newList.add(element);
				}
				
				// "( )" has nothing between the parens.
				if (newList.isEmpty())
					return UiPlugin.getString("CriteriaExpression.EmptyParen"); //$NON-NLS-1$
				
				String result;
			    if ((result = internalValidateExpression(newList)) != null) {
			    	return result;
			    }			
			} else {
				if (element instanceof BasicExpression && basicExpression == false)
					return (UiPlugin.getString("CriteriaExpression.FieldExprOutOfPlace")); //$NON-NLS-1$
				if (element instanceof ExpressionConnector && basicExpression == true)
					return (UiPlugin.getString("CriteriaExpression.ConnOutOfPlace")); //$NON-NLS-1$
			}

			// The next element must be the other kind.
			basicExpression = !basicExpression;
			lastElement = element;
			if (clonedElements.isEmpty())
				break;
		}

		// The list may end only after an operand, so "a AND" fails here.
		if (lastElement instanceof ExpressionConnector)
			return (UiPlugin.getString("CriteriaExpression.DanglingConnector")); //$NON-NLS-1$
		return null;
	}
	
	public BasicExpression[] getBasicExpressions() {
		if (basicExpressionCount == 0)
			return new BasicExpression[0];
		BasicExpression[] result = new BasicExpression[basicExpressionCount];
		int basicExpressionSub = 0;
		// Stops once basicExpressionCount matches are found, so the result relies on that count.
		for (int i = 0; i < expressionElements.size() && basicExpressionSub < basicExpressionCount; i++) {
			if (expressionElements.get(i) instanceof BasicExpression)
				result[basicExpressionSub++] = (BasicExpression)expressionElements.get(i);
		}
		return result;
	}
	
	public ICriteriaExpressionElement[] getAll() {
		// A new array, so changing it does not alter this expression.
		ICriteriaExpressionElement[] result = new ICriteriaExpressionElement[expressionElements.size()];
		for (int i = 0; i < expressionElements.size(); i++) {
			result[i] = expressionElements.get(i);
		}
		return result;
	}

	private void internalAdd(ICriteriaExpressionElement element) {
		incrementCount(element);
		expressionElements.add(element);
	}

	public int getBasicExpressionCount() { return basicExpressionCount; }
	
	public void moveUp(ICriteriaExpressionElement element) {
		
		if (element == null)
			return;
		
		int itemIndex = expressionElements.indexOf(element);
		// Index 0 is already first and -1 means absent. Both leave the list unchanged.
		if (itemIndex <= 0)
			return;
		
		ICriteriaExpressionElement removed = expressionElements.remove(itemIndex);
		expressionElements.add(itemIndex - 1, removed);
	}
	
	public void moveDown(ICriteriaExpressionElement element) {

		if (element == null)
			return;
		
		int itemIndex = expressionElements.indexOf(element);
		if (itemIndex == -1)
			return;
		
		if (itemIndex == expressionElements.size() - 1)
			return;
		
		ICriteriaExpressionElement removed = expressionElements.remove(itemIndex);
		expressionElements.add(itemIndex + 1, removed);
	}
	
	/**
	 * Tokens are split on spaces only, so "(a" is one token and is rejected. A null expression
	 * fails at trim.
	 */
	public void setExpression(String expression, TemplateLayout layout) throws InvalidExpressionException {
		// Trim the string.
		expression = expression.trim();
		
		// Tokenize the string by space.
		StringTokenizer st = new StringTokenizer(expression, " "); //$NON-NLS-1$
		
		// Validate each token.  If anything is wrong, throw an exception.
		String token = null;
		while(st.hasMoreTokens()) { 
			token = st.nextToken();
			// The first rejected token throws InvalidExpressionException with its message.
			String invalid = validateToken(token, layout);
			if (invalid != null) {
				throw new InvalidExpressionException(invalid);
			}
		}
		st = new StringTokenizer(expression, " "); //$NON-NLS-1$
		while(st.hasMoreTokens()) { 
			token = st.nextToken();
		}
	}
	
	private void buildExpressionFromString() throws InvalidExpressionException {}
	
	/**
	 * "&" and "|" are stored as AND and OR. Any other token returns an error message and adds
	 * nothing.
	 */
	private String addTokenToExpression(String token, TemplateLayout layout) {

		if (token.equals("(")) { //$NON-NLS-1$
			expressionElements.add(new GroupStart());
			return null;
		} else if (token.equals(")")) { //$NON-NLS-1$
			expressionElements.add(new GroupEnd());
			return null;
		} else if (token.equals("AND") || token.equals("&")) { //$NON-NLS-1$ //$NON-NLS-2$
			expressionElements.add(new ExpressionConnector("AND")); //$NON-NLS-1$
			return null;
		} else if (token.equals("OR") || token.equals("|")) { //$NON-NLS-1$ //$NON-NLS-2$
			expressionElements.add(new ExpressionConnector("OR")); //$NON-NLS-1$
			return null;
		} else {
			return UiPlugin.getString("CriteriaExpression.InvalidItem"); //$NON-NLS-1$
		}
	}
	
	/**
	 * Returns null when accepted, otherwise a localised message. Matching is case-sensitive, so
	 * "and" passes only if it is a field header or an operator.
	 */
	private static String validateToken(String token, TemplateLayout layout) {
		
		/* Test the token.  It must either be:
		 * 1. a ( or )
		 * 2. AND, OR (or their shorthand equivalents)
		 * 3. a field reference from the field metadata
		 * 4. an operator from the FMOperator list.
		 */
		
		if (token.equals("(")) { //$NON-NLS-1$
			return null;
		} else if (token.equals(")")) { //$NON-NLS-1$
			return null;
		} else if (token.equals("AND") || token.equals("&")) { //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		} else if (token.equals("OR") || token.equals("|")) { //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		} else {
			for (String fieldNames : layout.getFieldHeaders()){
				if (fieldNames.equals(token)) {
					return null;
				}
			}
			for (String operator : FMOperator.operators) {
				if (operator.equals(token)) {
					return null;
				}
			}
			return UiPlugin.getString("CriteriaExpression.InvalidToken"); //$NON-NLS-1$
		}

	}
	
	public void clear() {
		expressionElements.clear();
		basicExpressionCount = 0;
		connectorCount = 0;
		lParenCount = 0;
		rParenCount = 0;
	}
	
	/**
	 * Elements are separated by one space with no trailing space. The offset methods below count
	 * positions in this format.
	 */
	public String toString() {
		String result = new String();
		for (int i = 0; i < expressionElements.size(); i++) {
			result += expressionElements.get(i) + " "; //$NON-NLS-1$
		}
		result = result.trim();
		return result;
	}
	
	public String getExpressionWithReferenceNumbers() {
		String result = new String();
		for (ICriteriaExpressionElement expressionElement : expressionElements) {
			if (expressionElement instanceof BasicExpression)
				result += ((BasicExpression)expressionElement).toStringWithReferenceNumber() + " "; //$NON-NLS-1$
			else
				result += expressionElement + " "; //$NON-NLS-1$
		}
		result = result.trim();
		return result;
	}

	public ICriteriaExpressionElement getExpressionElementFromIndex(int stringIndex) {
		/* Get the length/(start/end) points for each element.
		 * As you cycle through the elements, check to see if the index is within one of the
		 * ranges.  If it is, then you have found the desired element.  If no element is found
		 * or the expression is empty, return null.  
		 */
		if (expressionElements.size() == 0)
			return null;
		if (stringIndex < 0)
			return null;
		// Each element spans its text plus one separator. Example: in "( a )", offsets 0-1 give
		// "(", 2-3 give "a" and 4-5 give ")". Offsets past the end give null.
		int charCount = 0;
		for (int i = 0; i < expressionElements.size(); i++) {
			charCount += expressionElements.get(i).toString().length() + 1;
			if (stringIndex < charCount)
				return expressionElements.get(i);
		}
		return null;
	}
	
	public ICriteriaExpressionElement[] getExpressionElementsFromSelection(int start, int length) {
		if (start < 0)
			return null;
		
		return null;
	}
	
	/**
	 * x is the element's start offset and y is one past its trailing space. Example: in "AND b",
	 * index 1 gives (0,4).
	 */
	public Point getElementEndPoints(int stringIndex) {
		if (stringIndex < 0)
			return null;
		if (expressionElements.isEmpty() == true)
			return null;
		int start;
		int end;
		start = end = 0;
		Point point = new Point(0,0);
		for (int i = 0; i < expressionElements.size(); i++) {
			start = end;
			end += expressionElements.get(i).toString().length() + 1;
			if (stringIndex < end) {
				point.x = start;
				point.y = end;
				return point;
			}
		}
		return null;
	}
	
	/**
	 * Same span, found by element. The first element equal to the argument wins.
	 */
	public Point getElementEndPoints(ICriteriaExpressionElement element) {
		if (element == null)
			return null;
		if (expressionElements.isEmpty() == true)
			return null;
		int start;
		int end;
		start = end = 0;
		Point point = new Point(0,0);
		for (int i = 0; i < expressionElements.size(); i++) {
			ICriteriaExpressionElement listElement = expressionElements.get(i);
			start = end;
			end += listElement.toString().length() + 1;
			if (listElement.equals(element)) {
				point.x = start;
				point.y = end;
				return point;
			}
		}
		return null;
	}
}
