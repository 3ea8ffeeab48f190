package com.ibm.fmi.model.datatypeconverters;

/**
 * Helpers for the converters' callers.
 */
public class ConverterUtils {

	/**
	 * Turns hex text such as "C1C2" into its bytes.
	 * @throws NumberFormatException for a character that is no hex digit
	 */
	public static byte[] stringToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0)
				throw new NumberFormatException(hex);
			bytes[i] = (byte) (high << 4 | low);
		}
		return bytes;
	}
}
