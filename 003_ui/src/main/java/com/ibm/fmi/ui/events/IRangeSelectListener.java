package com.ibm.fmi.ui.events;

/**
 * This interface is used to notify a listener when a range of cell or column selections are performed.
 *
 */
public interface IRangeSelectListener {

	/**
	 * This method will be called when a range select is performed.
	 * 
	 */
	public void rangeSelected(Object source, int row, int column);
	
}
