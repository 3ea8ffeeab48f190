/*
 * Converts 4- or 8-byte hexadecimal floating point to decimal text and back using exact BigDecimal
 * powers of sixteen from pow16. Reading masks off the sign and exponent byte and scales the
 * remaining fraction. Writing first searches for the exponent, then rounds the fraction to the hex
 * digits the width holds.
 */
package com.ibm.fmi.model.datatypeconverters;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

import com.ibm.fmi.model.exception.FMIConversionException;

/**
 * Hexadecimal floating point of 4 or 8 bytes: sign bit, 7-bit exponent of 16 biased by 64, then
 * the fraction. Shown with 7 (4 bytes) or 16 (8 bytes) significant digits.
 */
public class FMIFloatingPointDataTypeConverter extends FMIDataTypeConverter {

	private static final FMIFloatingPointDataTypeConverter INSTANCE = new FMIFloatingPointDataTypeConverter();
	private static final BigInteger SIXTEEN = BigInteger.valueOf(16);

	private FMIFloatingPointDataTypeConverter() {
		super("FP", true); //$NON-NLS-1$
	}

	public static FMIFloatingPointDataTypeConverter getInstance() {
		return INSTANCE;
	}

	private static BigDecimal pow16(int n) {
		BigDecimal p = new BigDecimal(SIXTEEN.pow(Math.abs(n)));
		// Division without a MathContext is exact here because 1/16^k always has a finite decimal
		// expansion.
		return n >= 0 ? p : BigDecimal.ONE.divide(p);
	}

	private static int precision(int width) {
		return width == 4 ? 7 : 16;
	}

	public String EBCDICtoASCIIstr(byte[] ebcdic, int asciiWidth, Object[] params) throws FMIConversionException {
		if (ebcdic.length != 4 && ebcdic.length != 8)
			throw invalidData();
		byte[] fraction = ebcdic.clone();
		// Zeroing the first byte drops sign and exponent, leaving 6 or 14 hex fraction digits as
		// an integer.
		fraction[0] = 0;
		// the fraction holds 2 * width - 2 hex digits after the point
		BigDecimal value = new BigDecimal(new BigInteger(1, fraction))
				.multiply(pow16((ebcdic[0] & 0x7F) - 64 - (2 * ebcdic.length - 2)))
				.round(new MathContext(precision(ebcdic.length))).stripTrailingZeros();
		return (ebcdic[0] < 0 ? value.negate() : value).toString();
	}

	public byte[] ASCIIstrToEBCDIC(String ascii, byte[] oldEbcdic, int ebcdicWidth, Object[] params) throws FMIConversionException {
		if (ebcdicWidth != 4 && ebcdicWidth != 8)
			throw invalidValue(ascii);
		BigDecimal value = decimal(ascii);
		byte[] result = new byte[ebcdicWidth];
		if (value.signum() == 0)
			return result;
		BigDecimal abs = value.abs();
		int exponent = 0;
		// Together both loops leave 16^(exponent-1) <= abs < 16^exponent, so the first fraction
		// hex digit is nonzero; for 1.0 the exponent becomes 1, giving 41 10 00 00.
		while (abs.compareTo(pow16(exponent)) >= 0)
			exponent++;
		while (abs.compareTo(pow16(exponent - 1)) < 0)
			exponent--;
		int digits = 2 * ebcdicWidth - 2;
		BigInteger fraction = abs.multiply(pow16(digits - exponent)).setScale(0, RoundingMode.HALF_EVEN).toBigIntegerExact();
		// Rounding can carry into one extra hex digit, e.g. just under 16^6 becoming 0x1000000;
		// shifting right one digit and raising the exponent renormalizes.
		if (fraction.bitLength() > 4 * digits) {
			fraction = fraction.shiftRight(4);
			exponent++;
		}
		// The biased exponent must fit seven bits, 0 to 127.
		if (exponent + 64 < 0 || exponent + 64 > 127)
			throw invalidValue(ascii);
		byte[] bytes = fraction.toByteArray();
		// toByteArray may carry a leading sign byte, so only the last width minus one bytes are
		// copied.
		System.arraycopy(bytes, bytes.length - (ebcdicWidth - 1), result, 1, ebcdicWidth - 1);
		result[0] = (byte) ((value.signum() < 0 ? 0x80 : 0) | exponent + 64);
		return result;
	}

	public int getMaxASCIIWidth(int ebcdicWidth, Object[] params) throws FMIConversionException {
		if (ebcdicWidth != 4 && ebcdicWidth != 8)
			throw invalidWidth(ebcdicWidth);
		// sign, "0." and five zeros before the digits, or the digits with point and exponent
		return precision(ebcdicWidth) + 8;
	}

	public boolean requiresFullWordBoundary(int width) {
		return true;
	}
}
