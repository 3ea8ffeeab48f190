package com.ibm.fmi.model.displayline.shadowline;

import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.displayline.record.header.IRecordHeaderContainer;
import com.ibm.fmi.model.displayline.record.header.RecordHeader;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.List;

/**
 * A class which encapsulates all the commonalities of a set which
 * is represented by only one set of bytes, such as an screened record
 * or length/screen errors.
 */
public abstract class PlaceholderHiddenSet extends ShadowLine implements IRecordHeaderContainer {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * The record header for these types of ShadowLine.
	 */
	private RecordHeader header = null;
	
	/**
	 * The stored data for these types of ShadowLine.
	 */
	private byte[] data = null;

	@Override
	public RecordHeader getHeader() {
		// Null until setHeader is called. Most methods of this class dereference header and need
		// it set first.
		return header;
	}
	
	/**
	 * @return a deep-copy of the nested header.
	 */
	public RecordHeader copyHeader() {
		return header.copy();
	}

	/**
	 * @return the data stored in this set.
	 */
	public byte[] getData() {
		return data;
	}
	
	public void setData(byte[] data) {
		this.data = data;
	}
	
	/**
	 * Set the header of this set.
	 * @param header The new header.
	 */
	public void setHeader(RecordHeader header) {
		this.header = header;
	}
	
	public void setHeader(byte[] header) {
		// Assigns the field directly, so an override of setHeader(RecordHeader) does not run for
		// this call.
		this.header = new RecordHeader(header);
	}

	@Override
	public long getNumRecordsRepresented() {
		long numRecords = header.getNumRecords();
		// A header count of 0 is reported as 1, so the line never reports zero records.
		if (numRecords == 0) {
			numRecords = 1;
		}
		return numRecords;
	}
	
	@Override
	public DisplayLine copy() throws FMIModelException {
		// Placeholders cannot be copied; callers of copy must handle this exception.
		throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_CANT_COPY);
	}

	/**
	 * PlaceHolderShadowLines cannot be merged. This method will always return false;
	 * @param toMerge DisplayLine to merge into this DisplayLine.
	 * @return false
	 */
	@Override
	public boolean mergeBeginning(DisplayLine toMerge) {
		return false;
	}
	
	// See DisplayLine#mergeBeginning.
	@Override
	public boolean mergeEnd(DisplayLine toMerge) {
		return false;
	}

	@Override
	public abstract String getMessage();

	@Override
	public boolean storesRecordData() {
		return false;
	}
	/**
	 * PlaceholderHiddenSets cannot be split, so canSplit() will always
	 * return false.
	 * @return false
	 */
	@Override
	public boolean canSplit() {
		return false;
	}
	
	/**
	 * PlaceholderHiddenSets cannot be split.  This method returns null.
	 * @return null
	 */
	@Override
	public DisplayLine splitOffBeginning() {
		return null;
	}

	/**
	 * PlaceholderHiddenSets cannot be split.  This method returns null.
	 * @return null
	 */
	@Override
	public DisplayLine splitOffEnd() {
		return null;
	}

	/**
	 * PlaceholderHiddenSets cannot be split.  This method returns null.
	 * @return null
	 */
	@Override
	public DisplayLine splitOffBeginning(int numUpper) {
		return null;
	}
	
	/**
	 * PlaceholderHiddenSets cannot be split.  This method returns null.
	 * @return null
	 */
	@Override
	public DisplayLine splitOffEnd(int numLower) {
		return null;
	}
	
	/**
	 * Returns all data stored in this shadow: the header bytes followed
	 * by the stored data.
	 * @return the full EBCDIC byte array for this shadow line.
	 */
	@Override
	public byte[] getFullEbcdic() {
		byte[] headerBytes = header.getBytes();
		byte[] ebcdic;
		// Header bytes come first, then the data. Example: a 20-byte header and 80 data bytes give
		// 100 bytes, with data starting at offset 20. With no data, only the header bytes are
		// returned.
		int width = data != null ? data.length + headerBytes.length : headerBytes.length;
		
		ebcdic = new byte[width];
		for (int i=0; i<headerBytes.length; i++) {
			ebcdic[i] = headerBytes[i];
		}
		
		if (data != null) {
			for (int i= headerBytes.length; i<ebcdic.length; i++) {
				ebcdic[i] = data[i - headerBytes.length];
			}
		}
		
		return ebcdic;
	}

	/**
	 * PlaceholderHiddenSets cannot have their layouts changed.  This will
	 * always return a list containing only the calling DisplayLine.
	 * @return a list, containing the calling PlaceholderHiddenSet.
	 */
	@Override
	public List<DisplayLine> changeLayout(RecordLayout layout)
			throws FMIModelException {
		ArrayList<DisplayLine> toReturn = new ArrayList<DisplayLine>(1);
		toReturn.add(this);
		return toReturn;
	}
	
	@Override
	public FMIResourceIterator<Record> getRecordIterator() {
		// No records are stored, so the iterator is built over a null list.
		return new FMIResourceIterator<Record>(null);
	}

	@Override
	public boolean containsDuplicateKey() {
		return false;
	}

	@Override
	public int getHighRemoteRecordIndex() {
		// Low index plus record count. Example: remote index 100 and 5 records give 105. The long
		// sum is narrowed to int.
		return (int) (header.getRemoteIndex() + header.getNumRecords());
	}

	@Override
	public int getLowRemoteRecordIndex() {
		return header.getRemoteIndex();
	}

	/**
	 * Set the remote index stored in the header.
	 * @param remoteIndex The new remote index.
	 */
	public void setRemoteIndex(int remoteIndex) {
		// Writes through to the single header object, which is also returned as both the top and
		// bottom header.
		header.setRemoteIndex(remoteIndex);
	}

	/**
	 * For Placeholder Hidden sets, there is only one set of data stored.
	 * @return 1.
	 */
	@Override
	public long getNumRecordsContained() {
		// One header-plus-data block is stored, whatever count getNumRecordsRepresented reports.
		return 1;
	}

	/**
	 * For Placeholder Hidden sets, the header is both the top and bottom header.
	 * @return the header.
	 */
	@Override
	public RecordHeader getTopRecordHeader() {
		return header;
	}

	/**
	 * For Placeholder Hidden sets, the header is both the top and bottom header.
	 * @return the header.
	 */
	@Override
	public RecordHeader getBottomRecordHeader() {
		return header;
	}
}
