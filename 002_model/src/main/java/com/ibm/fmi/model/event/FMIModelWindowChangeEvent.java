package com.ibm.fmi.model.event;

import com.ibm.fmi.model.TemplattedData;

/**This class represents an event for a change to the start position of the 
 *  window of a TemplattedData from the beginning
 * 
 *
 */
public class FMIModelWindowChangeEvent extends FMIModelChangeEvent {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Start, end and total are stored as passed; this class enforces no ordering between them.
	 */
	private int newStartPosition;
	private int newEndPosition;
	private int totalRecords;

	/**FMIModelWindowChangeEvent Constructor
	 * @param parent The TemplattedData which generated the event
	 * @param newStartPosition New starting position that the window displays
	 * @param newEndPosition New ending position that the window displays
	 * @param totalRecords total number of records
	 */
	public FMIModelWindowChangeEvent(TemplattedData parent, int newStartPosition, int newEndPosition, int totalRecords) {
		// This compiles only because TemplattedData is an FMIResource, so getParent on this event
		// always yields a TemplattedData.
		super(parent);
		
		this.newStartPosition = newStartPosition;
		this.newEndPosition = newEndPosition;
		this.totalRecords = totalRecords;
		
	}

	/**Get the new end position of the window
	 * @return The new end position of the window
	 */
	public int getNewEndPosition() {
		return newEndPosition;
	}

	/**Get the new start position of the window
	 * @return The new start position of the window 
	 */
	public int getNewStartPosition() {
		return newStartPosition;
	}
	
	/**Get the total number of records
	 * @return the total number of records
	 */
	public int getTotalRecords() {
		return totalRecords;
	}

}
