package com.ibm.fmi.model.displayline;

import com.ibm.fmi.model.displayline.record.header.RecordHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands for records that were stepped out of the window: the headers of its first and last
 * record, how many records it stands for, how many of them are on the host and how many were
 * deleted or added locally, and the shadow lines (hidden, excluded, ...) its records were shown
 * in, so that they come back the same way.
 */
public class Placeholder {

	/**
	 * numRecords records from the given remote index and sequence number are shown in a shadow
	 * line of the given class.
	 */
	public static class ForcedShadowLineMarker {
		private Class<? extends DisplayLine> shadowLineClass;
		private int startRemoteIndex;
		private int startSequenceNumber;
		private int numRecords;

		ForcedShadowLineMarker(Class<? extends DisplayLine> cls, int startRemoteIndex, int startSequenceNumber, int numRecords) {
			this.shadowLineClass = cls;
			this.startRemoteIndex = startRemoteIndex;
			this.startSequenceNumber = startSequenceNumber;
			this.numRecords = numRecords;
		}

		public int getStartRemoteIndex() {
			return startRemoteIndex;
		}

		public int startSequenceNumber() {
			return startSequenceNumber;
		}

		public int numRecords() {
			return numRecords;
		}

		public Class<? extends DisplayLine> shadowLineClass() {
			return shadowLineClass;
		}
	}

	private RecordHeader topRecordHeader;
	private RecordHeader bottomRecordHeader;
	private long numRecordsRepresented;
	private long numRemoteRecords;
	private boolean noRemoteRecords;
	private int numDeletedRecords;
	private int numNewRecords;
	private List<ForcedShadowLineMarker> forcedShadowLines = new ArrayList<ForcedShadowLineMarker>();

	public RecordHeader getTopRecordHeader() {
		return topRecordHeader;
	}

	public void setTopRecordHeader(RecordHeader header) {
		topRecordHeader = header;
	}

	public RecordHeader getBottomRecordHeader() {
		return bottomRecordHeader;
	}

	public void setBottomRecordHeader(RecordHeader header) {
		bottomRecordHeader = header;
	}

	public int getTopRemoteIndex() {
		return topRecordHeader.getRemoteIndex();
	}

	public int getBottomRemoteIndex() {
		return bottomRecordHeader.getRemoteIndex();
	}

	public long getNumRecordsRepresented() {
		return numRecordsRepresented;
	}

	public void incrementRecordsRepresentedCount(long count) {
		numRecordsRepresented += count;
	}

	/**
	 * @return the records of the host data set it stands for (0 when set to have none)
	 */
	public long getNumRemoteRecords() {
		return noRemoteRecords ? 0 : numRemoteRecords;
	}

	public void incrementRemoteRecordCount(long count) {
		numRemoteRecords += count;
	}

	public void setNoRemoteRecords(boolean noRemoteRecords) {
		this.noRemoteRecords = noRemoteRecords;
	}

	public long getNumDeletedRecords() {
		return numDeletedRecords;
	}

	public void setNumDeletedRecords(int count) {
		numDeletedRecords = count;
	}

	public long getNumNewRecords() {
		return numNewRecords;
	}

	public void setNumNewRecords(int count) {
		numNewRecords = count;
	}

	/**
	 * @return the records to read from the host to restore it: its remote records, the deleted
	 *         ones that are still on the host, less the new ones that are not
	 */
	public long numRemoteRecordsForRestore() {
		return getNumRemoteRecords() + numDeletedRecords - numNewRecords;
	}

	public boolean topRecordIsNew() {
		return topRecordHeader != null && topRecordHeader.isNew();
	}

	/**
	 * @return true when it spans no records of the host, so no changed record can lie in it
	 */
	public boolean noModificationsPossible() {
		return getNumRemoteRecords() == 0 || topRecordHeader == null || bottomRecordHeader == null;
	}

	public void addForcedShadowLine(Class<? extends DisplayLine> cls, int startRemoteIndex, int startSequenceNumber, int numRecords) {
		forcedShadowLines.add(new ForcedShadowLineMarker(cls, startRemoteIndex, startSequenceNumber, numRecords));
	}

	/**
	 * @return the i-th marker, or null past the last
	 */
	public ForcedShadowLineMarker getForcedShadowLineMarker(int i) {
		return i < forcedShadowLines.size() ? forcedShadowLines.get(i) : null;
	}
}
