/*
 * Converts big-endian binary field bytes to decimal text and back through BigInteger, with one
 * fixed signed flag per instance deciding how bytes are read, which values fit and how wide the
 * shown text may be.
 */
package com.ibm.fmi.model.datatypeconverters;

import java.math.BigInteger;
import java.util.Arrays;

import com.ibm.fmi.model.exception.FMIConversionException;

/**
 * Signed big-endian binary integer (two's complement) of any width.
 */
public class FMIBinaryDataTypeConverter extends FMIDataTypeConverter {

	private static final FMIBinaryDataTypeConverter INSTANCE = new FMIBinaryDataTypeConverter("BI", true); //$NON-NLS-1$

	private final boolean signed;

	protected FMIBinaryDataTypeConverter(String symbol, boolean signed) {
		super(symbol, true);
		this.signed = signed;
	}

	public static FMIBinaryDataTypeConverter getInstance() {
		return INSTANCE;
	}

	public String EBCDICtoASCIIstr(byte[] ebcdic, int asciiWidth, Object[] params) {
		// The signed BigInteger constructor throws on an empty array, so an empty field is read as
		// unsigned zero.
		return (signed && ebcdic.length > 0 ? new BigInteger(ebcdic) : new BigInteger(1, ebcdic)).toString();
	}

	public byte[] ASCIIstrToEBCDIC(String ascii, byte[] oldEbcdic, int ebcdicWidth, Object[] params) throws FMIConversionException {
		BigInteger value = parse(ascii, 0, Integer.MAX_VALUE);
		// Signed width 2 accepts bitLength up to 15, so -32768 to 32767; unsigned width 2 accepts
		// 0 to 65535.
		if (signed ? value.bitLength() >= 8 * ebcdicWidth : value.signum() < 0 || value.bitLength() > 8 * ebcdicWidth)
			throw invalidValue(ascii);
		byte[] bytes = value.toByteArray();
		byte[] result = new byte[ebcdicWidth];
		// Pre-filling with 0xFF sign-extends short negatives, e.g. -1 (FF) becomes FF FF at width
		// 2.
		if (value.signum() < 0)
			Arrays.fill(result, (byte) 0xFF);
		// toByteArray can add a leading zero byte, e.g. 255 gives 00 FF, so only the last n bytes
		// are copied.
		int n = Math.min(bytes.length, ebcdicWidth);
		System.arraycopy(bytes, bytes.length - n, result, ebcdicWidth - n, n);
		return result;
	}

	public int getMaxASCIIWidth(int ebcdicWidth, Object[] params) {
		return BigInteger.ONE.shiftLeft(8 * ebcdicWidth).toString().length() + (signed ? 1 : 0);
	}

	public boolean requiresHalfWordBoundary(int width) {
		return width == 2;
	}

	public boolean requiresFullWordBoundary(int width) {
		return width == 4 || width == 8;
	}
}
