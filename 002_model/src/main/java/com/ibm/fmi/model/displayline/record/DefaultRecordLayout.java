package com.ibm.fmi.model.displayline.record;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.DefaultField;
import com.ibm.fmi.model.fieldgroup.FieldGroup;

/**
 * This is the simplest implementation of a record layout. It builds the display fields and their order based on the specified data.
 */
public class DefaultRecordLayout extends RecordLayout {	
	/**
	 * Every class in this package declares its own copy of this constant, so it is not shared with
	 * RecordLayout.
	 */
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  " 
		+ "US Government Users Restricted Rights - Use, duplication or disclosure " 
		+ "restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * All three width getters return this one value unchanged, so the EBCDIC, byte and ASCII
	 * widths are always equal here.
	 */
	private int maximumWidth;
	
	public static final int NO_SYMBOL = 0;					// No symbol in this record layout.
	
	/**
	 * The whole layout is a single DefaultField spanning maximumWidth. Its width and model index
	 * are set before either field array is built from it.
	 */
	public DefaultRecordLayout(TemplattedData topLevelDefaultValue, int maximumWidth) throws FMIConversionException {
		super(topLevelDefaultValue);

		topLevelItem = new DefaultField();
		this.maximumWidth = maximumWidth;
		((DefaultField)topLevelItem).setDefaultWidth(maximumWidth);
		((FieldGroup)topLevelItem).setModelIndex(0);
		// Both arrays come from the same top-level field, and only the flag differs: true fills
		// displayOrderFields and false fills modelOrderFields.
		displayOrderFields = buildFieldsArray(topLevelItem, true);
		modelOrderFields = buildFieldsArray(topLevelItem, false);
	}
	/**
	 *  Get the number of bytes in the global data that corresponds to the longest record in the 
	 *  record layout.
	 *  @return The width in record bytes, in EBCDIC.
	 */
	public int getEbcdicWidth() { return maximumWidth; }
	/**
	 *  Get the number of bytes in the global data that corresponds to the longest record in the 
	 *  record layout.
	 *  @return The width in record bytes.
	 */
	public int getWidth() { return maximumWidth; }
	/**
	 * Get the maximum width of the record in ASCII characters.
	 * @return An integer specifying the width in ASCII characters of the longest record
	 */
	public int getMaxASCIIWidth() { return maximumWidth; }
	/**
	 * Copy the elements of this RecordLayout into a new Record with a different resource associated.
	 * @param newResource The requested New Resource
	 * @return The set of top level (field group) Content items to be associated with the specified parent.
	 */
	public FieldGroup copyContentItems(Record newResource) throws FMIModelException {
		// The copy gets model index 0, like the original. It reports model changes to newResource
		// and has newResource as its parent, while this layout's own field stays as it is.
		DefaultField topLevelItemCopy = (DefaultField)topLevelItem.copy();
		topLevelItemCopy.setModelIndex(0);
		topLevelItemCopy.addModelListener(newResource);
		topLevelItemCopy.setParentResource(newResource);
		return topLevelItemCopy;
	}
	/**
	 * Get the symbol used to represent this record layout.
	 * @return The symbol (char) numeric value.
	 */
	public int getSymbol(){
		// Always 0, because this layout has no symbol.
		return NO_SYMBOL;
	}
}
