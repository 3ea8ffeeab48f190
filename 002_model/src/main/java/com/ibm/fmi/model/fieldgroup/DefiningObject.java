/*
 * Models a numeric field whose integer value sets the size of a linked variable-length object held
 * in tgtArray. Each store through setEbcdic or setASCIIStr runs the base Field conversion with
 * change events suppressed, then parses the resulting text into value and resizes the target to
 * it; setEbcdic skips the resize while initializing. checkSpecialCriteria confines values to
 * lowerBound..upperBound and is reached from both validate methods and the base store paths. The
 * target must be attached with setTgtArray before any store that resizes it.
 */
package com.ibm.fmi.model.fieldgroup;

import com.ibm.fmi.model.datatypeconverters.IFMIDataTypeConverter;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

public class DefiningObject extends Field {
	
	public static final String COPY_RIGHT = " " + //$NON-NLS-1$
		" Licensed Materials - Property of Acme, 5724-T07, Copyright Acme Corp. 2007, 2010" + //$NON-NLS-1$
		" All rights reserved. " + //$NON-NLS-1$
		" US Government Users Restricted Rights - Use, duplication or disclosure restricted" + //$NON-NLS-1$
		" by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	/**
	 * Sentinel -1 for an unset bound or value; these are instance constants, so they are reached
	 * through an object.
	 */
	public final int NO_BOUND = -1;
	public final int NO_VALUE = -1;
	protected int upperBound = NO_BOUND;
	protected int lowerBound = NO_BOUND;
	private IVarLengthObject tgtArray = null;
	/**
	 * Last integer parsed from strValue; stays NO_VALUE until a store succeeds.
	 */
	private int value = NO_VALUE;
	
	/**
	 * Create a new DefiningObject
	 * @param name
	 * @param level
	 * @param recordOffset
	 * @param length
	 * @param numSlackBytes
	 * @param symbol
	 * @param isEditable
	 * @param isAligned
	 * @param converter
	 * @param conversionParameters
	 * @param lowerbound
	 * @param upperbound
	 * @throws FMIConversionException
	 * @throws FMIModelException
	 */
	public DefiningObject(String name, int level, int recordOffset, int length,	int numSlackBytes,
			int symbol, boolean isEditable, boolean isAligned, IFMIDataTypeConverter converter,	Object[] conversionParameters, 
			int lowerbound, int upperbound) 
	throws FMIConversionException, FMIModelException {	
		
		super(name, level, recordOffset, length, numSlackBytes, symbol, isAligned, converter, conversionParameters);
		
		// Rejects a negative lower bound, an upper bound below the lower one, or a non-numeric
		// converter; for example bounds 0..0 pass and 2..1 fail.
		if (lowerbound < 0 || upperbound < lowerbound || !converter.isNumeric()) 
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_INVALID_OCCURS);
		// Set here because the base constructor sets editable to true regardless of this argument.
		editable = isEditable;
		upperBound = upperbound;
		lowerBound = lowerbound;
	}
	
	
	@Override
	public int setEbcdic(byte[] ebcdic, int decrement, boolean initializing,
			boolean noRedefine, boolean forceVal, boolean fireEvent) throws FMIConversionException,
																			FMIKeyException, FMIModelException {
		
		// The base store runs with fireEvent false whatever the caller passed; the caller's
		// fireEvent is not used further here.
		super.setEbcdic(ebcdic, decrement, initializing, noRedefine, forceVal, false);  //no change event
		// On the valid path checkSpecialCriteria has already parsed this same text, so value
		// matches the range check.
		value = Integer.parseInt(strValue);
		// While initializing, the target is not resized, so value can differ from the target's
		// size until a later store.
		if (!initializing) tgtArray.resize(value);
		// Returns 0 instead of the decrement, although the base call has already moved
		// recordOffset by it.
		return 0;
	}
	
	@Override
	public void setASCIIStr(String ascii, boolean fireEvent) 
			throws FMIConversionException, FMIKeyException, FMIModelException {
		
		super.setASCIIStr(ascii, false);  // do not fire change event
		value = Integer.parseInt(strValue);
		// Runs even when the base call changed nothing because the text was equal, in which case
		// value is re-parsed from the unchanged strValue.
		tgtArray.resize(value);
		}

	@Override
	public DefiningObject copy() {
		try {
			DefiningObject copy= new DefiningObject(name, level, recordOffset, ebcdicWidth, numSlackBytes, 
					symbol, isEditable(), isAligned, converter, conversionParams,	lowerBound, upperBound);
			copy.hasRedefine = hasRedefine;
			copy.displayOrder = displayOrder;
			copy.setStartLayoutIndex(startLayoutIndex);
			// The target object is shared with the original, not duplicated; value is not copied,
			// so the copy reports NO_VALUE until a store.
			copy.tgtArray = tgtArray;
			copy.upperBound = upperBound;
			copy.lowerBound = lowerBound;
			
			
			return copy;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * @param converter
	 * @throws FMIModelException 
	 */
	@Override
	public void setConverter(IFMIDataTypeConverter converter) throws FMIModelException {
		// Keeps the constructor's numeric-converter rule, so checkSpecialCriteria can parse the
		// converted text.
		if (converter == null || !converter.isNumeric())
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_CONVERTER_NOT_NUMERIC);
		this.converter = converter;
	}
	
	@Override
	public void validateEBCDICchange(byte [] ebcdic) 
			throws FMIConversionException, FMIModelException, FMIKeyException {
		super.validateEBCDICchange(ebcdic);
		// Make sure in range
		String tempStr = converter.EBCDICtoASCIIstr(ebcdic, maxAsciiWidth, conversionParams);
		checkSpecialCriteria(tempStr, null);
	}
	
	@Override
	public void validateASCIIchange(String ascii) 
			throws FMIConversionException, FMIModelException, FMIKeyException {
		super.validateASCIIchange(ascii);
		// Make sure in range
		checkSpecialCriteria(ascii, null);
	}


	@Override
	protected boolean checkSpecialCriteria(String stringValue, byte[] ebcdicValue)  
	throws FMIModelException {
		try {
			// Example with bounds 1..10: "5" returns true, "0" or "11" throw the invalid-value
			// exception, and "abc" or " 5" throw the not-numeric exception, since parseInt rejects
			// spaces.
			int tempVal = Integer.parseInt(stringValue);
			if (tempVal > upperBound || tempVal < lowerBound) 
				throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_INVALID_DEFINING_OBJ_VALUE);
			return true;
		}
		catch (NumberFormatException e) {
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_CONVERTER_NOT_NUMERIC);
		}
	}	
	/*
	 * Set the OCcurrence object identified by this DefiningObject 
	 */
	public void setTgtArray(IVarLengthObject tgtArray) {
		this.tgtArray = tgtArray;
	}

	/*
	 * Get the OCcurrence object identified by this DefiningObject 
	 */
	public IVarLengthObject getTgtArray() {
		return tgtArray;
	}

	/**
	 * Get the numeric value.
	 * @return the number value
	 */
	public int getNumericValue() {
		// Reflects the last successful store, not the target's current size.
		return value;
	}
	public int getLowerBound() {
		return lowerBound;
	}
	public int getUpperBound() {
		return upperBound;
	}
}
