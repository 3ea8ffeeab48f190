package com.ibm.fmi.model.datatypeconverters;

import com.ibm.fmi.model.exception.FMIConversionException;

/**
 * Turns the host bytes of a field into the value shown to the user and back. The params are the
 * converter parameters built by FMRecordLayoutBuilder.createConverterParams (null for the
 * defaults).
 */
public interface IFMIDataTypeConverter {

	/**
	 * @return the shown value of the bytes; throws when the bytes are not valid for the type
	 */
	String EBCDICtoASCIIstr(byte[] ebcdic, int asciiWidth, Object[] params) throws FMIConversionException;

	/**
	 * @return ebcdicWidth bytes holding the value; throws when the value is refused
	 */
	byte[] ASCIIstrToEBCDIC(String ascii, byte[] oldEbcdic, int ebcdicWidth, Object[] params) throws FMIConversionException;

	/**
	 * @return false when ASCIIstrToEBCDIC would refuse the value
	 */
	boolean validateASCII(String ascii, int width, Object[] params) throws FMIConversionException;

	/**
	 * @return the longest shown value for a field of ebcdicWidth bytes
	 */
	int getMaxASCIIWidth(int ebcdicWidth, Object[] params) throws FMIConversionException;

	byte[] getDefaultValue(int ebcdicWidth, Object[] params);

	boolean isNumeric();

	/**
	 * @return the data type code shown for a field
	 */
	String getSymbol();

	boolean requiresHalfWordBoundary(int width);

	boolean requiresFullWordBoundary(int width);
}
