package com.ibm.fmi.ui.wizard;

import com.ibm.fmi.model.TemplateField;

/**
 * One term of a criteria expression: a field, a comparison operator and a value, with an optional
 * subscript kept apart from the value.
 */
public class BasicExpression implements ICriteriaExpressionElement
{
	
	TemplateField field;
	FMOperator operator;
	String value;
	String subscript;

    /**
     * Constructs an <code>BasicExpression</code> using the parameters which consist
     * of a <code>TemplateField</code>, <code>FMOperator</code>, and a value, which includes
     * the subscript if it has one.
     * @param df
     * A <code>TemplateField</code> which represents the field to which this relation applies.
     * @param fmoperator
     * The <code>FMOperator</code> used in comparing the field and value. 
     * @param value
     * The value used to perform the criteria comparison. If the field is subscripted,
     * then the value should be in the format (subscript)value where subscript is an integer
     * value or ANY or ALL, in all caps.  It is assumed that the value has passed the associated
     * validation logic.
     */
	public BasicExpression(TemplateField df, FMOperator fmoperator, String value)
	{
		
		this.field = df;
		this.operator = fmoperator;
		// A leading '(' marks a subscripted value. An empty value throws here, because charAt(0)
		// has no character to read.
		if (value.charAt(0) == '(' )
		{
			//field is subscripted.
			this.parseSubscript(value);
		}
		else
		{
			this.value = value;
			this.subscript = null;
		}
	}
	
    /**
     * This method re-creates the criteria string that was used to create
     * this <code>BasicExpression</code>. This string does not include the reference
     * number associated with the field.
     */
	public String toString()
	{
		
		// The subscript is not written here; only toStringWithReferenceNumber includes it.
		return new StringBuilder(String.valueOf(field.getName())).append(" ")
		.append(operator).append(" ")
		.append(value).toString();
		
	}
	
	public String toStringWithReferenceNumber()
	{
		
		if (subscript != null)
		{
			// For example, reference 12 with subscript "(3)" gives "#12(3) op value", with no
			// space before the subscript.
			return new StringBuilder("#").append( field.getReference()).append(subscript) .append(" ")
			.append(operator.toCriteriaString()).append(" ")
			.append(value).toString();
		}
		else
		{
			return new StringBuilder("#").append( field.getReference()).append(" ")
			.append(operator.toCriteriaString()).append(" ")
			.append(value).toString();
		}	
		
	}
	
	/**
	 * The subscript keeps its parentheses, so "(3)ABC" gives subscript "(3)" and value "ABC".
	 * Without a ')' the subscript becomes "" and the whole string stays as the value.
	 */
	private void parseSubscript(String value)
	{
		int endOfSubscript = value.indexOf(')');
		StringBuffer temp = new StringBuffer(value);
		this.subscript = temp.substring(0, endOfSubscript + 1);
		this.value = temp.substring(endOfSubscript + 1,temp.length());
		
	}

	

}
