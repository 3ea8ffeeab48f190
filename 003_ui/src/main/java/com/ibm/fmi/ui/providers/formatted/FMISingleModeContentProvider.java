package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.DisplayLine;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provider for Single data mode
 */

public class FMISingleModeContentProvider implements IStructuredContentProvider {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	private RecType input = null;

	private TableViewer viewer = null;

	/**
	 * 
	 * @param inputElement
	 *            the input element
	 * @return an array containing the fields of the record to be shown by the
	 *         viewer otherwise, returns an empty array
	 */
	public Object[] getElements(Object inputElement) {
		// Only a RecType input yields rows, one per field. Any other input, including null, gives
		// an empty array.
		RecType rec = null;
		if (inputElement instanceof DisplayLine) {
			rec = ((DisplayLine) inputElement).getRecord();
		}
		if (inputElement instanceof RecType) {
			rec = (RecType) inputElement;
			if (rec == null || rec.getField().size() == 0) {
				return new Object[0];
			} else {
				return rec.getField().toArray();
			}

		} else {
			return new Object[0];
		}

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
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (viewer instanceof TableViewer) {
			this.viewer = (TableViewer) viewer;
		}
		// A display line replaces the stored input only after a record has been stored. A record
		// input always replaces it, and null leaves it unchanged.
		if (this.input != null && newInput != null && newInput instanceof DisplayLine) {
			this.input = ((DisplayLine) newInput).getRecord();
		}
		if (newInput != null && newInput instanceof RecType) {
			this.input = (RecType) newInput;
		}
	}

	/**
	 * 
	 * Dispose of the provider
	 */
	public void dispose() {
	}

}
