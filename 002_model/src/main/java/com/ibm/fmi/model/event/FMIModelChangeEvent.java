package com.ibm.fmi.model.event;

/**Abstract class for event objects*
 * 
 */
public abstract class FMIModelChangeEvent {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Set only by the constructor; subclasses can read it directly because it is protected.
	 */
	protected FMIResource parent;
	
	/**
	 * FMIModelChangeEvent Constructor
	 * @param parent FMIResource which generated the event
	 */
	public FMIModelChangeEvent(FMIResource parent) {
		this.parent = parent;
	}
	
	/**Returns the FMIResource that generated the event
	 * @return The FMIResource which generated the event
	 */
	public FMIResource getParent() {
		return parent;
	}

}
