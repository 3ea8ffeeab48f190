package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

/**
 * Provider class that shows the field names
 */
public class FMIFindReplaceProvider implements IStructuredContentProvider, ITableLabelProvider {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Returns the fields of the first record that is not marked not-selected, suppressed or
	 * hidden, or of the first record if all are. The input must be the editor. Returns null when
	 * the editor is null or the model has no records.
	 */
	@Override
	public Object[] getElements(Object editor) {

		// Casting null succeeds, so a null editor gets past this line and the method then returns
		// null.
		FMIFormattedDataEditor ed = (FMIFormattedDataEditor) editor;
		if (editor != null) {
			List<RecType> records = ed.getActiveModel().getRec();
			if (records.isEmpty()) {
				return null;
			}
			
			RecType rec = records.get(0);
			// try to find a non suppressed record
			// if all records are suppressed, just use one of them
			Iterator<RecType> recIter = records.iterator();
			while (recIter.hasNext()) {
				RecType r = recIter.next();
				// A record qualifies only if none of isNot, isSup or isHidden is set. The first
				// one that qualifies is used.
				if (!r.isNot() && !r.isSup() && !r.isHidden()) {
					rec = r;
					break;
				}
			}
			ed.getCurrentLayout(rec.getId());

			if (records.size() > 0) {
				rec.getField().size();
				return rec.getField().toArray();

			}
		}
		return null;
	}

	/**
	 * Dispose of the provider on demand
	 */
	@Override
	public void dispose() {
	}

	/**
	 * Actions to take if a change to the input occurs
	 * 
	 * @param viewer
	 *            the viewer
	 * @param oldInput
	 *            the old input
	 * @param newInput
	 *            the new input
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Returns whether changes to the specified property on the given element
	 * would affect the label for the element
	 * 
	 * @param element
	 *            the element
	 * @param property
	 *            the specified property
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/**
	 * Image to be displayed in the column
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Function returns the value of the column based on what the element is
	 * passed in
	 * 
	 * @param element
	 *            the element
	 * @param colIndx
	 *            the index of the column
	 */
	public String getColumnText(Object element, int colIndx) {
		// Only column 0 has text. Other columns and other element types get null.
		if (colIndx == 0) {
			if (element instanceof String) {
				return (String) element;
			} else if (element instanceof FieldType) {
				FieldType field = ((FieldType) element);
				Symboltype sym = field.getSymbol();
				// The heading is used when set, otherwise the symbol name. The dimension is
				// appended with no separator: heading "AMOUNT" with dim "(2)" gives "AMOUNT(2)".
				String fieldName = (sym.getHeading() == null ? sym.getName()
						: sym.getHeading());
				// append the dimension, if it's set
				if (field.getDim() != null) {
					fieldName = fieldName.concat(field.getDim());
				}
				return fieldName;
			}
		}
		return null;
	}

	/**
	 * Remove a listener
	 */
	public void removeListener(ILabelProviderListener listener) {

	}

	/**
	 * Add a listener
	 */
	public void addListener(ILabelProviderListener listener) {

	}

}
