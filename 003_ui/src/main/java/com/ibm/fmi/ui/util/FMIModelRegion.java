package com.ibm.fmi.ui.util;

/**
 * FMIModelRegion represents a range of display lines.
 * It just stores the first index displayed, and the last.
 */
public class FMIModelRegion {

	/** The copyright notice. */
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of Example Vendor, 5724-T07, "
		+ "Copyright Example Vendor Ltd. 2007, 2010 All rights reserved.  "
		+ "US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted "
		+ "by GSA ADP Schedule Contract with Example Vendor Ltd.";

	/**
	 * Both ends keep record, field and offset 0; only the display line matters for contains.
	 */
	private FMIModelIndex firstIndex;
	private FMIModelIndex lastIndex;
	
	/**
	 * 
	 * @param beginningDisplayLineIndex
	 * @param endDisplayLineIndex Like substring, someone might ask for 0-40, so we index through 40
	 */
	public FMIModelRegion(int beginningDisplayLineIndex, int endDisplayLineIndex) {
		this.firstIndex = new FMIModelIndex(beginningDisplayLineIndex, 0, 0, 0);
		// The end is stored exclusive: a region of 0 to 40 stores 41, so contains accepts lines 0
		// through 40.
		this.lastIndex = new FMIModelIndex(endDisplayLineIndex + 1, 0, 0, 0);
	}
	
	/**
	 * Ask if a ModelIndex is contained, by display line only.
	 */
	public boolean contains(FMIModelIndex index) {
		if(index.getDisplayLineIndex() >= firstIndex.getDisplayLineIndex() &&
			index.getDisplayLineIndex() < lastIndex.getDisplayLineIndex()) {
			return true;
		}
		return false;
	}

	/**
	 * FMIModelIndex is mutable, so only ever return clones of internal first and last.
	 */
	public FMIModelIndex getFirstIndex() {
		return new FMIModelIndex(firstIndex.getDisplayLineIndex(), firstIndex.getRecordIndex(),
				firstIndex.getFieldIndex(), firstIndex.getFieldOffset());
	}
	/**
	 * The returned display line is the exclusive end, with offset -1.
	 */
	public FMIModelIndex getLastIndex() {
		// one offset before the exclusive end index
		return new FMIModelIndex(lastIndex.getDisplayLineIndex(), lastIndex.getRecordIndex(),
				lastIndex.getFieldIndex(), lastIndex.getFieldOffset() - 1);
	}

}
