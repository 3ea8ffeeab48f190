package com.ibm.fmi.model.util;

/**
 * Conversions between record bytes and their hex text.
 */
public class DataConversionUtils {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray(); //$NON-NLS-1$

	/**
	 * @return two upper-case hex digits per byte, for example "C1F0" for the bytes C1 F0
	 */
	public static String getHexString(byte[] bytes) {
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			hex[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0xF];
			hex[2 * i + 1] = HEX_DIGITS[bytes[i] & 0xF];
		}
		return new String(hex);
	}
}
