package com.ibm.fmi.model.datatypeconverters;

import java.math.BigInteger;

import com.ibm.fmi.model.exception.FMIConversionException;

/**
 * Zoned decimal: one digit a byte with zone F. The sign is the zone of the last (or first) digit
 * (A, C, E, F plus; B, D minus), or a separate '+'/'-' byte. Params: {Boolean signLeading,
 * Boolean signSeparate, Integer impliedDecimal (-1 for none)}, null for a trailing sign in the
 * zone and no decimals. A new plus zone is F, or C when the old value had C.
 */
public class FMIZonedDecimalDataTypeConverter extends FMIDataTypeConverter {

	private static final FMIZonedDecimalDataTypeConverter INSTANCE = new FMIZonedDecimalDataTypeConverter();
	private static final int PLUS = 0x4E;
	private static final int MINUS = 0x60;

	private FMIZonedDecimalDataTypeConverter() {
		super("ZD", true); //$NON-NLS-1$
	}

	public static FMIZonedDecimalDataTypeConverter getInstance() {
		return INSTANCE;
	}

	private static boolean leading(Object[] params) {
		return ((Boolean) param(params, 0, Boolean.FALSE)).booleanValue();
	}

	private static boolean separate(Object[] params) {
		return ((Boolean) param(params, 1, Boolean.FALSE)).booleanValue();
	}

	private static int scale(Object[] params) {
		return Math.max(((Integer) param(params, 2, Integer.valueOf(-1))).intValue(), 0);
	}

	public String EBCDICtoASCIIstr(byte[] ebcdic, int asciiWidth, Object[] params) throws FMIConversionException {
		boolean separate = separate(params);
		int signPos = leading(params) ? 0 : ebcdic.length - 1;
		boolean negative = false;
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < ebcdic.length; i++) {
			int b = ebcdic[i] & 0xFF;
			if (separate && i == signPos) {
				if (b != PLUS && b != MINUS)
					throw invalidData();
				negative = b == MINUS;
				continue;
			}
			int zone = b >> 4;
			if ((b & 0x0F) > 9 || (i == signPos ? zone < 0xA : zone != 0xF))
				throw invalidData();
			negative |= i == signPos && (zone == 0xB || zone == 0xD);
			digits.append(b & 0x0F);
		}
		if (digits.length() == 0)
			throw invalidData();
		BigInteger value = new BigInteger(digits.toString());
		return format(negative ? value.negate() : value, scale(params));
	}

	public byte[] ASCIIstrToEBCDIC(String ascii, byte[] oldEbcdic, int ebcdicWidth, Object[] params) throws FMIConversionException {
		boolean separate = separate(params);
		int signPos = leading(params) ? 0 : ebcdicWidth - 1;
		BigInteger value = parse(ascii, scale(params), separate ? ebcdicWidth - 1 : ebcdicWidth);
		String digits = digits(value, separate ? ebcdicWidth - 1 : ebcdicWidth);
		byte[] result = new byte[ebcdicWidth];
		for (int i = 0, j = 0; i < ebcdicWidth; i++) {
			if (separate && i == signPos)
				result[i] = (byte) (value.signum() < 0 ? MINUS : PLUS);
			else
				result[i] = (byte) (0xF0 | digits.charAt(j++) - '0');
		}
		if (!separate) {
			boolean oldC = oldEbcdic != null && oldEbcdic.length == ebcdicWidth && (oldEbcdic[signPos] & 0xF0) == 0xC0;
			result[signPos] = (byte) ((value.signum() < 0 ? 0xD0 : oldC ? 0xC0 : 0xF0) | result[signPos] & 0x0F);
		}
		return result;
	}

	public int getMaxASCIIWidth(int ebcdicWidth, Object[] params) {
		return maxWidth(separate(params) ? ebcdicWidth - 1 : ebcdicWidth, scale(params));
	}
}
