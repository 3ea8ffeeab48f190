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
 * All suppressed records are grouped into a suppressed set for the table.
 */
public class SuppressedSet extends HiddenSet {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	


	/**
	 * Returns whether or not the byte array represents a certain kind of record.
	 * @return true if the target is a suppressed record, false otherwise.
	 */
	@Override
	public boolean isOfSet(byte[] record) {
		// Bit 0x40 of byte 17 marks a suppressed record, so the record needs at least 18 bytes.
		byte check = 64;
		byte compByte = record[17];
		if ((compByte & check) == check) {
			return true;
		}
		return false;
	}
	
	/**
	 * @return the layout for this RecordSet.
	 */
	@Override
	public RecordLayout getLayout() {
		return layout;
	}

	/**
	 * Returns a message which describes the state of the current SuppressedSet.
	 * @return a message describing the state of the current SuppressedSet.
	 */
	@Override
	public String getMessage() {
		// layout must be set, or getName throws NullPointerException.
		return getNumRecordsRepresented() + Messages.getString("SuppressedSet.recsSuppressed") + "(" + layout.getName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Returns a new instance of the current class, this is a factory method.
	 * @return a new, empty SuppressedSet.
	 */
	@Override
	public ShadowLine getInstance() {
		return new SuppressedSet();
	}
	
	/**
	 * @return true
	 */
	@Override
	public boolean canSplit() {
		return true;
	}

	/**
	 * SuppressedSets CANNOT be split, so this method throws an exception everytime.
	 * @throws FMIModelException
	 */
	@Override
	public DisplayLine splitOffBeginning() throws FMIModelException {
		throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_CANNOT_SPLIT_SET);
	}

	/**
	 * SuppressedSets CANNOT be split, so this method throws an exception everytime.
	 * @throws FMIModelException
	 */
	@Override
	public DisplayLine splitOffEnd() throws FMIModelException {
		throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_CANNOT_SPLIT_SET);
	}

	/**
	 * Changes the layout of the set.  If layout is the same as that of
	 * the current set, the records are no longer suppressed and are returned
	 * to the parent.  Otherwise, a list containing only this set is returned.
	 * @param layout The new layout.
	 */
	@Override
	public List<DisplayLine> changeLayout(RecordLayout layout) throws FMIModelException {
		ArrayList<DisplayLine> newSet = null;

		// Layouts are compared by reference. When they match, suppression ends: each record
		// becomes its own line under the parent, and its listener moves from this set to the
		// parent.
		if (this.layout == layout) {
			newSet = new ArrayList<DisplayLine>(records.size());
			for (Record r : records) {
				r.setParent(parent);
				r.removeModelListener(this);
				// parent must be a TemplattedData, or this cast throws ClassCastException.
				r.addModelListener((TemplattedData)parent);

				// Clean the header of all suppressed flags.
				r.getHeader().setNotSuppressed();
				newSet.add(r);
			}
		} else {
			newSet = new ArrayList<DisplayLine>(1);
			newSet.add(this);
		}
		return newSet;
	}
	
	/**
	 * Verifies that SuppressedSets can only be merged with other SuppressedSets
	 * of the same layout.
	 * @param target The instance to test for merging.
	 * @return Whether or not the layouts match.
	 */
	@Override
	protected boolean canMerge(HiddenSet target) {
		if (!(target instanceof SuppressedSet)) {
			return false;
		} 
		SuppressedSet targetSupp = (SuppressedSet)target;
		// Both sets need a layout, and their symbols must compare equal with ==.
		if (targetSupp.getLayout().getSymbol() == getLayout().getSymbol()) {
			return true;
		}
		return false;
	}

	@Override
	public int getHighRemoteRecordIndex() {
		// -2 marks a set whose record list was never created, as in ExcludedSet.
		return records != null ? records.get(records.size() - 1).getHighRemoteRecordIndex() : -2;
	}

	@Override
	public int getLowRemoteRecordIndex() {
		return records != null ? records.get(0).getLowRemoteRecordIndex() : -2;
	}

	@Override
	public boolean forceRestoreOnReload() {
		return false;
	}
}
