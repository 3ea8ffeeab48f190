package com.ibm.fmi.model.fieldgroup;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.datatypeconverters.IFMIDataTypeConverter;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.event.FMIModelFieldChangeEvent;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The model Field object
 *
 */
public class Field extends FieldGroup {
	
	public static final String COPY_RIGHT = " " + //$NON-NLS-1$
		" Licensed Materials - Property of Acme, 5724-T07, Copyright Acme Corp. 2007, 2010" + //$NON-NLS-1$
		" All rights reserved. " + //$NON-NLS-1$
		" US Government Users Restricted Rights - Use, duplication or disclosure restricted" + //$NON-NLS-1$
		" by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	protected final String IN_FIELD = Messages.getString("Field.Part.InField"); //$NON-NLS-1$

	protected final char BADFIELDCHAR = '*';
	protected boolean isValid = false; // Initially invalid

	protected int displayIndex;  // Index field within its display line
	protected boolean isKeyField;
	
	protected boolean isAligned;
	protected int displayOrder;
	/**
	 * 511 = 2^9 - 1.
	 */
	public static final int UNDEFINED_DISPLAY_ORDER = 511; // Max value for 9 bits
	
	protected IFMIDataTypeConverter converter = null;
	protected Object[] conversionParams = null;
	protected String strValue = ""; //$NON-NLS-1$
	
	/**
	 * Negative so it can never be mistaken for a real width.
	 */
	public static final int FULL_RECORD_WIDTH = -22;  // Used for default fields.

	/**
	 * Creates a new Field
	 * @param name
	 * @param level
	 * @param recordOffset
	 * @param length
	 * @param numSlackBytes
	 * @param symbol
	 * @param isAligned
	 * @param converter
	 * @param conversionParameters
	 * @throws FMIConversionException
	 */
	public Field(String name, int level, int recordOffset, int length, 
			int numSlackBytes, int symbol, boolean isAligned, IFMIDataTypeConverter converter, 
			Object[] conversionParameters) throws FMIConversionException {
		
		super(name, level, recordOffset, length, symbol,new FieldGroup[0]);
		this.numSlackBytes = numSlackBytes;	
		this.converter = converter;
		conversionParams = conversionParameters;
		// The converter must be non-null here; maxAsciiWidth is derived from the declared
		// ebcdicWidth.
		maxAsciiWidth = this.converter.getMaxASCIIWidth(ebcdicWidth, conversionParams);
		this.isAligned = isAligned;
		editable = true;
		empty = false;
		isKeyField = false;
		hasContent = true;
		displayOrder = 0;
		
		}

	/**
	 * Make copy of existing Field
	 */
	@Override
	public Field copy() {
		try {
			Field newField = new Field(name, level, recordOffset, ebcdicWidth, numSlackBytes,
					symbol, isAligned, converter, conversionParams);
			newField.hasRedefine = hasRedefine;
			newField.editable = editable;
			newField.empty = empty;
			newField.setStartLayoutIndex(startLayoutIndex);
			newField.setDisplayOrder(displayOrder);
			newField.setIsKeyField(isKeyField);
			return newField;
		} catch (FMIConversionException fe) {
			fe.printStackTrace();
			return null;
		}
	}

	@Override
	public void setUpChildren() {
		// Nothing to do
	}

	/**
	 * Sets the max ebcdic width for Field 
	 * @param length
	 */
	public void setMaxEbcdicWidth(int length) {
		ebcdicWidth = length;
	}

	/**
	 * @return the string value of field
	 */
	public String getAsciiStr() {
		return strValue;
	}
	@Override
	public int getActualEbcdicWidth() {
		return empty? 0 :super.getActualEbcdicWidth();		
	}
	
	/**
	 * Sets default value for Field
	 * @throws FMIModelException
	 */
	@Override
	public void setDefaultValue() throws FMIModelException {
		// Empty fields are left untouched.
		if (!empty) {
			byte [] defaultEbcdic = converter.getDefaultValue(ebcdicWidth, conversionParams);
			try {
				// forceVal is true, so an invalid default is stored as error characters instead of
				// throwing. noRedefine is true and no event is fired.
				setEbcdic(defaultEbcdic, 0, false, true, true, false);
			} catch (FMIConversionException e) {
				throw new FMIModelException(Messages.getString("DefaultField.Internal.InvalidDefault")); //$NON-NLS-1$
			}
		}
	}
	
	
	
	/**
	 * Set ebcdic value to be value provided for the Field, validating (strictly)
	 * and converting along the way.
	 * @param ebcdic The value to set
	 * @param decrement Amount record offset decremented to accommodate validation failure
	 * @param initializing If initializing resource, no change to record content
	 * @param noRedefine If set change does not affect associated fields
	 * @param forceVal If set, sets invalid value
	 * @param fireEvent Whether to fire event or not
	 * @return decrement
	 * @throws FMIConversionException
	 * @throws FMIKeyException 
	 * @throws FMIModelException 
	 */
	@Override
	public int setEbcdic(byte[] ebcdic, int decrement, boolean initializing,
			                                           boolean noRedefine,
			                                           boolean forceVal, boolean fireEvent) 
			throws FMIConversionException, FMIKeyException, FMIModelException {
			
		// The offset shifts before the current value is read, so the read uses the new position.
		// For example, offset 20 with decrement 4 reads at 16.
		if (decrement != 0)  //If passed - then move offset also
			recordOffset -= decrement;
		
		byte[] ebcdicValue = getEbcdicValue();
		
		// Continue only if initializing or the bytes differ.
		if (!(initializing || !Arrays.equals(ebcdic, ebcdicValue))) return decrement;  // Nothing to do
					
		if (initializing) {
			// When initializing, the argument is ignored and the bytes already in the record are
			// validated instead.
			ebcdic = ebcdicValue;  // Convert old value if initializing (to be validated)
		}
		// If we get here - value changed
		try { 
			// Marker widths are resolved to a real ASCII width from the current byte length before
			// converting.
			if (maxAsciiWidth == Field.NO_WIDTH || maxAsciiWidth == Field.FULL_RECORD_WIDTH) 
				maxAsciiWidth = converter.getMaxASCIIWidth(ebcdicValue.length, conversionParams);
			String convertString = converter.EBCDICtoASCIIstr(ebcdic, maxAsciiWidth, conversionParams);

			// Do additional testing (if required)
			if (!checkSpecialCriteria(convertString, ebcdic))  return decrement;
			// Changes done as transaction to be safe if exception finds way through.
			byte[] oldValue = ebcdicValue;
			ebcdicValue = ebcdic;
			strValue = convertString;
			actualWidth = ebcdicValue.length;
			isValid = true;
			// While initializing, the record already holds these bytes, so nothing is written
			// back.
			if (!initializing) parentResource.changeRecordContent(recordOffset, ebcdic, this, 
																		noRedefine, fireEvent);
			if (fireEvent) fireChange(oldValue);
		} catch (FMIConversionException fe) {
			// Without forceVal the error is rethrown with the field name added. With forceVal the
			// field is put in error.
			if (!forceVal) throw addMessageToConversionException(fe);
			setFieldInError(ebcdicValue, ebcdic, initializing, fireEvent);
		}
		// Also reached after a forced error, but not after the unchanged-value or refused-change
		// early returns.
		initialized = true;
		return decrement;
			
	}
	/**
	 * Do any special testing.  Normally returns regardless (unless problem found with exception)
	 * but special cases can choose to 'refuse' change by returning false
	 * @param stringVal
	 * @param ebcdicVal
	 * @return true if okay to continue
	 * @throws FMIModelException
	 */
	protected boolean checkSpecialCriteria(String stringVal, byte[] ebcdicVal)  
	throws FMIModelException {
		return true;
	}
	
	/**
	 * Initialize Field that's been found to be invalid.  Set strValue
	 * to display correct length - but as string of bad chars to highlight problem
	 * @param oldValue - value of Field before change
	 * @param newValue - value to set Field
	 * @param initializing - If initializing resource
	 * @param fireEvent - Whether to fire event or not
	 * @throws FMIModelException 
	 */
	protected void setFieldInError(byte[] oldValue, byte [] newValue, 
			boolean initializing, boolean fireEvent) throws FMIModelException {
		// Reset strValue (based on current maxAsciiWidth)
		isValid = false;
		strValue = ""; //$NON-NLS-1$
		// For maxAsciiWidth 5 this gives "*****". A negative width gives an empty string.
		for (int i = 0; i < maxAsciiWidth; i++) {
			strValue += BADFIELDCHAR;
		}
		// A null newValue, as passed by updateStringValue, leaves the record content and
		// actualWidth unchanged.
		if (!initializing && newValue != null) parentResource.changeRecordContent(recordOffset, 
				newValue, this, false, fireEvent);
		if (newValue != null) actualWidth = newValue.length;
		// Fire change event (if required and oldValue not null)
		if (fireEvent && oldValue != null) fireChange(oldValue);
	}
	
	/**
	 * When the record content changes (eg due to record refresh) Fields that are
	 * redefined need to update their strValue from the current ebcdic
	 * @param recordChangeIndex
	 * @param recordChangeLength
	 * @param fireChangeEvent Whether to fire a change event if the record change applies
	 * @throws FMIModelException
	 */
	public void updateStringValueIfRedefined(int recordChangeIndex, int recordChangeLength, boolean fireChangeEvent) 
	throws FMIModelException {
		// Only fields whose byte range overlaps the changed region are refreshed.
		if (recordChangeApplies(recordChangeIndex, recordChangeLength)) {
			updateStringValue(false, fireChangeEvent);
		}
	}
	/**
	 * When the record content changes (eg due to record refresh) Fields that are
	 * redefined need to update their strValue from the current ebcdic
	 * @param test If true check only, false make change 
	 */
	public void updateStringValue(boolean test, boolean fireChangeEvent)  throws FMIModelException {
		// When test is true, strValue, isValid and events are left alone, but a refusal still
		// throws.
		byte[] ebcdicValue = getEbcdicValue();
		// String value needs to be set from ebcdic value
		try {
			
			// A conversion failure puts the field in error even when test is true.
			String tempString = converter.EBCDICtoASCIIstr(ebcdicValue, maxAsciiWidth, conversionParams);
			// Do additional testing (if required)
			if (!checkSpecialCriteria(tempString, ebcdicValue))
				throw new FMIModelException(Messages.getString("Field.ChangeInvalidates")); //$NON-NLS-1$
			if (!test) {
				strValue = tempString;
				if (fireChangeEvent) {
					fireModelFieldChangeEvent(
						new FMIModelFieldChangeEvent(this, (Record) parentResource, 
							FMIModelFieldChangeEvent.FMIFieldOperation.CHANGE, 
							ebcdicValue));
				}
				isValid = true;
			}
		} catch (FMIConversionException e1) {
			/* change to redefining field yielded an invalid value for this field,
			 * so set this field to all bad chars
			 */
			setFieldInError(null, null, false, false);
		}
	}

	protected void fireChange(byte[] oldValue) throws FMIModelException {
		fireModelFieldChangeEvent(new FMIModelFieldChangeEvent(this, (Record) parentResource, 
				FMIModelFieldChangeEvent.FMIFieldOperation.CHANGE, oldValue));
	}
		
	@Override
	/**
	 * Returns the ebcdic value from the record that reflects the Field change
	 */
	public byte[] getEbcdicValue() {
		// An actualWidth of 0 means no value has been stored yet, so the declared width is used.
		int width = (actualWidth == 0) ? ebcdicWidth : actualWidth;
		return parentResource.getRecordContent(recordOffset, width);
	}
	
	/**
	 * Sets the value of the Field through a string. The value is translated to a byte[] and
	 * written to the record content. The conversion is performed leniently.
	 * @param ascii The new value
	 * @throws FMIConversionException
	 * @throws FMIKeyException 
	 * @throws FMIModelException 
	 */
	public void setASCIIStr(String ascii, boolean fireEvent) 
	throws FMIConversionException, FMIKeyException, FMIModelException {
		
		// Skips the work when the text is unchanged. A null ascii replacing a non-null value still
		// proceeds.
		if ((strValue == null && ascii != null) ||
			(strValue != null && !strValue.equals(ascii))) {
			try {
				byte[] ebcdicValue = getEbcdicValue();
				byte[] newEbcdicValue =
					converter.ASCIIstrToEBCDIC(ascii, ebcdicValue, ebcdicWidth, conversionParams);
				/*
				 * If this is a default field and its maxAsciiWidth is Field.FULL_RECORD_WIDTH
				 * we need to get the maxAsciiWidth from its parent in order to have a maxAsciiWidth
				 * that holds the whole record.
				 */
				int asciiWidth = (maxAsciiWidth == FULL_RECORD_WIDTH) ? parentResource.getLayout().getMaxASCIIWidth() : maxAsciiWidth;
				String newStringValue=converter.EBCDICtoASCIIstr(newEbcdicValue, asciiWidth, conversionParams);
				// Do additional testing (if required)
				if (checkSpecialCriteria(newStringValue, newEbcdicValue)) {
					strValue = newStringValue;
					parentResource.changeRecordContent(recordOffset, newEbcdicValue, this, false, fireEvent);
					// The event carries the bytes read before the record was changed.
					if (fireEvent) fireChange(ebcdicValue);
					isValid = true;
				}
				
			} catch (FMIConversionException fe) {
				// The record is not changed when conversion fails.
				isValid = false;
				throw addMessageToConversionException(fe);
			}
		}
	}
	
	/**
	 * Add Field name to Exception message due to conversion error
	 * @param fe The FMIConversionException
	 * @return Reference to the updated exception.
	 */
	protected FMIConversionException addMessageToConversionException(FMIConversionException fe) {
		// Appends IN_FIELD and the quoted field name to the message.
		fe.addToMessage(" " + IN_FIELD + " \"" + name + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return fe;
	}


	/**
	 * Set converter to be this converter
	 * @param converter
	 */
	public void setConverter(IFMIDataTypeConverter converter) throws FMIModelException {
		this.converter = converter;
	}


	@Override
	public String toString() {
		return strValue;
	}
	
	public void validateEBCDICchange(byte [] ebcdic) 
			throws FMIConversionException, FMIModelException, FMIKeyException {
		 converter.EBCDICtoASCIIstr(ebcdic, maxAsciiWidth, conversionParams);
	}
	public void validateASCIIchange(String ascii) 
			throws FMIConversionException, FMIModelException, FMIKeyException {
		if (!converter.validateASCII(ascii, ebcdicWidth, conversionParams)) 
			throw new FMIConversionException(Messages.getString("Field.InvalidValue")); //$NON-NLS-1$
	}
	public boolean isValid() {
		return isValid;
	}
	/**
	 * Sets the conversion parameters
	 * @param conversionParameters
	 */
	public void setConversionParameters(Object[] conversionParameters) {
		this.conversionParams = conversionParameters;
	}
	public boolean isNumeric() {
		// A field with no converter counts as non-numeric.
		return converter == null? false:converter.isNumeric();
	}

	/**
	 * Sets field name
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return true if field is empty, false otherwise
	 */
	@Override
	public boolean isEmpty() {
		return empty;
	}
	/**
	 * If set, makes field empty
	 */
	@Override
	public void setEmpty(boolean empty) {
		this.empty = empty;
		// strValue is cleared whether the field is being emptied or un-emptied.
		strValue = ""; // init strValue //$NON-NLS-1$
	}

	/**
	 * @return true if editable, false otherwise
	 */
	@Override
	public boolean isEditable() {
		return editable;
	}
	
	/**
	 * Sets editable property
	 */
	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	Field getField(int index) {
		// A Field acts as a one-element group, so only index 0 is valid.
		if (index != 0)
		  throw new ArrayIndexOutOfBoundsException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_ARRAY_OUT_OF_BOUNDS);
		return this;
	}
	public String getConverterSymbol() {
		if (converter != null) {
			return converter.getSymbol();
		}
		return null;
	}

	@Override
	public void addModelListenerAllLevels(IFMIModelListener listener) {
		addModelListener(listener);
	}

	@Override
	public void removeModelListenerAllLevels(IFMIModelListener listener) {
		removeModelListener(listener);	
	}
	@Override
	/**
	 * Returns the max number of bytes used by an ebcdic representation of this Field
	 */
	public int getMaxEbcdicWidth() {
		return empty? 0:super.getMaxEbcdicWidth();
	}
	
	@Override
	public ArrayList<Field> testRecordChange(int offset, int length, Field changedField) throws FMIModelException {
		// The changed field itself is skipped. The test-mode refresh throws if the change would
		// invalidate this field. Returns a one-element list, or null if the change does not apply.
		if (this != changedField && recordChangeApplies(offset, length)) {
			updateStringValue(true, false);  // Check for change
			ArrayList<Field> thisList = new ArrayList<Field> (1);
			thisList.add(this);
			return thisList;
		}
		return null;
	}
	
	/**
	 * Access number of slack bytes following this field
	 * @return the number of slack bytes
	 */
	@Override
	int getNumSlackBytes() {
		return numSlackBytes;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	/**
	 * Set Field position within its display line
	 * @param displayIndex
	 */
	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;
	}
	/**
	 * Get Field index within its display line
	 * @return the display index
	 */
	public int getDisplayIndex() {
		return displayIndex;
	}
	@Override
	public boolean isAligned() {
		return isAligned;
	}
	@Override
	public boolean requiresHalfWordBoundary() {
		return converter.requiresHalfWordBoundary(ebcdicWidth);
	}
	@Override
	public boolean requiresFullWordBoundary() {
		return converter.requiresFullWordBoundary(ebcdicWidth);
	}
	@Override
	public int setSlackBytes(FieldGroup nextGroup) {
		if (nextGroup != null) {  // Only bother if has next field
			if (nextGroup.isAligned()) {
			  // For recordOffset 10 and ebcdicWidth 5, endPosition is 15. A full-word next group
			  // then needs 4 - 3 = 1 slack byte, and a half-word one also needs 1.
			  int endPosition = recordOffset + ebcdicWidth;
			  if (nextGroup.requiresFullWordBoundary() && (endPosition % 4) !=0) {
				numSlackBytes = 4 - (endPosition % 4);
			  } else if (nextGroup.requiresHalfWordBoundary() && (endPosition % 2) != 0) {
				numSlackBytes = 1;				  
			  }					
			} 
		}
		// When no padding is needed, the previous numSlackBytes is returned unchanged rather than
		// reset to 0.
		return numSlackBytes;
	}
	public void setIsKeyField(boolean isKeyField) {
		this.isKeyField = isKeyField;	
	}
	public boolean isKeyField() {
		return isKeyField;
	}


	/* Used to adjust the record offset of this element.
	 */
	public void changeRecordOffset (int change) {
		recordOffset += change;
		// The parent is told the new absolute offset so it can update its own layout.
		parent.childRecordOffsetUpdate(this, recordOffset);  // Tell parent
	}

}
