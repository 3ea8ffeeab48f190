package com.ibm.fmi.model.key;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.FMIDisplayLineRecordIterator;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the duplicate-key marks of a KSDS model's records: when a record is added, deleted or
 * its key changes, the records of the model that share the old and the new key (deleted ones
 * left out) are marked as holding a duplicate key, or cleared when one of them is left.
 */
public class KSDSKeyIndex {

	private TemplattedData model;

	/**
	 * The records give their key content themselves (Record.getKeyContent).
	 */
	public KSDSKeyIndex(KSDSKey key, TemplattedData model) {
		this.model = model;
	}

	public void handleKeyAddition(Record record) throws FMIModelException {
		mark(record.getKeyContent(), record, true);
	}

	public void handleKeyDeletion(Record record) throws FMIModelException {
		record.clearContainsDuplicateKey();
		mark(record.getKeyContent(), record, false);
	}

	/**
	 * The record's key changed from oldKey to its current content.
	 */
	public void handleKeyChange(Record record, byte[] oldKey) throws FMIModelException {
		mark(oldKey, record, false);
		mark(record.getKeyContent(), record, true);
	}

	public boolean containsDuplicates() throws FMIModelException {
		for (Record r : records()) {
			if (r.containsDuplicateKey())
				return true;
		}
		return false;
	}

	/**
	 * Marks the records with the given key; the record itself counts only when included.
	 */
	private void mark(byte[] key, Record record, boolean included) throws FMIModelException {
		List<Record> sharing = new ArrayList<Record>();
		if (included)
			sharing.add(record);
		for (Record r : records()) {
			if (r != record && Arrays.equals(r.getKeyContent(), key))
				sharing.add(r);
		}
		for (Record r : sharing) {
			if (sharing.size() > 1)
				r.setContainsDuplicateKey();
			else
				r.clearContainsDuplicateKey();
		}
	}

	/**
	 * The model's records that are not deleted.
	 */
	private List<Record> records() throws FMIModelException {
		List<Record> result = new ArrayList<Record>();
		if (model.numDisplayLines() == 0)
			return result;
		FMIDisplayLineRecordIterator it = model.getDisplayLineRecordIterator();
		while (it.hasNext()) {
			Record r = it.next();
			if (!r.getHeader().isDeleted())
				result.add(r);
		}
		return result;
	}
}
