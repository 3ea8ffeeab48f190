package com.ibm.fmi.model.displayline.shadowline;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.displayline.record.header.RecordHeader;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class defines a special kind of ShadowLine, which actually stores the records
 * hidden from the data set.
 */
public abstract class HiddenSet extends ShadowLine {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	/**
	 * The list of records represented in this set.  The newly added records are
	 * added to the end of this list.
	 */
	protected ArrayList<Record> records = null;
	
	/**
	 * Add a record to the list of records represented in this set.
	 * @param newRecord The record to be added.
	 * @throws FMIModelException
	 */
	public void addRecord(Record newRecord) throws FMIModelException {
		// The list stays null until the first record is added, so methods that read it must allow
		// for null.
		if (records == null) {
			records = new ArrayList<Record>();
		}
		records.add(newRecord);
	}
	
	/**
	 * Add the record to a specific part of the list of records.
	 * @param index
	 * @param newRecord
	 * @throws FMIModelException
	 */
	public void addRecord(int index, Record newRecord) throws FMIModelException {
		if (records == null) {
			records = new ArrayList<Record>();
		}
		// index may equal size(), which appends. Anything outside 0..size() is rejected before the
		// list changes.
		if (index < 0 || index > records.size()) {
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_ARRAY_OUT_OF_BOUNDS);
		}
		records.add(index, newRecord);
	}

	public void removeRecord(int index) {
		// Out-of-range indexes are ignored silently. Unlike removeRecord(Record), this leaves
		// model listeners in place.
		if (records != null && index < records.size() && index >= 0) {
			records.remove(index);
		}
	}

	/**
	 * Removes the record and splits this set around it.  The records before it
	 * are moved into a new set of the same type.
	 * @param record The record to remove.
	 * @return the resulting lines, in display order.
	 * @throws FMIModelException if the record is not a member of this set.
	 */
	public ArrayList<DisplayLine> removeRecordandSplit(Record record) throws FMIModelException {
		// The index is taken before removal, so afterwards index == records.size() means the
		// record was last. Example: removing c from [a,b,c,d] gives index 2; a new set takes a and
		// b, and the result is [newSet, c, this], with this holding only d.
		int index = records == null ? -1 : records.indexOf(record);
		ArrayList<DisplayLine> lines = new ArrayList<DisplayLine>();
		if (index == -1 || !removeRecord(record)) {
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_INVALID_RECORD);
		}
		// Removing the first or last record needs no new set. A sole record gives [record], the
		// first gives [record, this], and the last gives [this, record].
		if (index == 0 || index == records.size()) {
			if (records.size() == 0) {
				lines.add(record);
			} else if (index == 0) {
				lines.add(record);
				lines.add(this);
			} else {
				lines.add(this);
				lines.add(record);
			}
			return lines;
		}
		Class<? extends HiddenSet> cls = getClass();
		HiddenSet newSet = null;
		try {
		    // Reflection keeps the new set the same concrete class, so subclasses need an
		    // accessible no-argument constructor.
		    newSet = cls.newInstance();
		} catch (Exception e) {
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_INVALID_SHADOW_LINE);
		}
		newSet.setParent(parent);
		// Always removing at 0 keeps the moved records in order. Each one moves its parent and
		// listener to the new set.
		for (int i=0; i<index; i++) {
			Record curRec = records.remove(0);
			curRec.setParent(newSet);
			curRec.removeModelListener(this);
			curRec.addModelListener(newSet);
			newSet.addRecord(curRec);	
		}
		lines.add(newSet);
		lines.add(record);
		lines.add(this);
		return lines;
	}
	
	/**
	 * Removes the record specified and stops this set from listening to it.
	 * @param record
	 * @return true if the record was removed, false otherwise.
	 * @throws FMIModelException
	 */
	public boolean removeRecord(Record record) throws FMIModelException {
		boolean result = false;
		
		// Returns false with no listener change when the list is null or lacks the record.
		if (records != null && records.contains(record)) {
			result = records.remove(record);
			if (result) {
				record.removeModelListener(this);
			}
		}
		return result;
	}
	
	/**
	 * @return the list of records contained in this set.
	 */
	List<Record> getRecords() {
		// Returns the live list, not a copy, so changes made through it alter this set.
		return records;
	}
	
	/**
	 * Appends the records of another HiddenSet to the end of the list of records in this set.
	 * @param toAppend The record set to append.
	 * @throws FMIModelException
	 */
	void appendRecordSet(HiddenSet toAppend) throws FMIModelException {
		if (toAppend == null) {
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_NO_RECORD_SETS + "RecordSet#appendRecordSet"); //$NON-NLS-1$
		}
		List<Record> newRecords = toAppend.getRecords();
		
		// Only references are added. toAppend keeps its own list, and record parents and listeners
		// are not changed here.
		records.addAll(newRecords);
	}

	/**
	 * Insert the records in the toInsert record set into this RecordSet at the position
	 * specified by index.
	 * @param index The index to insert the records.
	 * @param toInsert The RecordSet from which the records will be taken.
	 * @throws FMIModelException
	 */
	void insertRecordSet(int index, HiddenSet toInsert) throws FMIModelException {
		if (toInsert == null) {
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_NO_RECORD_SETS + "RecordSet#insertRecordSet"); //$NON-NLS-1$
		}
		// An index equal to size() appends after the last record.
		if (index < 0 || index > records.size()) {
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_OUT_OF_BOUNDS + "RecordSet#insertRecordSet"); //$NON-NLS-1$
		}
		List<Record> newRecords = toInsert.getRecords();
		records.addAll(index, newRecords);
	}
	
	/**
	 *  Returns a full brand new copy of this object.<br>
	 * All contained records are copied as well. Upon succesfful return, the returned
	 * {@link DisplayLine} object is a separate copy of the current object.
	 * @see DisplayLine#copy()
	 */
	@Override
	public DisplayLine copy() throws FMIConversionException, FMIParseException, FMIModelException, FMIKeyException {
		Class<? extends HiddenSet> cls = this.getClass();
		HiddenSet newInstance = null;
		try {
			newInstance = cls.newInstance();
		} catch (Exception e) {
			throw new FMIConversionException(Messages.getString("HiddenSet.InternalError")); //$NON-NLS-1$
		}
		if (records != null) {
			for (Record r : records) {
				Record newRec = (Record) r.copy();
				// Copies keep the original record's parent, not the new set. The new set itself
				// gets no parent.
				newRec.setParent(r.getParent());
				newInstance.addRecord(newRec);
			}
		}
		return newInstance;
	}

	@Override
	public boolean storesRecordData() {
		return true;
	}

	/**
	 * Removes all records from this set.
	 */
	public void removeAllRecords() {
		if (records != null) {
			records.clear();
		}
	}
	
	/**
	 * Returns whether or not a record, specified as <code>toFind</code> is
	 * a member of this record set.
	 * @param toFind The record to locate.
	 * @return Whether or not <code>toFind</code> is a member of this set.
	 */
	public boolean recordExists(Record toFind) {
		return records != null && records.contains(toFind);
	}
	
	/**
	 * Returns the byte array equivalent of this hidden set.  This is all records,
	 * in byte form, concatenated into a single byte array.
	 * @return EBCDIC byte array of all records, or null if there is no data.
	 */
	@Override
	public byte[] getFullEbcdic() {
		byte[] ebcdic;
		
		if (records == null) {
			return null;
		}
		int byteWidth = 0;
		// Retrieve the width of the contained records so that we may allocate
		// a reasonably fitting storage buffer.
		for (Record r : records) {
			// The width pass comes first so the buffer is allocated once. Example: widths 10 and 6
			// give a 16-byte array, with the second record at offset 10.
			byteWidth += r.getFullEBCDICWidth();
		}
		// An empty list, or records of zero total width, also gives null rather than an empty
		// array.
		if (byteWidth == 0) {
			return null;
		}
		ebcdic = new byte[byteWidth];
		int ebcdicIndex = 0;
		for (Record r : records) {
			byte[] recordBytes = r.getFullEbcdic();
			// Null or empty record bytes are skipped without advancing the offset.
			if (recordBytes != null && recordBytes.length != 0) {
				System.arraycopy(recordBytes, 0, ebcdic, ebcdicIndex, recordBytes.length);
				ebcdicIndex += recordBytes.length;
			}
		}
		return ebcdic;
	}
	
	/**
	 * Moves the first <i>numUpper</i> records of the calling set into a
	 * new HiddenSet.
	 * @param numUpper the number of records to move into the new set.
	 * @return A new set, containing the moved records, or
	 * 		<code>null</code> if the requested split cannot be made.
	 * @throws FMIModelException 
	 */
	@Override
	public DisplayLine splitOffBeginning(int numUpper) throws FMIModelException {
		// numUpper must be below size(), so this set always keeps at least one record. Example:
		// with 5 records and numUpper 2, the first two move and three stay here.
		if (numUpper >= records.size()) {
			return null;
		}
		HiddenSet newLine = null;
		try {
			Class<? extends DisplayLine> cls = this.getClass();
			newLine = (HiddenSet) cls.newInstance();
		} catch (Exception e) {
			// Any reflection failure is reported as null, the same as a split that cannot be made.
			return null;
		}
		for (int i=0; i<numUpper; i++) {
			newLine.addRecord(records.remove(0));
		}
		
		return newLine;
	}
	
	/**
	 * Moves the last <i>numLower</i> records of the calling set into a
	 * new HiddenSet, keeping their order.
	 * @param numLower the number of records to move into the new set.
	 * @return A new set, containing the moved records, or
	 * 		<code>null</code> if the requested split cannot be made.
	 * @throws FMIModelException 
	 */
	@Override
	public DisplayLine splitOffEnd(int numLower) throws FMIModelException {
		if (numLower >= records.size()) {
			return null;
		}
		HiddenSet newLine = null;
		try {
			Class<? extends DisplayLine> cls = this.getClass();
			newLine = (HiddenSet) cls.newInstance();
		} catch (Exception e) {
			return null;
		}
		for (int i=0; i<numLower; i++) {
			// Inserting each removed record at 0 keeps the original order. Example: [a,b,c,d] with
			// numLower 2 moves d, then puts c in front of it, giving [c,d].
			newLine.addRecord(0, records.remove(records.size() - 1));
		}
		
		return newLine;
	}
	
	/**
	 * Merges the HiddenSet set to the beginning of this DisplayLine.
	 * Returns whether or not the operation succeeded.
	 * @param mergeSet The set to merge in.
	 * @return Whether or not the operation succeeded.
	 * NOTE: it does NOT check against overlapping remote indexes.  This
	 * must be done BEFORE the merge is made.
	 */
	@Override
	public boolean mergeBeginning(DisplayLine mergeSet) {
		return merge(true, mergeSet);
	}

	/**
	 * Merges the HiddenSet set to the end of this DisplayLine.
	 * Returns whether or not the operation succeeded.
	 * @param mergeSet The set to merge in.
	 * @return Whether or not the operation succeeded.
	 * NOTE: it does NOT check against overlapping remote indexes.  This
	 * must be done BEFORE the merge is made.
	 */
	@Override
	public boolean mergeEnd(DisplayLine mergeSet) {
		return merge(false, mergeSet);
	}
	
	/**
	 * A common merge method for both merge operations.  If merge types are not
	 * the same, then the set is not merged.
	 * @param atTop whether or not to merge at the top or the bottom.
	 * @param merge The ShadowLine to merge.
	 * @return Whether or not the merge operation was successful.
	 */
	private boolean merge(boolean atTop, DisplayLine merge) {
		// A merge needs the same concrete class, a source that has a record list, and the
		// subclass's canMerge approval.
		if (this.getClass() != merge.getClass() || ((HiddenSet)merge).records == null || !canMerge((HiddenSet)merge)) {
			return false;
		}
		if (records == null) {
			// Create the internal list if this set has none yet.
			records = new ArrayList<Record>();
		}
		int index = atTop ? 0 : records.size();
		List<Record> toMerge = ((HiddenSet)merge).getRecords();
		
		// Every incoming record is re-parented and this set listens to it. At the bottom, records
		// are appended one by one in order. At the top, they are inserted as one block after the
		// loop, which also keeps their order.
		for (Record r : toMerge) {
			r.setParent(this);
			r.addModelListener(this);
			if (!atTop) {
				records.add(index++, r);
			}
		}
		if (atTop) {
			records.addAll(0, toMerge);
		}
		
		return true;
	}
	
	/**
	 * Sets the layout of the current {@link HiddenSet}.
	 * @param layout The new layout of the set.
	 */
	public void setLayout(RecordLayout layout) {
		this.layout = layout;
	}

	@Override
	public FMIResourceIterator<Record> getRecordIterator() {
		return new FMIResourceIterator<Record>(records);
	}
	
	/**
	 * Verifies that the target can be merged into the current instance.
	 * @param target The instance that will be merged wi th the current instance.
	 * @return true if the merge can occur, false otherwise.
	 */
	abstract protected boolean canMerge(HiddenSet target);

	@Override
	public boolean containsDuplicateKey() {
		if (records == null) {
			return false;
		}
		for (Record r : records) {
			if (r.containsDuplicateKey()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public long getNumRecordsRepresented() {
		// Each stored record counts once, so represented and contained counts are equal for hidden
		// sets.
		return records == null ? 0 : records.size();
	}

	@Override
	public long getNumRecordsContained() {
		return records == null ? 0 : records.size();
	}
	
	/**
	 * @return the RecordHeader of the top record.
	 */
	@Override
	public RecordHeader getTopRecordHeader() {
		return records == null || records.size() == 0 ? null : records.get(0).getRecordHeader();
	}

	/**
	 * @return the RecordHeader of the bottom record.
	 */
	@Override
	public RecordHeader getBottomRecordHeader() {
		return records == null || records.size() == 0 ? null : records.get(records.size() - 1).getRecordHeader();
	}
}
