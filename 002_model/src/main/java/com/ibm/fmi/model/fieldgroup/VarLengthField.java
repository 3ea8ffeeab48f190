package com.ibm.fmi.model.fieldgroup;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.datatypeconverters.IFMIDataTypeConverter;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.Arrays;

/**
 * VarLengthField, A Field implementation for variable length fields.
 * 
 * 
 */
public class VarLengthField extends Field implements IVarLengthObject {

	/**
	 * Bytes currently in use, starting at maxLength. Reads, writes and validation cover only this
	 * width.
	 */
	private int editableWidth;
	

	public VarLengthField(String name, int level, int recordOffset, int maxLength, 
			int numSlackBytes, int symbol, boolean isAligned, IFMIDataTypeConverter converter,
			Object[] conversionParameters) throws FMIConversionException {
		super(name, level, recordOffset, maxLength, numSlackBytes, symbol,
				isAligned, converter, conversionParameters);
		editableWidth = maxLength;
	}
	
	public void resize(int newSize) throws FMIModelException {
		// Only the usable width and ASCII width change. The record layout stays the same, so
		// setSize returns 0.
		editableWidth = newSize;
		try {
			maxAsciiWidth = converter.getMaxASCIIWidth(editableWidth, conversionParams);
		} catch (FMIConversionException e) {
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
		}
		updateStringValue(false);
	}
	
	public int setSize(int size) throws FMIModelException{
		resize(size);
		return 0;
	}
	
	public VarLengthField copy(){
		try {
			// The copy is built from ebcdicWidth, so its editableWidth starts there rather than at
			// this field's current value. Returns null if construction fails.
			VarLengthField newField = new VarLengthField(name, level, recordOffset, ebcdicWidth, numSlackBytes, symbol, isAligned, converter, conversionParams);
			newField.hasRedefine = hasRedefine;
			newField.editable = editable;
			newField.empty = empty;
			newField.setStartLayoutIndex(startLayoutIndex);
			newField.setDisplayOrder(displayOrder);
			newField.setIsKeyField(isKeyField);
			return newField;
		} catch (FMIConversionException fe) {
			fe.printStackTrace();
		}
		return null;		
	}

	/*
	 * Sets the ASCII value of the string and updates the underlying EBCDIC value
	 * accordingly.
	 * 
	 * @param ascii
	 */
	public void setASCIIStr(String ascii, boolean fireEvent)
			throws FMIConversionException, FMIKeyException, FMIModelException {
		if ((strValue == null && ascii != null)
				|| (strValue != null && !strValue.equals(ascii))) {
			try {
				byte[] ebcdicValue = getEbcdicValue();
				// The converted bytes are cut to editableWidth and converted back, so strValue
				// holds what is actually stored.
				byte[] newEbcdicValue = converter.ASCIIstrToEBCDIC(ascii, ebcdicValue,
						editableWidth, conversionParams);
				byte[] newStringEbcdic = new byte[editableWidth];
				System.arraycopy(newEbcdicValue, 0, newStringEbcdic, 0, editableWidth);
				String newStringValue = converter.EBCDICtoASCIIstr(newStringEbcdic, maxAsciiWidth, conversionParams);
				// When the criteria reject the value, nothing is written and isValid keeps its old
				// value.
				if(checkSpecialCriteria(newStringValue, newStringEbcdic)){
					strValue = newStringValue;
					parentResource.changeRecordContent(recordOffset, newStringEbcdic, this, false, fireEvent);
					if (fireEvent) 
					fireChange(ebcdicValue);
				}
				else
					return;
			} catch (FMIConversionException fe) {
				isValid = false;
				throw addMessageToConversionException(fe);
			}
			isValid = true;
		}
	}
	
	/**
	 * Sets the field value from a subset of the containing record.
	 * The EBCDIC value is set to this given value.
	 * 
	 * @param ebcdic
	 * @throws FMIConversionException
	 */
	public int setEbcdic(byte[] ebcdic, int decrement, boolean initializing,
			boolean noRedefine, boolean forceVal, boolean fireEvent) throws FMIConversionException,
			FMIKeyException, FMIModelException {
		//Adjust the position of the field
				if(decrement != 0)
					recordOffset = recordOffset - decrement;
		byte[] ebcdicValue = getEbcdicValue();
		// Identical bytes are skipped unless initializing. Initializing re-reads the field's own
		// bytes instead of the argument.
		if(!initializing && Arrays.equals(ebcdic, ebcdicValue))
			return decrement;
		if (initializing) 
			ebcdic = ebcdicValue;
		try {
			//Get the new string value and check appropriate criteria
			byte[] editableEbcdic = new byte[editableWidth];
			// The source must hold at least editableWidth bytes, or arraycopy throws
			// IndexOutOfBoundsException. Stored bytes past that width are left unchanged.
			System.arraycopy(ebcdic, 0, editableEbcdic, 0, editableWidth);
			String convertString = converter.EBCDICtoASCIIstr(editableEbcdic, maxAsciiWidth, conversionParams);
			byte[] oldValue = ebcdicValue.clone();
			if(!checkSpecialCriteria(convertString, editableEbcdic))
				return decrement;
			else{
				System.arraycopy(ebcdic, 0, ebcdicValue, 0, editableWidth);
				strValue = convertString;
			}
			actualWidth = ebcdicValue.length;
			isValid = true;
			if (!initializing)
				parentResource.changeRecordContent(recordOffset, ebcdicValue, this, noRedefine, fireEvent);
			if (fireEvent) 
				fireChange(oldValue);
		} catch (FMIConversionException fe) {
			// With forceVal, the conversion error marks the field in error instead of propagating.
			if(!forceVal)
				throw addMessageToConversionException(fe);
			setFieldInError(ebcdicValue, ebcdic, initializing, fireEvent);
		}
		initialized = true;
		// The decrement passes through unchanged, so this field never moves its siblings.
		return decrement;
	}

	/**
	 * This method will verify if a specified ASCII view is valid for this
	 * field.
	 * 
	 * @param ascii
	 *            - The ASCII view to be verified.
	 * @exception FMIConversionException
	 *                This will be thrown if the specified ASCII view is found
	 *                to be invalid.
	 * @exception FMIModelException
	 * @exception FMIKeyException
	 */
	public void validateASCIIchange(String ascii) throws FMIConversionException,
			FMIModelException, FMIKeyException {
		if(!converter.validateASCII(ascii, editableWidth, conversionParams))
			throw new FMIConversionException(
					Messages.getString("Field.InvalidValue"));
	}

	
	/**
	 * With test true, the value is only checked and no state changes.
	 */
	public void updateStringValue(boolean test) throws FMIModelException {
		updateStringValue(test, editableWidth);
	}
	
	/**
	 * Gets the ASCII view of this field based on the EBCDIC value
	 * 
	 * @throws FMIModelException
	 */
	private void updateStringValue(boolean test, int length) throws FMIModelException {
		byte[] ebcdicValue = getEbcdicValue();
		try {
			byte[] editableEbcdic = new byte[editableWidth];
			System.arraycopy(ebcdicValue, 0, editableEbcdic, 0, length);
			String tempString = converter.EBCDICtoASCIIstr(editableEbcdic, maxAsciiWidth, conversionParams);
			if(!checkSpecialCriteria(tempString, editableEbcdic))
				throw new FMIModelException(Messages.getString("Field.ChangeInvalidates"));
			else {
				if(!test) {
					strValue = tempString;
					fireChange(ebcdicValue);
					isValid = true;
				}
			}	
		} catch (FMIConversionException e) {
			// A conversion failure puts the field in error rather than throwing.
			setFieldInError(null, null, false, false);
		}
	}

	public void validateResize(int newSize) throws FMIConversionException {
		// Any exception from the converter for this width rejects the size.
		converter.getMaxASCIIWidth(newSize, conversionParams);
	}
}
