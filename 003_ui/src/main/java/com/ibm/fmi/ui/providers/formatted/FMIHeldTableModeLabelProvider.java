package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.ExcludedRecordsShadowLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.NotSelectedRecordsShadowLine;
import com.ibm.fmi.ui.data.display.ShadowLine;
import com.ibm.fmi.ui.data.display.SuppressedSetShadowLine;
import com.ibm.fmi.ui.propertyPages.FMIFormattedEditorPreferencePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Extend the FMITableModeLabelProvider for use when sequence field are involved
 */
public class FMIHeldTableModeLabelProvider extends FMITableModeLabelProvider {

    public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /**
     * Set only through setKeyColoring. Until then it is null, so key fields get the viewer's
     * default foreground.
     */
    private Color KeyColor;

    /**
     * Constructor for the held table mode label provider
     *
     * @param columnIndex the column index, if this is column 0 then the record number is also provided
     */
	public FMIHeldTableModeLabelProvider(int columnIndex) {
		// Column 0 shows the record status and number. Any other index selects the record's
		// sequence field with that index.
		super(columnIndex);
	}


	/**
	 * 
	 * @return image to display in the column
	 */
	@Override
    public Image getImage(Object object) {
		// First column shows the status marker of the record
		if(columnIndex == 0) {
			// The order of the checks sets the marker priority: record data error, then excluded,
			// suppressed and not-selected shadow lines, then any field error, then changed, then
			// new. Record checks are never made on shadow lines.
			if(object instanceof DisplayLine && !(object instanceof ShadowLine) && ((DisplayLine)object).getRecord().isDataError()){
				return ERROR_IMAGE;
			} else if (object instanceof DisplayLine && (DisplayLine)object instanceof ExcludedRecordsShadowLine) {
				return EXCLUDED_IMAGE;
			} else if (object instanceof DisplayLine && (DisplayLine)object instanceof SuppressedSetShadowLine) {
                return SUPPRESSED_IMAGE;
            } else if (object instanceof DisplayLine && (DisplayLine)object instanceof NotSelectedRecordsShadowLine) {
                return NOT_SELECTED_IMAGE;
            } else if (object instanceof DisplayLine && !(object instanceof ShadowLine) && ((DisplayLine)object).getRecord().containsErrorFields()){
				// display a red marker for entire row if any field has an error
				return ERROR_IMAGE;
			}else if(object instanceof DisplayLine && !(object instanceof ShadowLine) && ((DisplayLine)object).getRecord().isChg()){
				// Display marker for edited record
				return CHANGED_RECORD_IMAGE;
			}else if(object instanceof DisplayLine && !(object instanceof ShadowLine) && ((DisplayLine)object).getRecord().isNew()){
			    // Display marker for added record
			    return NEW_RECORD_IMAGE;
			} 
		} else {
			// Data columns only mark a key field that is flagged as a duplicate. A column with no
			// sequence field gets no image.
			if(object instanceof DisplayLine && !(object instanceof ShadowLine)){
				FieldType f= ((DisplayLine)object).getRecord().getSeqenceField(columnIndex);
				if (f ==null){
					return null;
				}
				if(f.isKey() && f.isDuplicateKeyField()){
					return ERROR_IMAGE;
				}
			}
		}
		return null;
	}


	/**
	 * 
	 * @return the record number for the dataline, or the relevant message (*Data error, *Length error, *No ID)
	 */
	@Override
    public String getText(Object element) {
		
		// First column, unless there is an error, then
		// the record number is displayed
		if(columnIndex == 0) {
			// The error labels take precedence in the order data, length, ID. The record number is
			// shown only if set. Otherwise null, including for shadow lines.
			if(element instanceof DisplayLine && !(element instanceof ShadowLine)){
				RecType rec = ((DisplayLine) element).getRecord();
				if(rec.isSetDataError())
					return DATA_ERROR;

				if(rec.isSetLenError())
					return LEN_ERROR;

				if(rec.isSetIdError())
					return ID_ERROR;
					
				if(rec.isSetRecno())
					return Integer.toString(rec.getRecno());
				}
			return null; 
		} else {
			if(element instanceof ShadowLine){
				return "";
			} 
			if(element instanceof HexRecordWrapper) {
				HexRecordWrapper wrapper = (HexRecordWrapper)element;
				// Hex wrappers are indexed by columnIndex directly, with no offset.
				int index = (columnIndex);
				return wrapper.getHexString(index);
			}
			if(element instanceof DisplayLine && !(element instanceof ShadowLine)){
				RecType theLine = ((DisplayLine) element).getRecord();
				// Deleted, suppressed, not-selected and hidden records keep their row but show
				// empty cells.
				if(theLine == null || theLine.isDel() || theLine.isSup() || theLine.isNot() || theLine.isHidden()){
					// The record is either deleted or not-selected, don't display
					// information
					return "";
				} else {
					FieldType field = theLine.getSeqenceField(columnIndex);
					if (field ==null){
						return null;
					}
					// Reading the text also stores the validation result on the display line.
					if (field.isFieldValid(field.getValue())!=null){
						((DisplayLine)element).setErrorsInRecord(field.isFieldValid(field.getValue()));
					}
					return field.getValue();
				}
			}
			else{
				// Any other element type shows a localized "unrecognized" message.
				return UiPlugin.getString("Editor.error.unrecognized");
			}
		}
	}

	/**
	 * @return the foreground color of the element based upon which columnIndex
	 *         was specified in the constructor
	 */
	@Override
    public Color getForeground(Object element) {
		if(columnIndex ==0){
			if (element!=null && !(element instanceof ShadowLine) &&element instanceof DisplayLine){
				// The == comparison matches only because getText returns the DATA_ERROR, LEN_ERROR
				// and ID_ERROR constants themselves.
				if(getText(element)==DATA_ERROR || getText(element)==LEN_ERROR || getText(element)==ID_ERROR){
					return Display.getDefault().getSystemColor(SWT.COLOR_RED) ;
				}
			}
			return null;
		}else{
			if(element!=null && element instanceof DisplayLine && !(element instanceof ShadowLine)){
				RecType record = ((DisplayLine)element).getRecord();
				FieldType field = record.getSeqenceField(columnIndex);
				if (field ==null){
					return null;
				}
				// A key field takes the key color before any error check, so a key field with an
				// error is not shown red.
				if(field.isKey()){
					return KeyColor;
				}
			}
			if(element!=null && !(element instanceof ShadowLine) && element instanceof DisplayLine && columnIndex >0){
				FieldType field = ((DisplayLine)element).getRecord().getSeqenceField(columnIndex);
				if (field ==null){
					return null;
				}

				// If there is an error on the field, set
				// the text color red
				if(field.isError()){
					return Display.getDefault().getSystemColor(SWT.COLOR_RED) ;
				}
				if (field.isFieldValid(field.getValue())!=null){
					// Only whether validation returns a result matters here. The message is not
					// used.
					field.isFieldValid(field.getValue()).getMessage();
					return Display.getDefault().getSystemColor(SWT.COLOR_RED) ;
				}


			}
			return null;
		}
	}

	/**
	 * Stores the color used as the foreground of key fields.
	 */
	@Override
	 public void setKeyColoring(Color highlightColor){
	  KeyColor = highlightColor;
	}

	/**
	 * 
	 * @return the background color of the element based upon which columnIndex
	 *         was specified in the constructor
	 */
	@Override
    public Color getBackground(Object element) {

		// Column 0 has no background color of its own, except for shadow lines,
		// the error coloring is done elsewhere
		if(columnIndex ==0){
			if (element instanceof ShadowLine){
				return Display.getDefault().getSystemColor(SWT.COLOR_GRAY) ;
			}
			return null;
		}

		RecType record = null;
		if (element instanceof ShadowLine){
			return Display.getDefault().getSystemColor(SWT.COLOR_GRAY) ;
		}else if(element instanceof DisplayLine){
			record = ((DisplayLine) element).getRecord();
		} else if(element instanceof HexRecordWrapper) {
			record = ((HexRecordWrapper) element).getRecord();
		}
		// When the record has held fields, a column with no sequence field or with a non-editable
		// field is gray. This check comes first, so gray wins over the edited record color.
		if(columnIndex >0 && record.getHeldFields().size() > 0){
			FieldType f = record.getSeqenceField(columnIndex);
			if(f==null){
				return Display.getDefault().getSystemColor(SWT.COLOR_GRAY) ;
			}
			if(f!=null && !f.isEditable()){
				return Display.getDefault().getSystemColor(SWT.COLOR_GRAY) ;
			}
		}
		
		if(element instanceof DisplayLine) {
			record = ((DisplayLine) element).getRecord();
		} else if(element instanceof HexRecordWrapper) {
			record = ((HexRecordWrapper) element).getRecord();
		}
		// New, changed or deleted records take the edited record color from the preferences.
		if (record.isNew() || record.isChg() || record.isDel()) {
		    return FMIFormattedEditorPreferencePage.getEditedRecordColor(); 
		}else{
		return null;
		}

	}

	/**
	 * @return the tooltip text depending upon which column index was specified
	 */
	@Override
    public String getToolTipText(Object element) {
		if(columnIndex == 0) {
			// Calls getImage and compares by identity, so the error list message is shown only
			// when the row displays the error marker.
			if(element instanceof DisplayLine && getImage(element) == ERROR_IMAGE && ((DisplayLine)element).getErrorList() != null){
				return ((DisplayLine)element).getErrorList().getMessage();
			}
			// Shadow lines show their own message.
			if (element instanceof ShadowLine){
				return ((ShadowLine)element).getMessage();
			} 

		} else {
		

			if(element!=null && !(element instanceof ShadowLine) && element instanceof DisplayLine && columnIndex >0){
				FieldType field = ((DisplayLine)element).getRecord().getSeqenceField(columnIndex);
				if (field ==null){
					return null;
				}
				// Data columns show the field's validation message, if there is one.
				if (field.isFieldValid(field.getValue())!=null){
					return field.isFieldValid(field.getValue()).getMessage();
				}
			}
		} 
		return null;
	}
}
