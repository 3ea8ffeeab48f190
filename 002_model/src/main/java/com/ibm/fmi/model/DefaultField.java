package com.ibm.fmi.model;

import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;

/**
 * Field that covers a whole record under a DefaultRecordLayout. Its width is not fixed here; it
 * comes later from setDefaultWidth.
 */
public class DefaultField extends Field     {
	private int defaultWidth;

	public DefaultField() throws FMIConversionException {
		super("Default", 
			1, 
			1, 
			-22, 
			0, 
			1, 
			false, 
			new FMIAlphaNumericDataTypeConverter(), 
			null);
		
		// It is the only field of its layout, so the record offset and both layout indices are
		// always 0.
		this.recordOffset = 0;
		// Stays -1 until setDefaultWidth is called, and setDefaultValue passes whatever value it
		// holds to the converter.
		defaultWidth = -1;
		startLayoutIndex = 0;
		endLayoutIndex = 0;
	}
	
	
	
	/**
	 * Passes the ASCII string on to the parent record; fails if this field
	 * does not belong to a record.
	 * 
	 * @param ascii
	 * @param fireEvent
	 * @throws FMIConversionException
	 * @throws FMIKeyException 
	 * @throws FMIModelException 
	 */
	public void setASCIIStr(String ascii, boolean fireEvent) throws FMIConversionException, FMIKeyException, FMIModelException  {
		// This field has no text of its own, so the string replaces the whole parent record. Parse
		// failures are rethrown as model errors.
		if (parentResource instanceof Record) {
			try {
				((Record)parentResource).setAsciiString(ascii, fireEvent);
			} catch (FMIParseException pe) {
				throw new FMIModelException(pe.getMessage());
			}
		} else {
			throw new FMIModelException("Internal error - cannot set ascii string value on layout field");
		}
		
	}
	
	
	public void setDefaultValue() throws FMIModelException {
		
		// The default bytes are sized to the current defaultWidth.
		byte[] defaultEbcdic = converter.getDefaultValue(defaultWidth, null);
		try {
			this.setEbcdic(
			defaultEbcdic, 
			0, 
			false, 
			true,
			false);
		} catch (FMIConversionException fe) {
			throw new FMIModelException("Internal Error - invalid default field");
		}
	}
	
	
	
	
	/**
	 * Set this field's width property (delegated from the default layout field)
	 * 
	 * @param defaultWidth
	 * @throws FMIConversionException 
	 */
	public void setDefaultWidth(int defaultWidth) throws FMIConversionException {
		this.defaultWidth = defaultWidth;
		
		try {
			// ASCII width is derived from the new EBCDIC width through the converter, without
			// conversion parameters.
			maxAsciiWidth = converter.getMaxASCIIWidth(defaultWidth, null);
		} catch (FMIConversionException fe) {
			throw new FMIConversionException("Internal Error: Invalid default field width");
		}
	}
	
	/**
	 * Default field's ebcdic width can't exceed the width provided by the
	 * record length.
	 */
	public int getActualEbcdicWidth() {
		return defaultWidth;
	}
	
	
	/**
	 * Default field's ebcdic width can't exceed the width provided by the
	 * record length.
	 */
	public int getMaxEbcdicWidth() {
		return defaultWidth;
	}
	
	
	
	public DefaultField copy() {
		try {
			DefaultField newField = new DefaultField();
			newField.setStartLayoutIndex(0);
			// Only the width is carried over. The value, parent and listeners are not, and
			// copyContentItems attaches the new parent.
			newField.defaultWidth = defaultWidth;
			newField.setEndLayoutIndex(0);
			
			return newField;
		} catch (FMIConversionException fe) {
			fe.printStackTrace();
			return null;
		}
	}
	
	public int setEbcdic(byte[] EBCDIC, int offset, boolean fromActions, boolean printable, boolean fireEvents) throws FMIConversionException, FMIKeyException, FMIModelException {
		int val = super.setEbcdic(EBCDIC, offset, fromActions, printable, fireEvents);
		
		// Recomputed from the current ebcdicWidth so the ASCII limit follows the value just set.
		maxAsciiWidth = converter.getMaxASCIIWidth(ebcdicWidth, this.conversionParams);
		
		return val;
		
	}
	
	public void validateASCIIchange(String ascii) throws FMIConversionException, FMIModelException, FMIKeyException {
		// The string's own length is passed as the width, so defaultWidth is not checked here.
		if (!converter.validateASCII(ascii, ascii.length(), null))
			throw new FMIConversionException("Provided value is invalid for this data type");
	}
	
	public void validateEBCDICchange(byte[] ebcdic) throws FMIConversionException, FMIModelException, FMIKeyException {
		// Validation means only that conversion does not throw; the converted text is discarded.
		converter.EBCDICtoASCIIstr(ebcdic, ebcdic.length, conversionParams);
	}

}
