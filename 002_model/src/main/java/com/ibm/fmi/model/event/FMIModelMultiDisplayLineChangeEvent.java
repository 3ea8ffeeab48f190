package com.ibm.fmi.model.event;

import com.ibm.fmi.model.displayline.DisplayLine;

/**This class represents an event for a change to multiple DisplayLines after
 * 	a pageup/pagedown.
 * 
 *
 */
public class FMIModelMultiDisplayLineChangeEvent extends FMIModelChangeEvent {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Each of the four arrays is stored exactly as given, null included, so listeners should guard
	 * every getter result before use.
	 */
	private DisplayLine[] newlyVisible;
	private DisplayLine[] removedFromView;
	private DisplayLine[] moved;
	private DisplayLine[] changedRecords;

	/**Constructor for a display line change event
	 * @param newlyVisible The DisplayLine[] that became visible due to the event
	 * @param removedFromView The DisplayLine[] that are no longer visible due to the event
	 * @param moved The DisplayLine[] whose location could change as a
	 * 	result of the new window selection.
	 * @param changedRecords DisplayLine[] of records that changed
	 * @param parent The parent FMIResource which generated the event
	 */
	public FMIModelMultiDisplayLineChangeEvent(DisplayLine[] newlyVisible, 
			DisplayLine[] removedFromView,
			DisplayLine[] moved, DisplayLine[] changedRecords, FMIResource parent) {
		super(parent);
		
		this.newlyVisible = newlyVisible;
		this.removedFromView = removedFromView;
		this.moved = moved;
		this.changedRecords = changedRecords;
		
	}
	
	/**Get the DisplayLine[] of changed records
	 * @return the array of changed records
	 */
	public DisplayLine[] getChangedRecords() {
		// Returns the stored array itself; changes made through it are seen by anyone else holding
		// this event.
		return changedRecords;
	}

	/**Gets the DisplayLine[] of lines which have moved as a result of a 
	 * 	pageup/down, etc.
	 * @return the DisplayLine[] of lines that moved
	 */
	public DisplayLine[] getMoved() {
		return moved;
	}

	/**Gets the DisplayLine[] of lines that become visible as a result of a 
	 * 	pageup/down, etc.
	 * @return The DisplayLine[] of lines that are newly visible
	 */
	public DisplayLine[] getNewlyVisible() {
		return newlyVisible;
	}
	
	/** Gets the DisplayLine[] of lines that are no longer visible as a result
	 * 	of a pageup/down, etc.
	 * @return The DisplayLine[] of lines that are no longer visible
	 */
	public DisplayLine[] getRemovedFromView() {
		return removedFromView;
	}

}
