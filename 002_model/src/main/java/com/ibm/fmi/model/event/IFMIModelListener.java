package com.ibm.fmi.model.event;

import com.ibm.fmi.model.exception.FMIModelException;

/** Interface for a generic model listener which is an event listener for FMIModelChangeEvent
 * 
 *
 */
public interface IFMIModelListener {
	
	/**
	 * All six methods must be implemented. The four event handlers may throw FMIModelException,
	 * while the dirty and clean callbacks take no event and declare no checked exception.
	 */
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/** Called to handle a field change event.
	 * @param evt The FMIModelFieldChangeEvent to handle
	 * @throws FMIModelException error processing model
	 */
	void handleFieldChangeEvent(FMIModelFieldChangeEvent evt) throws FMIModelException;
	/** Called to handle a DisplayLine change event.
	 * @param evt The FMIModelDisplayLineChangeEvent to handle
	 * @throws FMIModelException error processing model
	 */
	void handleDisplayLineChangeEvent(FMIModelDisplayLineChangeEvent evt) throws FMIModelException; 
	/** Called to handle a change event for multiple DisplayLines.
	 * @param evt The FMIModelMultiDisplayLineChangeEvent to handle
	 * @throws FMIModelException error processing model
	 */
	void handleMultiDisplayLineChangeEvent(FMIModelMultiDisplayLineChangeEvent evt) throws FMIModelException;
	/** Called to handle a window change event.
	 * @param evt The FMIModelWindowChangeEvent to handle
	 * @throws FMIModelException error processing model
	 */
	void handleModelWindowChangeEvent(FMIModelWindowChangeEvent evt) throws FMIModelException;
	/** Called to handle a model dirty event.
	 */
	void handleModelDirtyEvent();
	/** Called to handle a model clean event.
	 */
	void handleModelCleanEvent();
}
