/*
 * Gives the icon, text and background for each row of the formatted editor's character-mode table.
 * A row is a record, a DisplayLine wrapping a record, a hex row, or a shadow line standing for a
 * run of excluded, suppressed or not-selected records. Column 0 holds an icon and the record
 * number, and column 1 holds the record data. Shadow and hex rows show their own text in every
 * column other than 0, and edited records get the preference colour as background.
 */
package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.ExcludedRecordsShadowLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.NotSelectedRecordsShadowLine;
import com.ibm.fmi.ui.data.display.ShadowLine;
import com.ibm.fmi.ui.data.display.SuppressedSetShadowLine;
import com.ibm.fmi.ui.propertyPages.FMIFormattedEditorPreferencePage;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class FMICharModeLabelProvider extends LabelProvider implements IColorProvider, ITableLabelProvider {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010" +
	" All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * Used to create icon for Excluded record row
	 */
	public static final String IMG_EXCL = "icons/excluded_icon.gif"; //$NON-NLS-1$

	public Image getColumnImage(Object object, int columnIndex) {
			
		// Plain lines are unwrapped to their record, and hex rows are DisplayLines too, so they
		// get the record's icon. New wins over changed, and changed wins over error fields: a new
		// record with errors shows the new icon.
		if (columnIndex == 0) {
			if (object instanceof DisplayLine && !(object instanceof ShadowLine))
				object = ((DisplayLine)object).getRecord();
			if (object instanceof ExcludedRecordsShadowLine) {
				return UiPlugin.getDefault().getImageRegistry().get(IMG_EXCL);
			} else if (object instanceof SuppressedSetShadowLine) {
				return UiPlugin.getDefault().getImageRegistry().get("icons/SuppressRecord_1.jpg"); //$NON-NLS-1$
			} 
			 else if (object instanceof NotSelectedRecordsShadowLine) {
				return UiPlugin.getDefault().getImageRegistry().get("icons/unselected_icon.gif"); //$NON-NLS-1$
			} else if (object instanceof RecType) {				

				if (((RecType)object).isNew())
					return UiPlugin.getDefault().getImageRegistry().get("icons/NewRecord.gif"); //$NON-NLS-1$
				else if (((RecType)object).isChg())
					return UiPlugin.getDefault().getImageRegistry().get("icons/ChangedRecord.gif"); 	//$NON-NLS-1$
				else if (((RecType)object).containsErrorFields()){
					return JFaceResources.getImage("dialog_message_error_image");
				}

			}
		}
		return null;
	}
	
	public String getColumnText(Object element, int columnIndex) {
		if (columnIndex == 0) {
			if (!(element instanceof DisplayLine) || (element instanceof ShadowLine))
				return null;
			
			 RecType rec = ((DisplayLine)element).getRecord();
			// Only a record with a set record number shows one in column 0; hex rows, being
			// DisplayLines, show it as well.
			if (rec.isSetRecno())
				return Integer.toString(rec.getRecno());
			else
				return null;
		}

		if (element instanceof ShadowLine)
			return ((ShadowLine) element).getMessage();
			
		// Checked before the DisplayLine unwrapping below, because a HexRecordWrapper is also a
		// DisplayLine and would otherwise show the record data instead of its hex string.
		if (element instanceof HexRecordWrapper) {
			return ((HexRecordWrapper)element).getHexString();
		}
		
			if (element instanceof DisplayLine)
				element = ((DisplayLine)element).getRecord();
			else if (element instanceof RecType)
				element = (RecType)element;
			else
				return null;
		
		
		
		
		if (element instanceof RecType && columnIndex == 1) {
			String value = ((RecType)element).getRecordDataAsString();
			// Data over 259 characters gets a line break after the 259th character: 300 characters
			// become 259, a newline, then 41.
			if (value.length() > 259)
				// Wrap the data if it is longer than possibly available space
				return value.substring(0,259)
						   +'\n'
						   +value.substring(259);					   
			return value;
		}
		// Record rows in columns other than 0 and 1 reach this message.
		return UiPlugin.getString("Editor.error.unrecognized"); //$NON-NLS-1$
		
		
	}

	public Color getBackground(Object element) {
		
		// Shadow rows use system colour 15, whatever their kind.
		if (element instanceof ShadowLine)
			return Display.getDefault().getSystemColor(15);
		RecType record = null;
		if (element instanceof ShadowLine)
			return Display.getDefault().getSystemColor(15);
		else if (element instanceof DisplayLine)
			record = ((DisplayLine)element).getRecord();
		else if (element instanceof HexRecordWrapper)
			record = ((HexRecordWrapper)element).getRecord();
		else if (element instanceof RecType)
			record = (RecType)element;
		
		
		// New, changed and deleted records share the edited colour; null leaves the table's
		// default background.
		if (record.isNew() || record.isChg() || record.isDel())
			return FMIFormattedEditorPreferencePage.getEditedRecordColor();
		else
			return null;
	}
	public Color getForeground(Object element) {
		return null;
	}
	
	
	
}
