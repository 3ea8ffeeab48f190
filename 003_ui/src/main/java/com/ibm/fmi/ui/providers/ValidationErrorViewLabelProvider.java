/*
 * Gives each validation error plain text per column and never an image.
 */
package com.ibm.fmi.ui.providers;

import com.ibm.fmi.ui.util.ItemValidationError;
import com.ibm.fmi.ui.viewers.ValidationErrorViewer;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns of the validation error viewer: the item in error and its message.
 */
public class ValidationErrorViewLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		ItemValidationError error = (ItemValidationError) element;
		// Only the column equal to ValidationErrorViewer.ITEM_COLUMN shows the item name. Every
		// other index shows the message.
		return columnIndex == ValidationErrorViewer.ITEM_COLUMN ? error.getItemName() : error.getMessage();
	}
}
