package com.ibm.fmi.model.key;

/**
 * The key of a KSDS: where it lies in a record (0-based offset) and its length.
 */
public class KSDSKey {

	private int offset;
	private int length;

	public KSDSKey(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}

	public int getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}
}
