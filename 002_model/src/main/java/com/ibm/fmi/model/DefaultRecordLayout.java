/*
 * A record layout made of one DefaultField, whose width is given later through setMaximumWidth;
 * the EBCDIC, display and maximum ASCII widths all report that one stored number. The constructor
 * builds both field-order lists from the single field, and copyContentItems hands each record its
 * own copy of that field, with the record as its listener and parent.
 */
package com.ibm.fmi.model;

import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIModelException;

/**
 * Layout made of a single default field that covers the whole record.
 * 
 * This layout initializes the displayOrderFields and modelOrderFields
 * lists itself.
 */
public class DefaultRecordLayout extends RecordLayout {
	
	private int maximumWidth;
	public static final int NO_SYMBOL = 0;

	public DefaultRecordLayout(TemplattedData topLevel) throws FMIConversionException {
		super(topLevel);
		
		topLevelItem = new DefaultField();
		maximumWidth = 0;
		topLevelItem.setModelIndex(0);
		
		// order collections
		displayOrderFields = buildFieldsArray(topLevelItem, true);
		modelOrderFields = buildFieldsArray(topLevelItem, false);
		
	}
	
	/**
	 * The field's width is set first, so if the converter rejects the width the exception leaves
	 * maximumWidth at its old value.
	 */
	public void setMaximumWidth(int maximumWidth) throws FMIConversionException {
		((DefaultField)topLevelItem).setDefaultWidth(maximumWidth);
		this.maximumWidth = maximumWidth;
		
	}
	
	public int getEbcdicWidth() {
		return maximumWidth;
	}
	
	public int getWidth() {
		return maximumWidth;
	}
	
	public int getMaxASCIIWidth() {
		return maximumWidth;
	}
	
	
	public FieldGroup copyContentItems(Record parent) throws FMIModelException {
		DefaultField copy = (DefaultField)topLevelItem.copy();
		copy.setModelIndex(0);
		copy.addModelListener(parent);
		copy.setParentResource(parent);
		return copy;
	}
	
	public int getSymbol() {
		return NO_SYMBOL;
	}
}
