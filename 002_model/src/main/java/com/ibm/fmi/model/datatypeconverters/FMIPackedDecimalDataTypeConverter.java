package com.ibm.fmi.model.datatypeconverters;

import java.math.BigInteger;

import com.ibm.fmi.model.exception.FMIConversionException;

/**
 * Packed decimal: two digits a byte, the last half byte is the sign (A, C, E, F plus; B, D
 * minus). Params: {Integer scale}, null for scale 0. A new plus sign is C, or F when the old
 * value had F.
 */
public class FMIPackedDecimalDataTypeConverter extends FMIDataTypeConverter {

	private static final FMIPackedDecimalDataTypeConverter INSTANCE = new FMIPackedDecimalDataTypeConverter();

	private FMIPackedDecimalDataTypeConverter() {
		super("PD", true); //$NON-NLS-1$
	}

	public static FMIPackedDecimalDataTypeConverter getInstance() {
		return INSTANCE;
	}

	private static int scale(Object[] params) {
		return ((Integer) param(params, 0, Integer.valueOf(0))).intValue();
	}

	private static int nibble(byte[] bytes, int i) {
		return (i % 2 == 0 ? bytes[i / 2] >> 4 : bytes[i / 2]) & 0x0F;
	}

	public String EBCDICtoASCIIstr(byte[] ebcdic, int asciiWidth, Object[] params) throws FMIConversionException {
		int n = 2 * ebcdic.length - 1;
		if (n < 1 || nibble(ebcdic, n) < 0xA)
			throw invalidData();
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < n; i++) {
			if (nibble(ebcdic, i) > 9)
				throw invalidData();
			digits.append(nibble(ebcdic, i));
		}
		BigInteger value = new BigInteger(digits.toString());
		int sign = nibble(ebcdic, n);
		return format(sign == 0xB || sign == 0xD ? value.negate() : value, scale(params));
	}

	public byte[] ASCIIstrToEBCDIC(String ascii, byte[] oldEbcdic, int ebcdicWidth, Object[] params) throws FMIConversionException {
		int n = 2 * ebcdicWidth - 1;
		BigInteger value = parse(ascii, scale(params), n);
		String digits = digits(value, n);
		byte[] result = new byte[ebcdicWidth];
		for (int i = 0; i < n; i++)
			result[i / 2] |= (digits.charAt(i) - '0') << (i % 2 == 0 ? 4 : 0);
		boolean oldUnsigned = oldEbcdic != null && oldEbcdic.length == ebcdicWidth && nibble(oldEbcdic, n) == 0xF;
		result[ebcdicWidth - 1] |= value.signum() < 0 ? 0xD : oldUnsigned ? 0xF : 0xC;
		return result;
	}

	public int getMaxASCIIWidth(int ebcdicWidth, Object[] params) {
		return maxWidth(2 * ebcdicWidth - 1, scale(params));
	}
}
