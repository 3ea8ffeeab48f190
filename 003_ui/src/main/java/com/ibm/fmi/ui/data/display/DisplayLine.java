package com.ibm.fmi.ui.data.display;

import com.ibm.fmi.model.formatted.RecType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * One row of the formatted editor tables: a record of the edit model. Shadow lines and hex rows
 * are display lines too; the hex rows of a record are attached to its data line.
 */
public class DisplayLine {

	private RecType record;
	private List<HexRecordWrapper> hexWrappers = new ArrayList<HexRecordWrapper>();
	private IStatus errors;

	public DisplayLine(RecType record) {
		this.record = record;
	}

	public RecType getRecord() {
		return record;
	}

	/**
	 * Attaches a hex row of this line's record; the first digit row comes first.
	 */
	public void addHexRecordWrapper(HexRecordWrapper wrapper) {
		hexWrappers.add(wrapper);
		wrapper.setDisplayLine(this);
	}

	public List<HexRecordWrapper> getHexWrappers() {
		return hexWrappers;
	}

	/**
	 * Keeps the last validation result found for a field of the record.
	 */
	public void setErrorsInRecord(IStatus errors) {
		this.errors = errors;
	}

	public IStatus getErrorList() {
		return errors;
	}
}
