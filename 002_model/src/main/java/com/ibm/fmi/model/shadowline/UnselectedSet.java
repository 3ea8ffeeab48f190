/*
 * Placeholder hidden set for records not selected. It has no layout, and it matches a raw record
 * when bit 0b10 of byte 16, or bit 0b10000000 or 0b00100000 of byte 17, is set.
 */
package com.ibm.fmi.model.shadowline;

import com.ibm.fmi.model.RecordLayout;

public class UnselectedSet extends PlaceholderHiddenSet {
	
	@Override
	public RecordLayout getLayout() {
		return null;
	}

	@Override
	public boolean isOfSet(byte[] record) {
		int check = 0b00000010;
		int checkSingleRecord = 0b10000000;
		int checkLength = 0b00100000;
		if (((record[16] & check) == check)
				|| ((record[17] & checkSingleRecord) == checkSingleRecord)
				|| ((record[17] & checkLength) == checkLength))
		{
			return true;
		}
		return false;
	}
	@Override
	public String getMessage(int numRecords) {
		return numRecords + " records not selected";
	}

	@Override
	public ShadowLine getInstance() {
		return new UnselectedSet();
	}
}
