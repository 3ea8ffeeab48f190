package com.ibm.fmi.model.displayline.shadowline;

/**
 * All length error records are grouped into a LengthErrorSuppressedSet for the table.
 */
public class LengthErrorSuppressedSet extends UnselectedSet {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Returns whether the byte array represents a certain kind of record.
	 * @return true if the target is a length error, false otherwise.
	 */
	@Override
	public boolean isOfSet(byte[] record) {
		// Matches bit 0x02 of byte 16, or bit 0x80 or 0x20 of byte 17, so the record needs at
		// least 18 bytes. The -128 mask works because the byte is sign-extended to int.
		int check = 2, checkSingleRecord = -128, checkLength = 32;
		if ((record[16] & check) == check || (record[17] & checkSingleRecord) == checkSingleRecord || (record[17] & checkLength) == checkLength) {
			return true;
		}
		return false;
	}

}
