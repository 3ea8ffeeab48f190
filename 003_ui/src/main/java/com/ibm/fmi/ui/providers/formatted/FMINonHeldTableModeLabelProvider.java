/*
 * Renders one table column of the formatted editor: each instance is bound to a column index plus
 * an optional offset, and its field lookups use that sum to pick a record's sequence field. Text
 * comes from the field value or a hex wrapper's string. Foreground turns red on a validation
 * failure and otherwise uses the key color set through setKeyColoring. Background greys shadow
 * lines and non-editable fields and marks new, changed or deleted records with the preference
 * colour. Tooltips show the validation message.
 */
package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.ShadowLine;
import com.ibm.fmi.ui.propertyPages.FMIFormattedEditorPreferencePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class FMINonHeldTableModeLabelProvider extends FMITableModeLabelProvider{
	
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp., 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
	
    private Color KeyColor;
    
    /**
     * Added to the column index for each sequence-field and hex-string lookup; e.g. column 2 with
     * offset 3 reads sequence field 5. It stays 0 with the one-argument constructor.
     */
    private int colOffset = 0;
    /**
     * Constructor for the FMINonHeldTableModeLabelProvider
     * 
     * @param columnIndex
     *            the column index
     */
    public FMINonHeldTableModeLabelProvider(int columnIndex) {
        super(columnIndex);
    }
    
    /**
     * Constructor for the FMINonHeldTableModeLabelProvider with an offset
     * 
     * @param columnIndex
     *            the column index
     * @param colOffset
     *            the column offset
     */
    public FMINonHeldTableModeLabelProvider(int columnIndex, int colOffset) {
        super(columnIndex);
        this.colOffset = colOffset;
    }
    
    /**
     * 
     * @return image to display in the column
     */
    @Override
    public Image getImage(Object element) {
        if (element instanceof DisplayLine && !(element instanceof ShadowLine)) {
        	// Only a key field flagged as a duplicate key gets the error image; shadow lines and
        	// other elements get none.
        	FieldType f= ((DisplayLine)element).getRecord().getSeqenceField(columnIndex + colOffset);
            if (f ==null){
            	return null;
            }
            if(f.isKey() && f.isDuplicateKeyField()){
            	return ERROR_IMAGE;
            }
        }
        return null;
    }
    
    /**
     * 
     * @return the value of the field shown in the column, or the hex string
     *         for a hex line
     */
    @Override
    public String getText(Object element) {
        if (element instanceof ShadowLine) {
            return "";
        }
        if(element instanceof HexRecordWrapper) {
			HexRecordWrapper wrapper = (HexRecordWrapper)element;
			wrapper.getRecord();
		
			// Hex rows return the hex text for the offset column rather than a field value.
			return wrapper.getHexString(columnIndex + colOffset);
        }
        if (element instanceof DisplayLine && !(element instanceof ShadowLine)) {
            RecType theLine = ((DisplayLine) element).getRecord();
            // Suppressed and hidden records are blanked as well, so only active records show field
            // values.
            if (theLine.isDel() || theLine.isSup() || theLine.isNot() || theLine.isHidden()) {
                // The record is either deleted or not-selected, don't display
                // information
                return "";
            } else {
                FieldType field = theLine.getSeqenceField(columnIndex + colOffset);
                if (field ==null){
    				return null;
    			}
                // Rendering the text also stores the validation result on the display line, so a
                // line picks up its field errors as its cells are drawn.
                if (field.isFieldValid(field.getValue())!=null){
					((DisplayLine)element).setErrorsInRecord(field.isFieldValid(field.getValue()));
				}
                return field.getValue();
            }
        } else {
            return UiPlugin.getString("Editor.error.unrecognized");
        }
    }
    
    /**
     * @return the foreground color of the element based upon which columnIndex
     *         was specified in the constructor
     */
    @Override
    public Color getForeground(Object element) {
    // Validation errors are checked first, so a failing key field shows red rather than the key
    // color; this check is skipped in column 0.
    if (element!=null && !(element instanceof ShadowLine) &&element instanceof DisplayLine && columnIndex >0){
    	FieldType field = ((DisplayLine)element).getRecord().getSeqenceField(columnIndex+ colOffset);
    	if (field ==null){
			return null;
		}
        if(field.isFieldValid(field.getValue())!=null){
        	field.isFieldValid(field.getValue()).getMessage();
        	return Display.getDefault().getSystemColor(SWT.COLOR_RED) ;
        }
    } 

    if(element!=null  && element instanceof DisplayLine && !(element instanceof ShadowLine)){
        RecType record = ((DisplayLine)element).getRecord();
        FieldType field = record.getSeqenceField(columnIndex+ colOffset);
        if (field ==null){
       return null;
   }
        // The key flag is read both from the sequence field and from the matching entry in the
        // record's field list, and either one selects the key color.
        FieldType f= (FieldType) record.getField().get(record.getField().indexOf(field));
        
        if(field.isKey() || f.isKey()){
            return KeyColor;
        }
    	
    }
   return null;
    }
    
    /**
     * Stores the color that getForeground returns for key fields; until it is set, key fields get
     * null, which leaves the viewer's default.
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
        RecType record = null;
        if (element instanceof ShadowLine){
            return Display.getDefault().getSystemColor(SWT.COLOR_GRAY) ;
        } else if(element instanceof DisplayLine) {
            record = ((DisplayLine) element).getRecord();
        } else if(element instanceof HexRecordWrapper) {
        	record = ((HexRecordWrapper) element).getRecord();
        }
        // Non-editable fields are greyed before the edited-record color is considered, so greyed
        // cells stay grey even in changed records; a column with no field gets no background.
        FieldType f = record.getSeqenceField(columnIndex + colOffset);
		if(f==null){
			return null;
		}
        if(!f.isEditable()){
            return Display.getDefault().getSystemColor(SWT.COLOR_GRAY) ;
        }
        if(element instanceof DisplayLine) {
            record = ((DisplayLine) element).getRecord();
        } else if(element instanceof HexRecordWrapper) {
        	record = ((HexRecordWrapper) element).getRecord();
        }
        // New, changed and deleted records all share the edited-record color from the preference
        // page.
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
    
    	// Only field cells past column 0 get a tooltip, and only when validation returns an error
    	// whose message can be shown.
    	if(element!=null && !(element instanceof ShadowLine) && element instanceof DisplayLine && columnIndex >0){
    		FieldType field = ((DisplayLine)element).getRecord().getSeqenceField(columnIndex+ colOffset);
    		if (field ==null){
    			return null;
    		}
    		if (field.isFieldValid(field.getValue())!=null){
    			return field.isFieldValid(field.getValue()).getMessage();
    		}
    	}
        return null;
   
    }
	
	

}
