/*
 * Gives each history element plain text per column and never an image.
 */
package com.ibm.fmi.ui.providers;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Columns of the history view: date, data set, template, system.
 */
public class FMIHistoryViewLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		FMIHistoryViewElement e = (FMIHistoryViewElement) element;
		switch (columnIndex) {
		case 0:
			return e.getDateStamp();
		case 1:
			return e.getDatasetName();
		case 2:
			return e.getTemplateName();
		default:
			// Every index other than 0 to 2 falls here, so column 3 and any later column all show
			// the system name.
			return e.getSystemName();
		}
	}
}
