package com.ibm.fmi.model.shadowline;

import com.ibm.fmi.model.DisplayLine;
import com.ibm.fmi.model.event.IFMIModelListener;

public abstract class ShadowLine extends DisplayLine {

	/**
	 * Checks whether a parsed record belongs to this kind of set.
	 * @param record the raw record bytes
	 * @return If the record is in the set, returns true, else returns false
	 */
	public abstract boolean isOfSet(byte[] record);
	/**
	 * Returns a fresh empty line of the same kind.
	 */
	public abstract ShadowLine getInstance();
	public abstract String getMessage(int numRecords);
	public abstract boolean storesRecordData(); 
	public abstract int getNumRecords();
	
	/**
	 * Registers the listener only on this line itself; no child lines are visited.
	 */
	@Override
	public void addModelListenerAllLevels(IFMIModelListener listener) {
		addModelListener(listener);
	}

	@Override
	public void removeModelListenerAllLevels(IFMIModelListener listener) {
		removeModelListener(listener);
	}
}
