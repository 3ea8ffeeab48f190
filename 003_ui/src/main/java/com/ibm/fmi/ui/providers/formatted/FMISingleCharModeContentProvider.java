/*
 * Supplies a single-row table whose only element is the record itself, taken from a display line
 * or a record input; other inputs or a missing record produce no rows.
 */
package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.DisplayLine;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

public class FMISingleCharModeContentProvider extends FMISingleModeContentProvider implements
		IStructuredContentProvider {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
	private RecType input = null;

	private TableViewer viewer = null;

	@Override
	public Object[] getElements(Object inputElement) { // Type RecType
		RecType rec = null;
		if (inputElement instanceof DisplayLine){
			rec = ((DisplayLine) inputElement).getRecord();
		} else if (inputElement instanceof RecType){
			rec = (RecType) inputElement;
		} else {
			return new Object[0];
		}
		if (rec == null){
			return new Object[0];
		}
		return new Object[] {rec};
	}
	/**
	 * Actions to take if a change to the input occurs
	 * @param viewer
	 * 						The Table Viewer
	 * @param oldInput
	 * 						The old input
	 * @param newInput
	 * 						The new input
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Remembers the viewer only when it is a table viewer, and the input only when it is a
		// record; a display-line input leaves the previously stored record unchanged, while
		// getElements still unwraps display lines itself.
		if (viewer instanceof TableViewer){
			this.viewer = (TableViewer) viewer;
		}
		if (newInput != null && newInput instanceof RecType){
			this.input = (RecType) newInput;
		}
	}

}
