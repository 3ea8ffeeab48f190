package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.model.template.Symboltype;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.ExcludedRecordsShadowLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.NotSelectedRecordsShadowLine;
import com.ibm.fmi.ui.data.display.ShadowLine;
import com.ibm.fmi.ui.data.display.SuppressedSetShadowLine;
import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * This class provides labels for the detailed table view (table edit mode). It is also the base
 * of the label providers of the two tables of the dual (held key fields) mode.
 *
 */
public class FMITableModeLabelProvider extends ColumnLabelProvider {


	public static final String COPY_RIGHT =
											 "  Licensed Materials - Property of Example Vendor, 5724-T07, " +
											 "Copyright Example Vendor 2007, 2010 All rights reserved.  US Government Users " +
											 "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
											 "Schedule Contract with Example Vendor.";
	
	protected static final Image ERROR_IMAGE = PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK);
	protected static final Image EXCLUDED_IMAGE = UiPlugin.getDefault().getImageRegistry().get(UiPlugin.EXCLUDED_ICON);
	protected static final Image SUPPRESSED_IMAGE = UiPlugin.getDefault().getImageRegistry().get(UiPlugin.SUPRESSED_ICON);
	protected static final Image NOT_SELECTED_IMAGE = UiPlugin.getDefault().getImageRegistry().get(UiPlugin.UNSELECTED_ICON);
	protected static final Image CHANGED_RECORD_IMAGE = UiPlugin.getDefault().getImageRegistry().get(UiPlugin.CHANGED_RECORD_ICON);
	protected static final Image NEW_RECORD_IMAGE = UiPlugin.getDefault().getImageRegistry().get(UiPlugin.NEW_RECORD_ICON);

	/** Texts shown instead of the record number of a record in error. */
	protected static final String DATA_ERROR = UiPlugin.getString("Editor.Record.DataError"); //$NON-NLS-1$
	protected static final String LEN_ERROR = UiPlugin.getString("Editor.Record.LengthError"); //$NON-NLS-1$
	protected static final String ID_ERROR = UiPlugin.getString("Editor.Record.IdError"); //$NON-NLS-1$

	/** The editor whose records are shown. */
	protected FMIFormattedDataEditor editor;

	/**
	 * The color used to highlight key fields.
	 */
	private Color KeyColor;

	/** This is the index of the column in the table that this label provider
	 * is associated with. Since a new one is created for each column anyway,
	 * the index never needs to be changed. */
	protected int columnIndex = -1;

	/**
	 * Constructor - sets column index to the given value.
	 * @param colIndex
	 */
	public FMITableModeLabelProvider(int colIndex) {
		// Column 0 is a leading marker column. Column n shows field n - 1 of the record.
		columnIndex = colIndex;
	}
	
	/**
	 * Returns the image associated with this object, if any.  Some more
	 * specialized objects (like the excluded, not selected, or suppressed
	 * logical record objects) have a special image associated with them,
	 * so we return that.  Otherwise we return null.
	 */
	public Image getImage(Object element) {

		Image elementImage = null;
		// Only the marker column shows icons, and only for the three shadow line kinds. Every
		// other element gets no image.
		if (columnIndex == 0) {
			if((element instanceof DisplayLine) && (((DisplayLine)element) instanceof ExcludedRecordsShadowLine))
				elementImage = UiPlugin.getDefault().getImageRegistry().get("icons/excluded_icon.gif");
			else if((element instanceof DisplayLine) && (((DisplayLine)element) instanceof SuppressedSetShadowLine))
				elementImage = UiPlugin.getDefault().getImageRegistry().get("icons/SuppressRecord_1.jpg");
			
			else if((element instanceof DisplayLine) && (((DisplayLine)element) instanceof NotSelectedRecordsShadowLine))
				elementImage = UiPlugin.getDefault().getImageRegistry().get("icons/unselected_icon.gif");

		}
		
		return elementImage;
	}
	
	
	/**
	 * Returns the text associated with this object.
	 */
	public String getText(Object element) {
		String str;
		
		// The marker column shows icons only, never text.
		if (this.columnIndex == 0)
			return null;
		
		// Shadow lines can be used in a couple of different places which
		// aren't relevant to the way this label provider handles things.
		if (element instanceof ShadowLine) {
			return "";
		} else if (element instanceof HexRecordWrapper) {
			HexRecordWrapper wrapper = (HexRecordWrapper)element;
			// The hex string is looked up by the field's seq, which is the column index.
			return wrapper.getHexString(columnIndex);
		} else if (element instanceof DisplayLine) {
	    	//element is a DisplayLine, get the corresponding record
			RecType theLine = ((DisplayLine) element).getRecord();
			
			// This shouldn't normally happen.  Most records should at least
			// have headers/footers.  However, if it does, we don't want to
			// crash, so quietly return.
			if (columnIndex > theLine.getField().size() || theLine.getField().size() == 0) {
				// Columns beyond the field count have no field. For example, a record with 3
				// fields shows nothing in column 4, while column 3 reads field index 2.
				return null;
			}
			
	        //deleted, suppressed, not selected and hidden records show no value
	        if(!theLine.isDel() && !theLine.isSup() && !theLine.isNot() && !theLine.isHidden()){
	        	// Only live records show the field value. Deleted, suppressed, unselected and
	        	// hidden records show an empty string.
	        	FieldType field = ((FieldType) theLine.getField().get(columnIndex-1));
	        	str = field.getValue();
	        }else{
	        	str = "";	        	
	        }
		} else {
			return UiPlugin.getString("Editor.error.unrecognized");
		}

		return str;
	}
	
	/**
	 * Returns the foreground color for the given element.
	 *
	 * The color for most fields is the default, but key fields have
	 * a special key color.
	 */
	public Color getForeground(Object element) {
		if (this.columnIndex == 0) {
			return null;
		}
		if (element != null && element instanceof DisplayLine && !(element instanceof ShadowLine)) {
					
			RecType record = ((DisplayLine) element).getRecord();
			// This shouldn't normally happen.  Most records should at least
			// have headers/footers.  However, if it does, we don't want to
			// crash, so quietly return.
			if (columnIndex > record.getField().size()) {
				// This guard also protects the red-text check below, which indexes the same field
				// without its own bounds test.
				return null;
			}
			FieldType field = (FieldType)record.getField().get((columnIndex - 1));
			Symboltype sym = field.getSymbol();
			
			// Key fields return here before the validity check, so they never turn red. If
			// setKeyColoring was not called, they get the default color (null).
			if (sym.isKey())
				return KeyColor;
		}
		
		//when field value is invalid (user typed in incorrect value), we want to make the text red
		if(element!=null && !(element instanceof ShadowLine) && element instanceof DisplayLine && columnIndex > 0){
			FieldType field = ((FieldType)((DisplayLine)element).getRecord().getField().get(columnIndex - 1));
			if(field.isFieldValid(field.getValue()) != null){
				return Display.getDefault().getSystemColor(SWT.COLOR_RED);
			}
		}
		
		// Otherwise use the default color
		return null;
	}
	



	/**
	 * Return the background color for the given element.  Again, we want to
	 * return color based on the field in question, but the parameter passed
	 * in is a less detailed object (either a displayline or a wrapper) so we
	 * have to retrieve the field from the object on our own. 
	 */
	public Color getBackground(Object element) {
		
		if (this.columnIndex == 0) {
			return null;
		}
		
		RecType record = null;
		if (element instanceof DisplayLine) {
			record = ((DisplayLine)element).getRecord();
		} else if(element instanceof HexRecordWrapper) {
			record = ((HexRecordWrapper)element).getRecord();
		}
		
		// Elements without a record get a gray background.
		if (record == null) {
			// Anything that is neither a DisplayLine nor a HexRecordWrapper, or that has no
			// record, is shown gray.
			return Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
		}

		// A record of another layout (on a shadow line) can have fewer fields than the columns.
		if (columnIndex > record.getField().size())
			return null;

		// Fields that can't be edited get a gray background.
		if (columnIndex > 0 && !(((FieldType)record.getField().get(columnIndex - 1)).isEditable())) {
			// columnIndex is at least 1 here, because column 0 returned earlier.
			return Display.getDefault().getSystemColor(SWT.COLOR_GRAY);
		}
		
		return null;

	}

	public void setEditor(FMIFormattedDataEditor editor) {
		this.editor = editor;
	}

	/**
	 * Set the color used for key fields.
	 */
	public void setKeyColoring(Color highlightColor) {
		// The color is only referenced here. This class never disposes it.
		KeyColor = highlightColor;
	}
	
	/**
	 * Returns the validation message for an invalid value in a non-shadow row. Every other cell
	 * gets a fixed text. The record found above is not used for the result.
	 */
	public String getToolTipText(Object element) {
		
		RecType record = null;
		if (element instanceof DisplayLine) {
			record = ((DisplayLine)element).getRecord();
		} else if(element instanceof HexRecordWrapper) {
			record = ((HexRecordWrapper)element).getRecord();
		}
		//when field value is invalid (user typed in incorrect value), we want to give informative tool tip text
		if(element!=null && !(element instanceof ShadowLine) && element instanceof DisplayLine && columnIndex > 0){
			FieldType field = ((FieldType)((DisplayLine)element).getRecord().getField().get(columnIndex - 1));
			// The validation runs twice: once to test the value and once to get its message.
			if(field.isFieldValid(field.getValue()) != null){
				return field.isFieldValid(field.getValue()).getMessage();
			}
		}
    	return null;
	}
	

}
