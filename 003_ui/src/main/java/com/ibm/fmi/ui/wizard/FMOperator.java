/*
 * Maps comparison operator spellings to positions in one fixed table. An instance holds only that
 * position, and either constructor checks it first. `toString` gives back the spelling as stored,
 * while `toCriteriaString` folds synonymous spellings onto one form.
 */
package com.ibm.fmi.ui.wizard;

/**
 * This class represents an operator used in criteria expressions.
 * Each operator can be represented as an integer value or an equivalent string.
 */
public class FMOperator {

	/**
	 * A spelling's index in this table is the operator's int value, and synonyms sit side by side,
	 * e.g. "EQ" at 1 beside "=" at 0.
	 */
	public static final String operators[] = {"=", "EQ", "\\=", "\u00ac=", "/=", "NE", ">", "GT", "<", "LT", "><", "<>", ">=", "GE", "\\<", "\u00ac<", "<=", "LE", "\\>", "\u00ac>", "==", "\\==", "\u00ac==", "/==", ">>", "<<", ">>=", "\\<<", "\u00ac<<", "<<="}; //$NON-NLS-1$ //$NON-NLS-2$
	public static final String OP_EQUAL = operators[0];
	public static final String OP_NOT_EQUAL = operators[3];
	
	public static final int DEFAULT_VALID_OPERATOR = 0; 
	
	public int value;
	
	public FMOperator(int value) {
		boolean valid = validateValue(value);
		if (valid == false)
			throw new IllegalArgumentException();
		this.value = value;
	}
	
	/**
	 * Trims before matching, so " GE " yields 13; a null argument throws NullPointerException from
	 * trim.
	 */
	public FMOperator(String stringRep) {
		stringRep = stringRep.trim();
		int valid = validateString(stringRep);
		if (valid == -1)
			throw new IllegalArgumentException();
		value = valid;
	}
	
	public static boolean validateValue(int value) {
		if (value < 0 || value >= operators.length)
			return false;
		return true;
	}
	
	/**
	 * Returns the index of the first exact, case-sensitive match, or -1; since every entry is 1 to
	 * 3 characters, the length check only rejects early.
	 */
	public static int validateString(String stringRep) {
		if (stringRep.length() > 3 || stringRep.length() < 1)
			return -1;
		for (int i = 0; i < operators.length; i++) {
			if ((operators[i]).equals(stringRep))
				return i;
		}
		return -1;
	}
	
	public String toString() {
		return operators[value];
	}
	
	/**
	 * E.g. value 1 ("EQ") yields "=", and value 5 ("NE") yields operators[3], the same string as
	 * OP_NOT_EQUAL; the final null branch is reached only for negative values.
	 */
	public String toCriteriaString() {
		
		// Maps synonymous operators onto the form used in criteria strings.
		if (value == 0 || value == 1)
			return operators[0];
		else if (value >= 2 && value <= 4)
			return operators[value];
		else if (value == 5)
			return operators[3];
		else if (value == 6 || value == 7)
			return operators[6];
		else if (value == 8 || value == 9)
			return operators[8];
		else if (value == 10 || value == 11)
			return operators[value];
		else if (value == 12 || value == 13)
			return operators[12];
		else if (value == 14 || value == 15)
			return operators[value];
		else if (value == 16 || value == 17)
			return operators[16];
		else if (value >= 18)
			return operators[value];
		else
			return null;
	}
}
