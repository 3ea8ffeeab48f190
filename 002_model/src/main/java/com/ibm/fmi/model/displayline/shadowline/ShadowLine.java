package com.ibm.fmi.model.displayline.shadowline;

import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.event.FMIModelWindowChangeEvent;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIModelException;

/**
 * The abstract class ShadowLine, a display line which stands in for records
 * that are not shown directly.
 */
public abstract class ShadowLine extends DisplayLine {
	/**
	 * Returns whether or not the given record bytes belong to this kind of ShadowLine.
	 * @param record The record bytes to test.
	 * @return true if the record belongs to this kind of set, false otherwise.
	 */
	public abstract boolean isOfSet(byte[] record);

	/**
	 *  Returns a well-formatted message for the user based on the contents of the ShadowLine, including
	 * its notification type.
	 * @return a String representing the message.
	 */
	public abstract String getMessage();
	
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Returns whether or not the current shadow line is a viewable set of records, these sets include
	 * exclude sets.
	 * @return <code>true</code> if the kind of ShadowLine can store record data, <code>false</code> otherwise.
	 */
	public abstract boolean storesRecordData();
	

	/**
	 * returns a new instance of the current shadow line class.
	 * @return a new ShadowLine which is of the same type as the current ShadowLine, but with 
	 * no contents.
	 */
	public abstract ShadowLine getInstance();
	
	/**
	 * Returns the number of records represented by this shadow
	 * line.
	 * @return the number of records represented.
	 */
	@Override
	public abstract long getNumRecordsRepresented();
	
	/**
	 * Adds a {@link IFMIModelListener} to this DisplayLine.  Shadow lines have
	 * no children, so only this object is affected.
	 * @param modelListener The IFMIModelListener to be added.
	 * @see DisplayLine#addModelListenerAllLevels(IFMIModelListener)
	 */
	@Override
	public void addModelListenerAllLevels(IFMIModelListener modelListener) {
		// No child lines exist to propagate to, so adding the listener to this line alone covers
		// every level.
		addModelListener(modelListener);
	}
	
	/**
	 * Removes the given {@link IFMIModelListener} from this DisplayLine.
	 * Shadow lines have no children, so only this object is affected.
	 * @param modelListener <code>IFMIModelListener</code> to remove
	 * from the list of listeners.
	 * @see DisplayLine#removeModelListenerAllLevels(IFMIModelListener)
	 */
	@Override
	public void removeModelListenerAllLevels(IFMIModelListener modelListener) {
		removeModelListener(modelListener);
	}
	

	/**
	 * Always throws an exception; shadow lines do not handle window change events.
	 * @param hlcEvent The event containing window change information.
	 * @throws FMIModelException
	 */
	@Override
	public void handleModelWindowChangeEvent(FMIModelWindowChangeEvent hlcEvent) throws FMIModelException {
		// Window change events must not be routed to shadow lines; the exception carries the
		// unknown-internal message.
		throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
	}

}
