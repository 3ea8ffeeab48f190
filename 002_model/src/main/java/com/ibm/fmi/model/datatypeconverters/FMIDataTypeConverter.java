package com.ibm.fmi.model.datatypeconverters;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.exception.FMIConversionException;

/**
 * What the converters share: symbol, validation by a trial conversion, the default value (the
 * conversion of "0" or "") and the helpers for numbers and code pages.
 */
public abstract class FMIDataTypeConverter implements IFMIDataTypeConverter {

	public static final String DEFAULT_CODEPAGE = "IBM-037"; //$NON-NLS-1$

	private final String symbol;
	private final boolean numeric;

	protected FMIDataTypeConverter(String symbol, boolean numeric) {
		this.symbol = symbol;
		this.numeric = numeric;
	}

	public String getSymbol() {
		return symbol;
	}

	public boolean isNumeric() {
		return numeric;
	}

	public boolean validateASCII(String ascii, int width, Object[] params) throws FMIConversionException {
		try {
			ASCIIstrToEBCDIC(ascii, null, width, params);
			return true;
		} catch (FMIConversionException e) {
			return false;
		}
	}

	public byte[] getDefaultValue(int ebcdicWidth, Object[] params) {
		try {
			return ASCIIstrToEBCDIC(numeric ? "0" : "", null, ebcdicWidth, params); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (FMIConversionException e) {
			return new byte[Math.max(ebcdicWidth, 0)];
		}
	}

	public boolean requiresHalfWordBoundary(int width) {
		return false;
	}

	public boolean requiresFullWordBoundary(int width) {
		return false;
	}

	protected FMIConversionException invalidValue(String ascii) {
		return new FMIConversionException(Messages.getString("DataTypeConverter.InvalidValue", new Object[] {ascii, symbol})); //$NON-NLS-1$
	}

	protected FMIConversionException invalidData() {
		return new FMIConversionException(Messages.getString("DataTypeConverter.InvalidData", new Object[] {symbol})); //$NON-NLS-1$
	}

	protected FMIConversionException invalidWidth(int width) {
		return new FMIConversionException(Messages.getString("DataTypeConverter.InvalidWidth", new Object[] {Integer.valueOf(width), symbol})); //$NON-NLS-1$
	}

	/**
	 * @return the number the text holds; refuses text that is no number
	 */
	protected BigDecimal decimal(String ascii) throws FMIConversionException {
		try {
			return new BigDecimal(ascii.trim());
		} catch (NumberFormatException e) {
			throw invalidValue(ascii);
		}
	}

	/**
	 * @return the value as an unscaled integer with scale decimals; refuses text that is no
	 *         number, has more decimals than scale or more than maxDigits digits
	 */
	protected BigInteger parse(String ascii, int scale, int maxDigits) throws FMIConversionException {
		try {
			BigInteger unscaled = new BigDecimal(ascii.trim()).setScale(scale).unscaledValue();
			if (unscaled.abs().toString().length() <= maxDigits)
				return unscaled;
		} catch (NumberFormatException | ArithmeticException e) {
			// refused below
		}
		throw invalidValue(ascii);
	}

	protected static String format(BigInteger unscaled, int scale) {
		return new BigDecimal(unscaled, scale).toPlainString();
	}

	/**
	 * @return the longest shown value of a number with this many digits: sign, digits, point
	 */
	protected static int maxWidth(int digits, int scale) {
		return 1 + (scale > 0 ? Math.max(digits, scale + 1) + 1 : digits - scale);
	}

	/**
	 * @return the digits of the absolute value, zero-filled on the left to length digits
	 */
	protected static String digits(BigInteger value, int length) {
		String s = value.abs().toString();
		return "0".repeat(Math.max(length - s.length(), 0)) + s; //$NON-NLS-1$
	}

	protected static Object param(Object[] params, int index, Object dflt) {
		return params != null && params.length > index && params[index] != null ? params[index] : dflt;
	}

	protected static Charset forName(String codepage, String dflt) {
		try {
			return Charset.forName(codepage);
		} catch (IllegalArgumentException e) {
			return Charset.forName(dflt);
		}
	}

	protected byte[] encode(Charset charset, String ascii) throws FMIConversionException {
		try {
			ByteBuffer buf = charset.newEncoder().encode(CharBuffer.wrap(ascii));
			byte[] bytes = new byte[buf.remaining()];
			buf.get(bytes);
			return bytes;
		} catch (CharacterCodingException e) {
			throw invalidValue(ascii);
		}
	}
}
