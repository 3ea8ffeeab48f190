package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.ExcludedSet;
import com.ibm.fmi.model.displayline.shadowline.SuppressedSet;
import com.ibm.fmi.model.displayline.shadowline.UnselectedSet;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.UiPlugin;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Label provider for editor
 * Decides what label to use for each element of a display line.
 */
public class FMITableModeLabelProvider extends LabelProvider 
	implements ITableLabelProvider, ITableColorProvider {

	/** CopyRight notice ***/
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of Example Corp, 5724-T04, (C) Copyright Example Corp. 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";  //$NON-NLS-1$

	private TemplattedData tData = null;
	
	/**
	 * color for highlighting key fields
	 */
	private Color KeyColor;

	/**
	 * Constructor
	 */
	public FMITableModeLabelProvider(TemplattedData tData) {
		super();
		this.tData = tData;
	}

	public Image getColumnImage(Object object, int columnIndex) {
		if(columnIndex == 0){
			// A duplicate-key marker takes precedence over the shadow line icons.
			if(object instanceof DisplayLine
					&& (((DisplayLine)object).containsDuplicateKey())){
				return JFaceResources.getImage("dialog_message_error_image");
			}
			else if(object instanceof ExcludedSet) {
				return UiPlugin.getDefault().getImageRegistry().get("icons/excluded_icon.gif"); //$NON-NLS-1$
			}
			else if(object instanceof SuppressedSet) {
				return UiPlugin.getDefault().getImageRegistry().get("icons/SuppressRecord_1.jpg"); //$NON-NLS-1$
			}
			else if(object instanceof UnselectedSet) {
				return UiPlugin.getDefault().getImageRegistry().get("icons/unselected_icon.gif"); //$NON-NLS-1$
			}
		}
		return null;
	}
	/**
	 * Gets the text for a particular cell.
	 */
	public String getColumnText(Object element, int columnIndex) {

		// First column only shows the icon
		if(columnIndex == 0){
			return null;
		}
		if (element instanceof DisplayLine) {
			DisplayLine theLine = (DisplayLine) element;
			if(theLine instanceof Record){
				// Column 0 holds only the icon, so table column c shows display field c-1.
				Field field = ((Record)theLine).getDisplayField(columnIndex-1);
				if(field.isEmpty()) {
					return ""; //$NON-NLS-1$
				}
				return field.getAsciiStr();
			}
			return ""; //$NON-NLS-1$
		}
		
		if(element instanceof HexRecordWrapper) {
			HexRecordWrapper wrapper = (HexRecordWrapper) element;
			// Hex rows also offset by one column to skip the icon column.
			return wrapper.getHexString(columnIndex - 1);
		}
		return UiPlugin.getString("Editor.error.unrecognized"); //$NON-NLS-1$
	}

	public Color getForeground(Object element, int columnIndex) {
		// just the icon shown in the first column
		if(columnIndex == 0) return null;
		// Key highlighting applies only when the template defines a key. It takes precedence over
		// the red invalid-field color. Until setKeyColoring is called, KeyColor is null and the
		// default color is used.
		if(element != null && element instanceof Record
				&& tData.getKey() != null ) {
			Record record = ((Record)element);
			Field field = (Field) record.getDisplayField(columnIndex - 1);
			// Show key fields highlighted with user-specified color
			if(field.isKeyField()){
				return KeyColor;
			}
		}
		// check invalid fields.
		if(element != null && element instanceof Record
				&& columnIndex > 0) {
			if(! ((Record) element).getDisplayField(columnIndex - 1).isValid()) {
				return Display.getDefault().getSystemColor(SWT.COLOR_RED);
			}
		}
		return null;
	}
	public Color getBackground(Object element, int index) {
		// don't set color of icon
		if(index == 0) return null;
		Record record = null;
		
		if(element instanceof Record){
			record = (Record) element;
		}
		else if(element instanceof HexRecordWrapper){
			// Hex rows take their editability from the field of the record they belong to.
			record = ((HexRecordWrapper)element).getRecord();
		}
		// otherwise grey the rest of the line
		if(record == null) {
			return Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
		}
		// Set non-editable fields grey
		if(index > 0
				&& ! record.getDisplayField(index-1).isEditable()){
			// Grey out fields that aren't allow editing
			return Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
		}
		return null;
	}

	/**
	 * @param theColor Color to use to display key fields.
	 */
	public void setKeyColoring(Color theColor) {
		KeyColor = theColor;
	}
}
