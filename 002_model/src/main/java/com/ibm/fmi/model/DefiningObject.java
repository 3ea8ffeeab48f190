/*
 * A numeric field whose integer value sets the size of a target FieldGroupVarArray. The
 * constructor accepts only a numeric converter with 0 <= lowerBound <= upperBound and marks the
 * field as not editable but holding content. Both setters run the inherited conversion, parse
 * strValue into value and call setSize on the target array, so setTgtArray must be called before
 * either setter. The validate methods add a bounds check to the inherited validation through
 * checkSpecialCriteria.
 */
package com.ibm.fmi.model;

import com.ibm.fmi.model.datatypeconverters.IFMIDataTypeConverter;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

public class DefiningObject extends Field  {
	/**
	 * Both -1 markers; value keeps NO_VALUE until a setter has run.
	 */
	public final int NO_BOUND = -1;
	public final int NO_VALUE = -1;
	
	private int upperBound = NO_BOUND;
	private int lowerBound = NO_BOUND;
	private int value = NO_VALUE;
	private FieldGroupVarArray tgtArray = null;
	
	public DefiningObject(String name, 
			  int level, 
			  int recordOffset,
			  int length, 
			  int numSlackBytes, 
			  int symbol,
			  boolean isAligned, 
			  IFMIDataTypeConverter converter, 
			  Object[] conversionParameters, 
			  int lowerBound, 
			  int upperBound) throws FMIConversionException, FMIModelException
	{
		
		super(name, level, recordOffset, length, numSlackBytes, symbol, isAligned, converter, conversionParameters);
		
		// For example, bounds 0..10 are accepted, while 5..3 or -1..4 throw, as does any converter
		// that is not numeric.
		if (converter.isNumeric() && lowerBound >= 0 && upperBound >= lowerBound) {
			this.upperBound = upperBound;
			this.lowerBound = lowerBound;
		} else {
			throw new FMIModelException("Invalid field array definition");
		}
		
		editable = false;
		empty = false;
		hasContent = true;
	}
	
	
	
	/**
	 * Returns 0 whatever the inherited setEbcdic returned.
	 */
	public int setEbcdic(byte[] EBCDIC, int offset, boolean fromActions, boolean printable, boolean fireEvents) throws FMIConversionException, FMIKeyException, FMIModelException {
		super.setEbcdic(EBCDIC, offset, fromActions, printable, fireEvents);
		
		// attempt to resize the array that we control.
		value = Integer.parseInt(strValue);
		tgtArray.setSize(value);
		
		return 0;
	}
	
	
	public void setASCIIStr(String ascii, boolean fireEvent) throws FMIConversionException, FMIKeyException, FMIModelException {
		
		super.setASCIIStr(ascii, fireEvent);
		
		// attempt to resize the array that we control.
		value = Integer.parseInt(strValue);
		tgtArray.setSize(value);
	}
	
	
	/**
	 * Make a copy of this defining object. No ebcdic values
	 * are retained - must be re-set by client if that is the
	 * desired course of action.
	 * 
	 * @return
	 */
	public DefiningObject copy() {
		try {
			// The copy shares the same tgtArray reference, so a setter on either object resizes
			// one array; value is not copied and starts at NO_VALUE.
			DefiningObject copy = new DefiningObject(
				name,  
				level,
				recordOffset,
				ebcdicWidth,  
				numSlackBytes, 
				symbol,
				isAligned,  
				converter,  
				conversionParams,  
				lowerBound, 
				upperBound );
			
				copy.editable = false;
				copy.empty = false;
				copy.hasRedefine = hasRedefine;
               	copy.displayOrder = displayOrder;
               	copy.setStartLayoutIndex(startLayoutIndex);
               	copy.tgtArray = tgtArray;
               	copy.upperBound = upperBound;
               	copy.lowerBound = lowerBound;
               	
               	return copy;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public void setConverter(IFMIDataTypeConverter converter) throws FMIModelException {
		if (converter != null && converter.isNumeric())
			this.converter = converter;
		else
			throw new FMIModelException("Targer converter does not return integer values");
	}
	
	
	public void validateEBCDICchange(byte[] ebcdic) throws FMIConversionException, FMIModelException, FMIKeyException {
		super.validateEBCDICchange(ebcdic);
		// super validation is okay, now we need to check the lower and upper bounds
		String tempStr = converter.EBCDICtoASCIIstr(ebcdic, maxAsciiWidth, conversionParams);
		checkSpecialCriteria(tempStr, null);
	}
	
	public void validateASCIIchange(String ascii) throws FMIConversionException, FMIModelException, FMIKeyException {
		super.validateASCIIchange(ascii);
		
		checkSpecialCriteria(ascii, null);
	}
	
	
	/**
	 * Parses the text as an int and checks it against the bounds. With bounds 1..5, "3" returns
	 * true, while "7" and "abc" both end in FMIModelException; the method never returns false.
	 */
	protected boolean checkSpecialCriteria(String stringValue, byte[] ebcdicValue) throws FMIModelException {
		int tempVal;
		try { 
			tempVal = Integer.parseInt(stringValue);
			if (tempVal > upperBound || tempVal < lowerBound) {
				throw new FMIModelException("Invalid defining object value");
			}
		} catch (Exception e) {
			throw new FMIModelException("Targer converter does not return integer values");
		}
		
		return true;
	}
	
	
	/**
	 * Setting the target is what lets the setters resize an array; until it is set,
	 * getTargetStartLayoutIndex and getTargetEndLayoutIndex return -1.
	 */
	public void setTgtArray(FieldGroupVarArray tgtArray) {
		this.tgtArray = tgtArray;
	}
	
	public FieldGroupVarArray getTgtArray() {
		return tgtArray;
	}
	
	public int getNumericValue() {
		return value;
	}
	
	public int getLowerBound() {
		return lowerBound;
	}
	
	public int getUpperBound() {
		return upperBound;
	}
	
	/**
	 * -1 means no target array has been set.
	 */
	public int getTargetStartLayoutIndex() {
		return (tgtArray == null ? -1 : tgtArray.getStartLayoutIndex());
	}
	
	public int getTargetEndLayoutIndex() {
		return (tgtArray == null ? -1 : tgtArray.getEndLayoutIndex());
	}
	
}
