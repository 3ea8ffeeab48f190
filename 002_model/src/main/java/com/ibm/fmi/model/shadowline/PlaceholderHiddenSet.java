/*
 * Hidden-line base that holds no Record objects, only a record header, optional data bytes and a
 * stored record count. It cannot be copied, split or merged, and it stays unchanged across layout
 * changes. Its record iterator is built over null. The set test, message and instance creation are
 * left to subclasses, and its raw bytes are the header followed by the data.
 */
package com.ibm.fmi.model.shadowline;

import com.ibm.fmi.model.DisplayLine;
import com.ibm.fmi.model.FMIResourceIterator;
import com.ibm.fmi.model.IRecordHeaderContainer;
import com.ibm.fmi.model.Record;
import com.ibm.fmi.model.RecordHeader;
import com.ibm.fmi.model.RecordLayout;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.List;

/*
 * Hidden set that keeps only a header, optional data and a record count
 * instead of the records themselves.
 */
public abstract class PlaceholderHiddenSet extends ShadowLine implements IRecordHeaderContainer {
	/**
	 * Stays -1 until setNumRecords is called, and getNumRecords returns it unchanged.
	 */
	private int numRecords = -1;

	/*This is the initial header, used to provide header layout
	 * Access should be minimized
	 */
	private RecordHeader header = null;
	private byte[] data = null;

	public RecordHeader getHeader() {
		return header;
	}

	public RecordHeader copyHeader() {
		// Requires a header to have been set.
		return header.copy();
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setHeader(RecordHeader header) {
		this.header = header;
	}

	public void setHeader(byte[] header) {
		this.header = new RecordHeader(header);
	}

	@Override
	public int getNumRecords() {
		return numRecords;
	}

	public void setNumRecords(int numRecords) {
		this.numRecords = numRecords;
	}

	@Override
	public DisplayLine copy() throws FMIModelException {
		throw new FMIModelException("Cannot copy this line");
	}

	@Override
	public boolean mergeBeginning(DisplayLine toMerge) {
		return false;
	}

	@Override
	public boolean mergeEnd(DisplayLine toMerge) {
		return false;
	}

	@Override
	public abstract String getMessage(int numRecords);

	@Override
	public boolean storesRecordData() {
		return false;
	}

	@Override
	public boolean canSplit() {
		return false;
	}

	@Override
	public DisplayLine splitOffBeginning() {
		return null;
	}

	@Override
	public DisplayLine splitOffEnd() {
		return null;
	}

	@Override
	public DisplayLine splitOffBeginning(int numUpper) {
		return null;
	}

	@Override
	public DisplayLine splitOffEnd(int numLower) {
		return null;
	}

	@Override
	public byte[] getFullEbcdic() {
		// Example: a 12-byte header and 8 data bytes give a 20-byte array with the data at offset
		// 12; without data, only the header bytes are returned.
		byte[] headerBytes = header.getBytes();
		int width = data != null ? data.length + headerBytes.length : headerBytes.length;
		byte[] ebcdic = new byte[width];
		for (int i = 0; i < headerBytes.length; i++) {
			ebcdic[i] = headerBytes[i];
		}

		if (data != null) {
			for (int j = headerBytes.length; j < ebcdic.length; j++) {
				ebcdic[j] = data[j - headerBytes.length];
			}
			return ebcdic;
		} else {
			return ebcdic;
		}
	}

	@Override
	public List<DisplayLine> changeLayout(RecordLayout layout) throws FMIModelException {
		// Layout changes never affect this line, so it is returned alone whatever layout is
		// passed.
		ArrayList<DisplayLine> toReturn = new ArrayList<DisplayLine>(1);
		toReturn.add(this);
		return toReturn;
	}

	@Override
	public FMIResourceIterator<Record> getRecordIterator() {
		return new FMIResourceIterator<Record>(null);
	}

	@Override
	public boolean containsDuplicateKey() {
		return false;
	}

}
