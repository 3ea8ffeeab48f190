package com.ibm.fmi.model.displayline.shadowline;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.List;

/**
 * Set of records which were excluded from the display.
 */
public class ExcludedSet extends HiddenSet {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Verifies that the current set does belong to the ExcludedSet type.
	 * The ExcludedSet is never represented as a row in the displayed set, so
	 * this method call is irrelevant.  Always returns false.
	 * @param record The bytes in the record to verify.
	 * @return false.
	 */
	@Override
	public boolean isOfSet(byte[] record) {
		// Never matches, so classifying record bytes through isOfSet never yields an ExcludedSet.
		return false;
	}

	/**
	 * Returns a informative meesage on the excluded state of the data.  Included
	 * with the message is the number of records excluded.
	 * @return the informative message described above.
	 */
	@Override
	public String getMessage() {
		return getNumRecordsRepresented() + Messages.getString("ExcludedSet.recsExcluded"); //$NON-NLS-1$
	}

	/**
	 * Factory method to get an instance of the ExcludedSet clas.
	 * @return a new ExcludedSet
	 */
	@Override
	public ShadowLine getInstance() {
		return new ExcludedSet();
	}

	/**
	 * @return the layout of the first record, or null if the set is empty.
	 */
	@Override
	public RecordLayout getLayout() {
		if (records != null && records.size() > 0) {
			return records.get(0).getLayout();
		}
		return null;
	}

	/**
	 * Returns whether or not the set can be split into two seperate sets,
	 * which is the case when it holds more than one record.
	 * @return true if the set may be split, false otherwise.
	 */
	@Override
	public boolean canSplit() {
		if (records != null && records.size() > 1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new set from the beginning of this one, which contains
	 * only the first record.
	 * @return a new set, containing only the first record.
	 * @throws FMIModelException
	 */
	@Override
	public DisplayLine splitOffBeginning() throws FMIModelException {
		ExcludedSet newSet = new ExcludedSet();
		newSet.setParent(parent);
		// Check canSplit first: on an empty set remove(0) throws IndexOutOfBoundsException.
		newSet.addRecord(records.remove(0));
		return newSet;
	}

	/**
	 * Returns a new set from the end of this one, which contains
	 * only the last record.
	 * @return a new set, containing only the last record.
	 * @throws FMIModelException
	 */
	@Override
	public DisplayLine splitOffEnd() throws FMIModelException {
		ExcludedSet newSet = new ExcludedSet();
		newSet.setParent(parent);
		newSet.addRecord(records.remove(records.size() - 1));
		return newSet;
	}

	/**
	 * Changes the layout of the set.  If newLayout is the same as that of
	 * the current set, then the set itself is returned.  Otherwise, the
	 * records are moved into a new SuppressedSet of the current layout,
	 * which is returned.
	 * @param newLayout The new layout.
	 */
	@Override
	public List<DisplayLine> changeLayout(RecordLayout newLayout) throws FMIModelException {
		ArrayList<DisplayLine> newSet = new ArrayList<DisplayLine>(1);

		// Layouts are compared by reference. When they differ, every record moves into one
		// SuppressedSet that keeps this set's old layout, and this set is left empty.
		if (layout != newLayout) {
			// Create the new suppressed set.
			SuppressedSet suppSet = new SuppressedSet();
			suppSet.setParent(parent);
			// parent must be a TemplattedData, or this cast throws ClassCastException.
			suppSet.addModelListener((TemplattedData)parent);
			suppSet.setLayout(layout);
			for (Record r : records) {
				suppSet.addRecord(r);

				// Clean up model listeners.
				r.setParent(suppSet);
				r.removeModelListener(this);
				r.addModelListener(suppSet);

				// Mark the header as suppressed.
				r.getHeader().setSuppressed();
			}
			// The records now belong to suppSet; clearing stops this set from still listing them.
			records.clear();
			newSet.add(suppSet);
			return newSet;
		}

		newSet.add(this);
		return newSet;
	}

	/**
	 * Verifies that the target can be merged into the current instance.
	 * For ExcludedSet, any othet ExcludedSet may be merged with another.
	 * @param target The instance to verify for merging.
	 * @return true if both instances are ExcludedSets, false otherwise.
	 */
	@Override
	protected boolean canMerge(HiddenSet target) {
		if (target instanceof ExcludedSet) {
			return true;
		}
		return false;
	}

	@Override
	public int getHighRemoteRecordIndex() {
		// -2 marks a set whose record list was never created.
		return records != null ? records.get(records.size() - 1).getHighRemoteRecordIndex() : -2;
	}

	@Override
	public int getLowRemoteRecordIndex() {
		return records != null ? records.get(0).getLowRemoteRecordIndex() : -2;
	}

	@Override
	public boolean forceRestoreOnReload() {
		// Returns true here, while SuppressedSet and UnselectedSet return false.
		return true;
	}
}
