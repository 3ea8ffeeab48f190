package com.ibm.fmi.model.event;

import com.ibm.fmi.model.displayline.DisplayLine;

/**This class represents an event for a DisplayLine change. The enumeration
 * 	FMIDisplayLineOperation indicates the operation that was done.
 * 
 *
 */
public class FMIModelDisplayLineChangeEvent extends FMIModelChangeEvent {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * NONE is a value of its own, so a listener that switches on the operation needs a branch for
	 * it besides ADD, REMOVE, REMOVE_FROM_VIEW and CHANGE.
	 */
	public enum FMIDisplayLineOperation { NONE, ADD, REMOVE, REMOVE_FROM_VIEW, CHANGE };
	private FMIDisplayLineOperation dlOperation;
	private DisplayLine	changedLine;
	
	/**Constructor for a FMIModelDisplayLineChangeEvent
	 * @param changedLine The line that changed.
	 * @param parent The parent FMIResource which generated the event
	 * @param dlOperation The FMIDisplayLineOperation that generated the event
	 */
	public FMIModelDisplayLineChangeEvent(DisplayLine changedLine,
			FMIResource parent, FMIDisplayLineOperation dlOperation) {
		// The parent is kept by FMIModelChangeEvent and read back through getParent.
		super(parent);
		
		this.changedLine = changedLine;
		this.dlOperation = dlOperation;
 	}
	
	/**Get the DisplayLine that changed for this event
	 * @return the changed DisplayLine for this event
	 */
	public DisplayLine getChangedLine() {
		return changedLine;
	}
	
	/**Get the FMIDisplayLineOperation that generated the event.
	 * @return The FMIDisplayLineOperation which generated the event.
	 */
	public FMIDisplayLineOperation getDisplayLineOperation() {
		return dlOperation;
	}

}
