package com.ibm.fmi.model.displayline;

/**
 * Stands for a step of records of the host data set that were never read into the window.
 */
public class BlindPlaceholder extends Placeholder {

	private int topRemoteIndex;
	private int stepSize;

	public BlindPlaceholder(int stepSize, int topRemoteIndex) {
		this.stepSize = stepSize;
		this.topRemoteIndex = topRemoteIndex;
		incrementRecordsRepresentedCount(stepSize);
		incrementRemoteRecordCount(stepSize);
	}

	@Override
	public int getTopRemoteIndex() {
		return topRemoteIndex;
	}

	@Override
	public int getBottomRemoteIndex() {
		return topRemoteIndex + stepSize - 1;
	}
}
