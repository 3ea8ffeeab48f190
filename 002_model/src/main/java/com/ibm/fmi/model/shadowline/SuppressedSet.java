/*
 * Hidden set holding Record objects suppressed for one record layout. It cannot be split, and it
 * merges only with suppressed sets whose layout symbol matches. When changeLayout receives the
 * set's own layout, every record goes back to the parent as a separate line with its header
 * unsuppressed.
 */
package com.ibm.fmi.model.shadowline;

import com.ibm.fmi.model.DisplayLine;
import com.ibm.fmi.model.Record;
import com.ibm.fmi.model.RecordLayout;
import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.List;

public class SuppressedSet extends HiddenSet {
	
	@Override
	public boolean isOfSet(byte[] record) {
		// Tests the 0b01000000 bit of byte 17 of the raw record; for example, a byte of 0x41
		// matches and 0x3F does not.
		byte check = 0b01000000;
		byte compByte = record[17];
		if ((compByte & check) == check) {
			return true;
		}
		return false;
	}

	@Override
	public RecordLayout getLayout() {
		return layout;
	}
	
	@Override
	public String getMessage(int numRecords) {
		// The layout must be set beforehand, since its name is part of the message.
		return numRecords + " records suppressed (" + layout.getName() + ")";
	}

	@Override
	public ShadowLine getInstance() {
		return new SuppressedSet();
	}

	@Override
	public boolean canSplit() {
		return false;
	}

	@Override
	public DisplayLine splitOffBeginning() throws FMIModelException {
		throw new FMIModelException("Cannot split this HiddenSet");
	}

	@Override
	public DisplayLine splitOffEnd() throws FMIModelException {
		throw new FMIModelException("Cannot split this HiddenSet");
	}

	@Override
	public DisplayLine splitOffBeginning(int numUpper) throws FMIModelException {
		throw new FMIModelException("Cannot split this HiddenSet");
	}

	@Override
	public DisplayLine splitOffEnd(int numLower) throws FMIModelException {
		throw new FMIModelException("Cannot split this HiddenSet");
	}

	@Override
	public List<DisplayLine> changeLayout(RecordLayout layout) throws FMIModelException {
		ArrayList<DisplayLine> newSet = null;
		// Layouts are compared by reference. The returned list holds the records themselves rather
		// than this set, and the cast requires the parent to be a TemplattedData.
		if (this.layout == layout) {
			newSet = new ArrayList<DisplayLine>(records.size());
			for (Record r : records) {
				r.setParent(parent);
				r.removeModelListener(this);
				r.addModelListener((TemplattedData) parent);
				r.getHeader().setNotSuppressed();
				newSet.add(r);
			}
			return newSet;
		}
		
		//We don't do anything unless it matches, and we can't for excluded
		//since this is specific to suppressed set
		newSet = new ArrayList<DisplayLine>(1);
		newSet.add(this);
		return newSet;
	}

	@Override
	protected boolean canMerge(HiddenSet target) {
		if (!(target instanceof SuppressedSet)) {
			return false;
		}
		SuppressedSet targetSupp = (SuppressedSet) target;
		// Symbols are compared with ==.
		if (targetSupp.getLayout().getSymbol() == this.getLayout().getSymbol()) {
			return true;
		}
		return false;
	}
}
