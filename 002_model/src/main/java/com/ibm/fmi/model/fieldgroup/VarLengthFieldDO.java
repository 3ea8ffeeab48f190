package com.ibm.fmi.model.fieldgroup;

import com.ibm.fmi.model.datatypeconverters.FMIUnsignedBinaryDataTypeConverter;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIModelException;

/**
 * VarLengthFieldDO, A defining object for variable length fields. This object will
 * resize a defined variable length object.
 */
public class VarLengthFieldDO extends DefiningObject {
	
	/**
	 * The count takes 2 bytes, is read with the unsigned binary converter, and has no slack.
	 */
	private static final int WIDTH = 2;
	private static final int NUM_SLACK_BYTES = 0;
	private static final int MIN_LENGTH = 0;

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param level
	 * @param recordOffset
	 * @param symbol
	 * @param isAligned
	 * @param upperBound
	 * @throws FMIConversionException
	 * @throws FMIModelException
	 */
	public VarLengthFieldDO(String name, int level, int recordOffset,
			int symbol, boolean isAligned, int upperBound)
			throws FMIConversionException, FMIModelException {
		super(name, level, recordOffset, WIDTH, NUM_SLACK_BYTES, symbol,
				true, isAligned, FMIUnsignedBinaryDataTypeConverter.getInstance(), null,
				MIN_LENGTH, upperBound);
	}

	/**
	 * Builds a copy of this Defining Object.
	 */
	public VarLengthFieldDO copy() {
		try {
			VarLengthFieldDO copy = new VarLengthFieldDO(name, level,
					recordOffset, symbol, isAligned, upperBound);
			copy.hasRedefine = hasRedefine;
			copy.displayOrder = displayOrder;
			copy.setStartLayoutIndex(startLayoutIndex);
			// Bounds are copied again because lowerBound may differ from the constructor's
			// MIN_LENGTH.
			copy.upperBound = upperBound;
			copy.lowerBound = lowerBound;
			return copy;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	protected boolean checkSpecialCriteria(final String stringValue, final byte[] ebcdicValue) throws FMIModelException {
		// Rejects by throwing, never by returning false. A non-numeric value reports not-numeric.
		// An out-of-range value, or one the target array refuses, reports an invalid defining
		// value.
		try {
			int tempVal = Integer.parseInt(stringValue);
			if (tempVal > upperBound || tempVal < lowerBound) {
				throw new FMIConversionException();
			}
			getTgtArray().validateResize(tempVal);
		} catch (FMIConversionException e) {
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_INVALID_DEFINING_OBJ_VALUE);
		} catch (Exception e) {
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_CONVERTER_NOT_NUMERIC);
		}
		return true;
	}
}
