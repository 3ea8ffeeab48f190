/*
 * Hidden-set line for excluded records that keeps the Record objects themselves, so it can be
 * split one record at a time and merged only with other excluded sets. When the layout changes,
 * changeLayout hands every record to a new SuppressedSet built with the set's current layout and
 * then empties this set.
 */
package com.ibm.fmi.model.shadowline;

import com.ibm.fmi.model.DisplayLine;
import com.ibm.fmi.model.Record;
import com.ibm.fmi.model.RecordLayout;
import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.List;

public class ExcludedSet extends HiddenSet {
	@Override
	public boolean isOfSet(byte[] record) {
		// TODO: Catch, can never determine
		return false;
	}

	@Override
	public String getMessage(int numRecords) {
		return numRecords + " records excluded";
	}

	@Override
	public ShadowLine getInstance() {
		return new ExcludedSet();
	}

	@Override
	public RecordLayout getLayout() {
		// The layout is taken from the first record, so an empty or never-filled set yields null.
		if (records != null && records.size() > 0) {
			return records.get(0).getLayout();
		}
		return null;
	}

	@Override
	public boolean canSplit() {
		// At least two records are needed so that splitting one off still leaves this set with a
		// record.
		if (records != null && records.size() > 1) {
			return true;
		}
		return false;
	}

	@Override
	public DisplayLine splitOffBeginning() throws FMIModelException {
		ExcludedSet newSet = new ExcludedSet();
		newSet.setParent(parent);
		newSet.addRecord(records.remove(0));
		return newSet;
	}

	@Override
	public DisplayLine splitOffEnd() throws FMIModelException {
		ExcludedSet newSet = new ExcludedSet();
		newSet.setParent(parent);
		newSet.addRecord(records.remove(records.size() - 1));
		return newSet;
	}

	@Override
	public List<DisplayLine> changeLayout(RecordLayout newLayout) throws FMIModelException {
		ArrayList<DisplayLine> newSet = new ArrayList<DisplayLine>(1);
		//Excluded set is the only shadow line type which we need to add
		//suppressed records to
		if (layout != newLayout) {
			//convert to suppressed set
			//add all records except we have to modify headers
			SuppressedSet suppSet = new SuppressedSet();
			suppSet.setParent(parent);
			suppSet.addModelListener((TemplattedData) parent);
			suppSet.setLayout(layout);
			for (Record r : records) {
				suppSet.addRecord(r);
				r.setParent(suppSet);
				r.removeModelListener(this);
				r.addModelListener(suppSet);
				r.getHeader().setSuppressed();
			}
			records.clear();
			newSet.add(suppSet);
			return newSet;
		}
		newSet.add(this);
		return newSet;
	}

	@Override
	protected boolean canMerge(HiddenSet target) {
		return target instanceof ExcludedSet;
	}
}
