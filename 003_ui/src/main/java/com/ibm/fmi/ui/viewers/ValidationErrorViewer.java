package com.ibm.fmi.ui.viewers;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.providers.ValidationErrorViewContentProvider;
import com.ibm.fmi.ui.providers.ValidationErrorViewLabelProvider;
import com.ibm.fmi.ui.util.ErrorTracker;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * This class creates the table viewer which lists the validation rule
 * violations that were encountered, and provides methods for interacting with
 * it.
 *  
 */
public class ValidationErrorViewer {

	private TableViewer errorList;

	public static final int ITEM_COLUMN = 0;

	public static final int MESSAGE_COLUMN = 1;

	private static final String[] COLUMN_PROPERTIES = {
			UiPlugin.getString("ValidationErrorViewer.Item"),
			UiPlugin.getString("ValidationErrorViewer.Message") };

	/**
	 * Create a table listing the errors held by the given tracker.
	 * 
	 * @param parent
	 * @param input
	 * @param layoutData
	 */
	public ValidationErrorViewer(Composite parent, ErrorTracker input,
			Object layoutData) {
		// The table and its columns are built before the viewer wraps the table, so the viewer
		// uses these columns.
		Table table = new Table(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(layoutData);
		// Add columns
		TableColumn tc;
		// Columns are created in ITEM_COLUMN, MESSAGE_COLUMN order, so those indices match both
		// the creation order and the header names.
		tc = new TableColumn(table, SWT.NONE);
		tc.setText(COLUMN_PROPERTIES[ITEM_COLUMN]);
		tc.setWidth(100);
		tc = new TableColumn(table, SWT.NONE);
		tc.setText(COLUMN_PROPERTIES[MESSAGE_COLUMN]);
		tc.setWidth(300);
		errorList = new TableViewer(table);
		errorList.setContentProvider(new ValidationErrorViewContentProvider());
		errorList.setLabelProvider(new ValidationErrorViewLabelProvider());
		// This is set last because the content provider must already be in place before input is
		// set; setting the input fills the rows from the tracker.
		errorList.setInput(input);
	}
}
