/*
 * Base for shadow lines that hold the hidden Record objects in an ordered list. The list is
 * created on the first add or merge. Records move between sets by removal, splitting and merging,
 * and removeRecordandSplit and merge point the moved records' parent and listener at the receiving
 * set. Subclasses supply isOfSet, merge compatibility through canMerge, and layout handling. New
 * sets of the same concrete subclass are built by reflection, which needs an accessible
 * no-argument constructor.
 */
package com.ibm.fmi.model.shadowline;

import com.ibm.fmi.model.DisplayLine;
import com.ibm.fmi.model.FMIResourceIterator;
import com.ibm.fmi.model.Record;
import com.ibm.fmi.model.RecordLayout;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class HiddenSet extends ShadowLine  {
	/**
	 * Stays null until a record is added or merged in; the read methods treat null as an empty
	 * set.
	 */
	protected ArrayList<Record> records = null;
	
	public HiddenSet() { 
		super();
	}


	public void addRecord(Record newRecord) throws FMIModelException{
		if (records == null) { records = new ArrayList<Record>(); }
		records.add(newRecord);
	}
	
	
	public ArrayList<DisplayLine> removeRecordandSplit(Record record) throws FMIModelException { 
		// The position is read before removal, so afterwards index == size means the removed
		// record was the last one.
		int index = records == null ? -1 : records.indexOf(record);
		ArrayList<DisplayLine> lines = new ArrayList<DisplayLine>();
		if (index != -1 && removeRecord(record)) {
			// Removing an end record needs no new set: [a,b,c] minus a gives [a, this(b,c)], minus
			// c gives [this(a,b), c], and a sole record gives just [record], since Record is
			// itself a DisplayLine.
			if (index == 0 || index == records.size()) {
				if (records.size() == 0) {
					lines.add(record);
				} else {
					if (index == 0) {
						lines.add(record);
						lines.add(this);
					} else {
						lines.add(this);
						lines.add(record);
					}
				}
				return lines;
			}

		
			HiddenSet newSet = null;


			try {
				newSet = (HiddenSet) this.getClass().newInstance();
			}
			catch (Exception e) {
				throw new FMIModelException("Internal Error: Provided invalid shadow line class");
			}

			newSet.setParent(this.parent);
			// Records before the removed one move to the new set together with their parent and
			// listener, so [a,b,c,d] minus c yields [newSet(a,b), c, this(d)].
			for (int i = 0; i < index; i++) {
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
		// Reached when the record is not in this set.
		throw new FMIModelException("Internal Error: Invalid Record");
	}	
	

	public boolean removeRecord(Record record) throws FMIModelException { 
		// Returns false for an absent record; on success the set stops listening to the record,
		// but the record's parent is not changed here.
		if (records == null || !records.contains(record)) {
			return false;
		}
		if (records.remove(record)) {
			record.removeModelListener(this);
			return true;
		}
		return false;
	}
	
	List<Record> getRecords() { return records; }
	
	/**
	 * The other set's records are appended in order without changing their parent or listeners.
	 */
	void appendRecordSet(HiddenSet toAppend) throws FMIModelException {
		if (toAppend == null) {
			throw new FMIModelException("Internal Error: No record sets available for action: RecordSet#appendRecordSet");
		}
		List<Record> newRecords = toAppend.getRecords();
		
		records.addAll(newRecords);
	}
	
	void insertRecordSet(int index, HiddenSet toInsert) throws FMIModelException {
		if (toInsert == null) {
			throw new FMIModelException("Internal Error: No record sets available for action: RecordSet#insertRecordSet");
		}
		
		// The index may equal the size, which appends at the end.
		if (index < 0 || index > records.size()) {
			throw new FMIModelException("Internal Error: Attempted to go out of bounds in: RecordSet#insertRecordSet");
		}

		List<Record> newRecords = toInsert.getRecords();
		records.addAll(index, newRecords);
	}
	
	@Override
	public DisplayLine copy() throws FMIConversionException, FMIParseException, FMIModelException, FMIKeyException {
		HiddenSet newInstance = null;
		try {
			// Builds the same concrete subclass by reflection; each record is copied through
			// Record.copy and keeps the original record's parent.
			newInstance = (HiddenSet) this.getClass().newInstance();
		}
		catch (Exception e) {
			throw new FMIConversionException("INTERNAL ERROR");
		}
		
		//Copy instanced variables
		if (records != null) {
			for (Record r : records) {
				Record newRec = (Record) r.copy();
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

	@Override
	public int getNumRecords() {
		if (records == null) {
			return 0;
		}
		return records.size();
	}
	
	public void removeAllRecords() {
		if (records != null) {
			records.clear();
		}
	}

	public boolean recordExists(Record toFind) {
		return records != null && records.contains(toFind);
	}

	@Override
	public byte[] getFullEbcdic() {
		if (records == null) {
			return null;
		}

		// Example: records 10 and 20 bytes wide give a 30-byte array, with the second record
		// starting at offset 10; a total width of zero returns null.
		int byteWidth = 0;

		for (Record r : records) {
			byteWidth += r.getFullEBCDICWidth();
		}

		if (byteWidth == 0) {
			return null;
		}

		byte[] ebcdic = new byte[byteWidth];
		int i_ebcdic = 0;

		for (Record r : records) {
			byte[] recordBytes = r.getFullEbcdic();
			if (recordBytes != null && recordBytes.length != 0) {
				System.arraycopy(recordBytes, 0, ebcdic, i_ebcdic, recordBytes.length);
				i_ebcdic += recordBytes.length;
			}
		}

		return ebcdic;
	}

	@Override
	public DisplayLine splitOffBeginning(int numUpper) throws FMIModelException {
		// Returns null unless at least one record stays behind; otherwise the first numUpper
		// records move, in order, into the new set.
		if (numUpper >= records.size()) {
			return null;
		}
		HiddenSet newLine = null;
		try {
			newLine = (HiddenSet) this.getClass().newInstance();
		}
		catch (Exception e) {
			return null;
		}

		for (int i = 0; i < numUpper; i++) {
			newLine.addRecord(records.remove(0));
		}
		return newLine;
	}

	@Override
	public DisplayLine splitOffEnd(int numLower) throws FMIModelException {
		if (numLower >= records.size()) {
			return null;
		}
		HiddenSet newLine = null;
		try {
			newLine = (HiddenSet) this.getClass().newInstance();
		}
		catch (Exception e) {
			return null;
		}

		// Records are taken from the end section in order, so the new line keeps their sequence:
		// [a,b,c,d] with 2 gives [c,d].
		for (int i = 0; i < numLower; i++) {
			newLine.addRecord(records.remove(records.size() - numLower + i));
		}

		return newLine;
	}

	@Override
	public boolean mergeBeginning(DisplayLine mergeSet) {
		return merge(0, mergeSet);
	}

	@Override
	public boolean mergeEnd(DisplayLine mergeSet) {
		return merge(records == null ? 0 : records.size(), mergeSet);
	}


	private boolean merge(int index, DisplayLine merge) {
		// Needs the exact same class, a non-null record list on the other set, and the subclass's
		// canMerge. The index advances so merged records keep their order: merging [x,y] at 0 into
		// [a,b] gives [x,y,a,b].
		if (this.getClass() == merge.getClass() && 
				((HiddenSet) merge).records != null && canMerge((HiddenSet)merge)) 
		{

			if(records == null) {
				records = new ArrayList<>();
			}

			for (Record r : ((HiddenSet) merge).records) {
				r.setParent(this);
				r.addModelListener(this);
				records.add(index++, r);
			}

			return true;
		}
		return false;
	}

	public void setLayout(RecordLayout layout) {
		this.layout = layout;
	}

	@Override
	public FMIResourceIterator<Record> getRecordIterator() {
		return new FMIResourceIterator<Record>(records);
	}
	
	protected abstract boolean canMerge(HiddenSet target);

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




}
