package com.ibm.fmi.model.datatypeconverters;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

import com.ibm.fmi.model.exception.FMIConversionException;

/**
 * External (display) floating point such as "+12.345E-02": mantissa sign, mantissa digits with a
 * point (left out when implied), 'E', exponent sign and two exponent digits. Params: {Boolean
 * impliedDecimal, Integer scale (mantissa digits after the point)}. The shown value is the text
 * with the point in place; a new value is normalized to a leading digit other than zero.
 */
public class FMIExternalFloatConverter extends FMIDataTypeConverter {

	private static final FMIExternalFloatConverter INSTANCE = new FMIExternalFloatConverter();

	private FMIExternalFloatConverter() {
		super("FE", true); //$NON-NLS-1$
	}

	public static FMIExternalFloatConverter getInstance() {
		return INSTANCE;
	}

	private static boolean implied(Object[] params) {
		return ((Boolean) param(params, 0, Boolean.FALSE)).booleanValue();
	}

	private static int scale(Object[] params) {
		return ((Integer) param(params, 1, Integer.valueOf(0))).intValue();
	}

	/**
	 * @return the number of mantissa digits
	 */
	private static int mantissa(int width, Object[] params) {
		return width - 5 - (implied(params) ? 0 : 1);
	}

	public String EBCDICtoASCIIstr(byte[] ebcdic, int asciiWidth, Object[] params) throws FMIConversionException {
		String text = FMIAlphaNumericDataTypeConverter.getInstance().EBCDICtoASCIIstr(ebcdic, asciiWidth, params);
		int m = mantissa(ebcdic.length, params);
		int point = 1 + m - scale(params);
		if (m < 1 || point < 1 || point > 1 + m || text.charAt(text.length() - 4) != 'E' || "+- ".indexOf(text.charAt(0)) < 0) //$NON-NLS-1$
			throw invalidData();
		String shown = implied(params) ? text.substring(0, point) + '.' + text.substring(point) : text;
		try {
			new BigDecimal(shown.trim());
		} catch (NumberFormatException e) {
			throw invalidData();
		}
		return shown;
	}

	public byte[] ASCIIstrToEBCDIC(String ascii, byte[] oldEbcdic, int ebcdicWidth, Object[] params) throws FMIConversionException {
		int m = mantissa(ebcdicWidth, params);
		int scale = scale(params);
		if (m < 1 || scale < 0 || scale > m)
			throw invalidValue(ascii);
		BigDecimal value = decimal(ascii);
		// value = mantissa digits * 10^(exponent - scale), the first digit at 10^(m - scale - 1)
		int exponent = value.signum() == 0 ? 0 : value.precision() - value.scale() - m + scale;
		BigInteger digits = value.movePointLeft(exponent - scale).setScale(0, RoundingMode.HALF_UP).unscaledValue();
		if (digits.abs().toString().length() > m) {
			exponent++;
			digits = value.movePointLeft(exponent - scale).setScale(0, RoundingMode.HALF_UP).unscaledValue();
		}
		if (Math.abs(exponent) > 99)
			throw invalidValue(ascii);
		String mantissa = digits(digits, m);
		int point = m - scale;
		String text = (value.signum() < 0 ? "-" : "+") + mantissa.substring(0, point) //$NON-NLS-1$ //$NON-NLS-2$
				+ (implied(params) ? "" : ".") + mantissa.substring(point) //$NON-NLS-1$ //$NON-NLS-2$
				+ (exponent < 0 ? "E-" : "E+") + digits(BigInteger.valueOf(exponent), 2); //$NON-NLS-1$ //$NON-NLS-2$
		return FMIAlphaNumericDataTypeConverter.getInstance().ASCIIstrToEBCDIC(text, null, ebcdicWidth, null);
	}

	public int getMaxASCIIWidth(int ebcdicWidth, Object[] params) throws FMIConversionException {
		if (mantissa(ebcdicWidth, params) < 1)
			throw invalidWidth(ebcdicWidth);
		return ebcdicWidth + (implied(params) ? 1 : 0);
	}
}
