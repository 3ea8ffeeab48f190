package com.ibm.fmi.model.datatypeconverters;

import java.math.BigDecimal;
import java.math.BigInteger;

import com.ibm.fmi.model.exception.FMIConversionException;

/**
 * Numeric edited characters such as "  123.45-": digits right-aligned behind blanks, a point
 * and a sign character at fixed places. Params: {Integer decimalPos, Integer signPosition}, the
 * byte index of the point and of the sign, -1 for none. A new value gets '+' or '-' as sign.
 */
public class ZonedEditedConverter extends FMIDataTypeConverter {

	private static final ZonedEditedConverter INSTANCE = new ZonedEditedConverter();

	private ZonedEditedConverter() {
		super("ZE", true); //$NON-NLS-1$
	}

	public static ZonedEditedConverter getInstance() {
		return INSTANCE;
	}

	private static int param(Object[] params, int index) {
		return ((Integer) param(params, index, Integer.valueOf(-1))).intValue();
	}

	public String EBCDICtoASCIIstr(byte[] ebcdic, int asciiWidth, Object[] params) throws FMIConversionException {
		StringBuilder text = new StringBuilder(FMIAlphaNumericDataTypeConverter.getInstance().EBCDICtoASCIIstr(ebcdic, asciiWidth, params));
		int signPos = param(params, 1);
		boolean negative = false;
		if (signPos >= 0 && signPos < text.length()) {
			negative = text.charAt(signPos) == '-';
			if (!negative && "+ ".indexOf(text.charAt(signPos)) < 0) //$NON-NLS-1$
				throw invalidData();
			text.deleteCharAt(signPos);
		}
		try {
			BigDecimal value = new BigDecimal(text.toString().replace(",", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
			return (negative ? value.negate() : value).toPlainString();
		} catch (NumberFormatException e) {
			throw invalidData();
		}
	}

	public byte[] ASCIIstrToEBCDIC(String ascii, byte[] oldEbcdic, int ebcdicWidth, Object[] params) throws FMIConversionException {
		int pointPos = param(params, 0);
		int signPos = param(params, 1);
		int end = signPos == ebcdicWidth - 1 ? signPos : ebcdicWidth;
		int start = signPos == 0 ? 1 : 0;
		int scale = pointPos >= 0 ? end - pointPos - 1 : 0;
		int max = end - start - (pointPos >= 0 ? 1 : 0);
		BigInteger value = parse(ascii, scale, max);
		if (value.signum() < 0 && signPos < 0)
			throw invalidValue(ascii);
		// a digit before the point when there is room for one
		String digits = digits(value, Math.min(scale + 1, max));
		char[] text = " ".repeat(ebcdicWidth).toCharArray(); //$NON-NLS-1$
		for (int i = end - 1, j = digits.length() - 1; i >= start && (j >= 0 || pointPos >= 0 && i >= pointPos); i--)
			text[i] = i == pointPos ? '.' : digits.charAt(j--);
		if (signPos >= 0)
			text[signPos] = value.signum() < 0 ? '-' : '+';
		return FMIAlphaNumericDataTypeConverter.getInstance().ASCIIstrToEBCDIC(new String(text), null, ebcdicWidth, null);
	}

	public int getMaxASCIIWidth(int ebcdicWidth, Object[] params) {
		return ebcdicWidth + 1;
	}
}
