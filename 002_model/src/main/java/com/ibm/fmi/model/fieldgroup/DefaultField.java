/*
 * Models a catch-all alphanumeric field that starts at record offset 0 and whose byte width is
 * held separately in defaultWidth instead of a fixed field length. setDefaultWidth fixes that
 * width and the matching maximum text width, setDefaultValue fills the field with the converter's
 * default bytes for that width, and setEbcdic keeps the text width in step after each store.
 * Validation measures input against its own length rather than a field width.
 */
package com.ibm.fmi.model.fieldgroup;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

/**
 * The model representation of a Default Field
 */
public class DefaultField extends Field {
	
	public static final String COPY_RIGHT = " " + //$NON-NLS-1$
		" Licensed Materials - Property of Acme, 5724-T07, Copyright Acme Corp. 2007, 2010" + //$NON-NLS-1$
		" All rights reserved. " + //$NON-NLS-1$
		" US Government Users Restricted Rights - Use, duplication or disclosure restricted" + //$NON-NLS-1$
		" by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	/**
	 * Byte width returned by both width getters and used by setDefaultValue; it is -1 until
	 * setDefaultWidth is called.
	 */
	private int defaultWidth;
	
	/**
	 * Creates a Default Field
	 * @throws FMIConversionException
	 */
	public DefaultField() throws FMIConversionException {
		// FULL_RECORD_WIDTH (-22) is passed as the length in place of a real width; the offset of
		// 1 given here is reset to 0 on the next line, and the layout indexes are then set to 0.
		super(Messages.getString("DefaultField.Default"), 1, 1, FULL_RECORD_WIDTH, 0, 1, false, FMIAlphaNumericDataTypeConverter.getInstance(), null); //$NON-NLS-1$
		recordOffset = 0;
		defaultWidth = -1;
		startLayoutIndex = 0;
		endLayoutIndex = 0;
	}
	
	/**{@inheritDoc}
	 * @throws FMIModelException 
	 */
	@Override
	public void setDefaultValue() throws FMIModelException {
		byte [] defaultEbcdic = converter.getDefaultValue(defaultWidth, null);
		try {
			// Stored with noRedefine and forceVal set and no event, so bytes that fail conversion
			// are still written and shown as bad characters instead of throwing from the
			// conversion step.
			setEbcdic(defaultEbcdic, 0, false, true, true, false);
		} catch (FMIConversionException e) {
			throw new FMIModelException(Messages.getString("DefaultField.Internal.InvalidDefault")); //$NON-NLS-1$
		}
	}
	
	/**
	 * Sets the Ebcdic width for the Default field
	 * @param width
	 * @throws FMIConversionException
	 */
	public void setDefaultWidth(int width) throws FMIConversionException {
		defaultWidth = width;
		// Keep maxAsciiWidth in step with the default width
		try {
			maxAsciiWidth = converter.getMaxASCIIWidth(width, null);
		} catch (FMIConversionException e) {
			// The converter's exception is replaced by one carrying this field's own message;
			// defaultWidth has already been changed by the time this is thrown.
			throw new FMIConversionException(Messages.getString("DefaultField.Internal.InvalidDefaultWidth")); //$NON-NLS-1$
		}
	}
	
	
	@Override
	// Actual width should be ebcdic width of default
	public int getActualEbcdicWidth() {
		return defaultWidth;
	}
	
	@Override
	public int getMaxEbcdicWidth() {
		return defaultWidth;
	}
	
	@Override
	public DefaultField copy() {
		try {
			DefaultField newField = new DefaultField();
			newField.setStartLayoutIndex(0);  // Default field always starts at 0
			// Only defaultWidth is carried over; the constructor has already reset the offset and
			// layout indexes to 0.
			newField.defaultWidth = defaultWidth;
			newField.setEndLayoutIndex(0);
			return newField;
		} catch (FMIConversionException fe) {
			fe.printStackTrace();
			// Callers receive null when construction fails, after the stack trace is printed.
			return null;
		}
	}

	@Override
	public int setEbcdic(byte[] ebcdic, int decrement, boolean initializing,
			boolean noRedefine,	boolean forceVal, boolean fireEvent)
	throws FMIConversionException, FMIKeyException, FMIModelException {
		int result = super.setEbcdic(ebcdic, decrement, initializing, noRedefine, forceVal, fireEvent);
		// Recomputed after every store from the inherited ebcdicWidth and conversion parameters.
		maxAsciiWidth = converter.getMaxASCIIWidth(ebcdicWidth, conversionParams);
		return result;
	}
	
	@Override
	public void validateASCIIchange(String ascii) 
			throws FMIConversionException, FMIModelException, FMIKeyException {
		// Text is checked against its own length instead of ebcdicWidth; ascii must not be null.
		if (!converter.validateASCII(ascii, ascii.length(), null)) 
			throw new FMIConversionException(Messages.getString("DefaultField.InvalidValue")); //$NON-NLS-1$
	}
	@Override
	public void validateEBCDICchange(byte [] ebcdic) 
			throws FMIConversionException, FMIModelException, FMIKeyException {
		 // The converted string is discarded; only an FMIConversionException thrown here marks the
		 // bytes as invalid, with the array's own length used as the text width.
		 converter.EBCDICtoASCIIstr(ebcdic, ebcdic.length, conversionParams);
	}
	
}
