package com.ibm.fmi.model.key;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.exception.FMIModelException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The records of a KSDS model that were added or changed, by key. Records that share a key are
 * marked as holding a duplicate key until only one of them is left.
 */
public class KSDSKeyIndex {

	private Map<ByteBuffer, List<Record>> recordsByKey = new HashMap<ByteBuffer, List<Record>>();

	/**
	 * The records give their key content themselves (Record.getKeyContent).
	 */
	public KSDSKeyIndex(KSDSKey key, TemplattedData model) {
	}

	public void handleKeyAddition(Record record) throws FMIModelException {
		add(record, record.getKeyContent());
	}

	public void handleKeyDeletion(Record record) throws FMIModelException {
		remove(record, record.getKeyContent());
	}

	/**
	 * The record's key changed from oldKey to its current content.
	 */
	public void handleKeyChange(Record record, byte[] oldKey) throws FMIModelException {
		remove(record, oldKey);
		add(record, record.getKeyContent());
	}

	public boolean containsDuplicates() {
		for (List<Record> records : recordsByKey.values()) {
			if (records.size() > 1)
				return true;
		}
		return false;
	}

	private void add(Record record, byte[] keyContent) throws FMIModelException {
		if (keyContent == null)
			return;
		ByteBuffer k = ByteBuffer.wrap(keyContent.clone());
		List<Record> records = recordsByKey.get(k);
		if (records == null) {
			records = new ArrayList<Record>();
			recordsByKey.put(k, records);
		}
		if (!records.contains(record))
			records.add(record);
		if (records.size() > 1) {
			for (Record r : records)
				r.setContainsDuplicateKey();
		}
	}

	private void remove(Record record, byte[] keyContent) throws FMIModelException {
		if (keyContent == null)
			return;
		ByteBuffer k = ByteBuffer.wrap(keyContent);
		List<Record> records = recordsByKey.get(k);
		if (records == null || !records.remove(record))
			return;
		record.clearContainsDuplicateKey();
		if (records.size() == 1)
			records.get(0).clearContainsDuplicateKey();
		else if (records.isEmpty())
			recordsByKey.remove(k);
	}
}
