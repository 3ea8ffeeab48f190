package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.event.FMIModelDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelFieldChangeEvent;
import com.ibm.fmi.model.event.FMIModelMultiDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelWindowChangeEvent;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIModelException;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * This class provides the content for a SingleType table viewer where 
 * each row consists of a single Field.
 *  
*/
public class FMISingleModeContentProvider
  implements IStructuredContentProvider, IFMIModelListener {

	/**
	 * Copyright notice
	 */
	public final static String COPY_RIGHT = 
		"  Licensed Materials - Property of Example Vendor, 5724-T04, " +								//$NON-NLS-1$
		"(C) Copyright Example Vendor Ltd. 2007" +														//$NON-NLS-1$
                                " All rights reserved.  US Government Users Restricted Rights - " +		//$NON-NLS-1$
                                "Use, duplication or disclosure restricted by GSA ADP Schedule" +       //$NON-NLS-1$
                                " Contract with Example Vendor Ltd.";                                             //$NON-NLS-1$

	/**
	 * This is the display line this provider is registered with. It must be unregistered on
	 * dispose and before switching to a new input.
	 */
	private DisplayLine input = null;
	/**
	 * It is set by inputChanged and refreshed by every model event handler without a null check. A
	 * TableViewer must therefore be supplied before any event arrives.
	 */
	private TableViewer viewer = null;

	/**
	 * Returns the array of elements that should be displayed in 
	 * a TableType viewer in single mode.
	 * 
	 * @return Object[]  the array of Fields to be displayed to the editor
	 * @see IStructuredContentProvider
	 */
	public Object[] getElements(Object inputElement) {
		// The record's model fields become the rows. When the input is not a record, or its layout
		// has no display fields, the result is empty.
		Record rec = null;
		if (inputElement instanceof Record) {
			rec = (Record)inputElement;
			if (rec != null  && rec.getLayout().numDisplayFields() != 0) {
				return rec.getModelFields();
			}
		}
		return new Object[0];
	}

	/**
	 * Stops listening to the current input.
	 * @see IStructuredContentProvider
	 */
	public void dispose() {
	    if ( input != null ) {
		input.removeModelListener(this);
	    }
	}

	/**
	 * Handles any changes in the input.
	 * Remembers the viewer and moves the model listener to the new input.
	 * 
	 * @param viewer the TableType viewer
	 * @param oldInput the old input
	 * @param newInput the new input
	 * @see IStructuredContentProvider
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {		
		if (viewer instanceof TableViewer) {
		    this.viewer = (TableViewer)viewer;
		}

		// Removing the listener from the old input before adding it to the new one keeps this
		// provider attached to one display line at a time. Otherwise old lines would keep
		// refreshing this viewer.
		if ( input != null ) {
		    input.removeModelListener(this);
	    }
		// An input that is not a display line is not listened to.
		if (newInput != null  && newInput instanceof DisplayLine) {
		    input = (DisplayLine)newInput;
		    input.addModelListener(this);
		}
	}
	
	/**
	 * Handles an event signaling that a field has changed in the model.
	 * Refreshes the viewer unless the change was only a validation.
	 * 
	 * @param event the field change event
	 */
	public void handleFieldChangeEvent(FMIModelFieldChangeEvent event) {
	    
	    // The operation is compared with equals, so the event must carry a non-null operation.
	    if (!event.getFieldOperation().equals(FMIModelFieldChangeEvent.FMIFieldOperation.VALIDATE))
	        viewer.refresh(); 
	}
	
	/**
	 * Handles an event signaling that a display line has changed in the model
	 * by refreshing the viewer.
	 * 
	 * @param event the display line change event
	 */
	public void handleDisplayLineChangeEvent(FMIModelDisplayLineChangeEvent event) {

	    // The whole viewer is refreshed, not only the changed line.
	    viewer.refresh();
	    
	}
	
	/**
	 * Handles an event signaling that several display lines have changed in the model
	 * by refreshing the viewer.
	 * 
	 * @param event the multi display line change event
	 */
	public void handleMultiDisplayLineChangeEvent(FMIModelMultiDisplayLineChangeEvent event) {
	    
	    // One refresh covers all lines in the event.
	    viewer.refresh();
	}
	
	/**
	 * Handles an event signaling that the model was changed to dirty.
	 * Nothing to do for this provider.
	 */
	public void handleModelDirtyEvent() {}
	
	/**
	 * Handles an event signaling that the model was changed to clean.
	 * Nothing to do for this provider.
	 */
	public void handleModelCleanEvent() {}
	
	/**
	 * Handles a model window change event.
	 * Nothing to do for this provider.
	 */
	public void handleModelWindowChangeEvent(FMIModelWindowChangeEvent event) throws FMIModelException {}

}
