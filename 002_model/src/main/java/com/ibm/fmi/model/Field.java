package com.ibm.fmi.model;

import com.ibm.fmi.model.datatypeconverters.IFMIDataTypeConverter;
import com.ibm.fmi.model.event.FMIModelFieldChangeEvent;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A single field of a record. The EBCDIC bytes of the field are held in the parent record and are
 * converted to an ASCII string with an IFMIDataTypeConverter. ASCII strings can be converted back to
 * EBCDIC with setASCIIStr. If a conversion fails and the value is forced, the field is put in error
 * with setFieldInError, which fills the displayed value with asterisks.
 */
public class Field extends FieldGroup
{
	/**
	 * Used to help flag the exception concerning this field
	 */
	protected final String IN_FIELD = "in Field";

	/**
	 * A character that represents a character that can't be displayed
	 */
	protected final char BADFIELDCHAR = '*';

	/**
	 * True if the current value of the field converted successfully
	 */
	protected boolean isValid = false;

	/**
	 * The index relative to other fields that are to be displayed
	 */
	protected int displayIndex;

	/**
	 * True if this field is part of a key
	 */
	protected boolean isKeyField;

	/**
	 * True if this field should be aligned with 4 byte or 2 byte boundaries
	 */
	protected boolean isAligned;

	/**
	 * The display order of the field
	 */
	protected int displayOrder;

	public static final int UNDEFINED_DISPLAY_ORDER = 511; 

	/**
	 * The data type converter to be used
	 * to convert between ASCII and EBCDIC and vice versa
	 */
	protected IFMIDataTypeConverter converter = null;

	/**
	 * The array of objects that will be sent to the converters to help with the
	 * conversions
	 */
	protected Object[] conversionParams = null;

	/**
	 * The ASCII string of characters representing the field
	 */
	protected String strValue = null;

	/**
	 * Width flag meaning the width of the full record
	 */
	public static final int FULL_RECORD_WIDTH = -22;

	/**
	 * Create a field with no children. The maximum ASCII width is taken from the converter.
	 */
	public Field(String name, int level, int recordOffset, int length,  int numSlackBytes, int symbol, boolean isAligned,
			IFMIDataTypeConverter converter, Object[] conversionParameters) throws FMIConversionException
	{
		// The base constructor calls setUpChildren, which does nothing here, so calculateWidths is
		// not run for a field and maxAsciiWidth stays NO_WIDTH until it is set below.
		super (name, level, recordOffset, length, symbol, new FieldGroup[0]);
		this.numSlackBytes = numSlackBytes;
		this.converter = converter;
		conversionParams = conversionParameters;
		// The converter must be non-null; it is used here and in most methods without a check. The
		// ASCII width comes from the EBCDIC width given as length.
		maxAsciiWidth = this.converter.getMaxASCIIWidth(ebcdicWidth, conversionParams);
		this.isAligned = isAligned;
		editable = true;
		empty = false;
		isKeyField = false;
		hasContent = true;
		displayOrder = 0;
	}

	/**
	 * Return a copy of this field, or null if the copy can't be created
	 */
	@Override
	public Field copy()
	{
		Field newField;
		try
		{
			// The copy keeps layout, flags and converter, but starts with no parent resource, no
			// ASCII string, isValid false and actualWidth NO_WIDTH. It must be attached to a
			// resource before its value is read or set.
			newField = new Field(name, level, recordOffset, ebcdicWidth, numSlackBytes, symbol, isAligned, converter, conversionParams);
			newField.hasRedefine = hasRedefine;
			newField.editable = editable;
			newField.empty = empty;
			newField.setStartLayoutIndex(startLayoutIndex);
			newField.setDisplayOrder(displayOrder);
			newField.setIsKeyField(isKeyField);
			return newField;
		}
		catch (FMIConversionException fe)
		{
			// Callers get null on failure and must check for it.
			fe.printStackTrace();
		}
		return null;
	}

	/**
	 * Do nothing for Fields
	 */
	@Override
	public void setUpChildren()
	{	
	}

	/**
	 * Set the EBCDIC max width to a specific value
	 * @param maxEbcdicWidth
	 */
	public void setMaxEbcdicWidth(int maxEbcdicWidth)
	{
		ebcdicWidth = maxEbcdicWidth;
	}

	/**
	 * Returns ASCII string representing the field
	 * @return ASCII string, null if not yet set
	 */
	public String getAsciiStr()
	{
		return strValue;
	}

	/**
	 * Return the actual EBCDIC width, which is 0 if the field is empty
	 */
	@Override
	public int getActualEbcdicWidth()
	{
		return empty ? 0 : super.getActualEbcdicWidth();
	}

	public void setDefaultValue() throws FMIModelException
	{
		// The default is written to the record (initializing is false) without an event. Because
		// forceVal is true, a default that fails conversion puts the field in error instead of
		// throwing.
		byte[] defaultEbcdic = converter.getDefaultValue(ebcdicWidth, conversionParams);
		try {
			setEbcdic(defaultEbcdic,0, false, true, false);
		} 
		catch (FMIConversionException e) {
			// Shouldn't happen unless we provide a bad field
			throw new FMIModelException("Internal Error - invalid default field");
		}
	}

	/**
	 * Set the EBCDIC value of this field. The value is converted to an ASCII string; if the conversion
	 * fails and forceVal is false, a FMIConversionException is thrown, otherwise the field is put in error.
	 * @param ebcdic the new value
	 * @param decrement the amount to move the record offset back
	 * @param initializing true to take the value already in the record
	 * @param forceVal true to set the field in error instead of throwing on a bad value
	 * @param fireEvent true to fire a change event
	 * @return the decrement
	 * @throws FMIConversionException
	 * @throws FMIKeyException 
	 * @throws FMIModelException 
	 */
	@Override
	public int setEbcdic(byte[] ebcdic, int decrement, boolean initializing, boolean forceVal, boolean fireEvent) throws FMIConversionException, FMIKeyException, FMIModelException
	{
		// Move the record offset back by the decrement
		if (decrement != 0) recordOffset = recordOffset - decrement;

		// Check if anything to do, if change, get a copy of the old value to use
		byte[] ebcdicValue = getEbcdicValue();
		// Identical bytes return early with no conversion and no event, but the offset shift above
		// has already been applied.
		if (!initializing && Arrays.equals(ebcdic, ebcdicValue)) return decrement;

		// When initializing, use the value already in the record
		if (initializing) ebcdic = ebcdicValue;
		
		try	
		{
			// The ASCII width is worked out lazily when it was never set (0) or is the full-record
			// flag (-22). It uses the length of the current record content, not of the new bytes.
			if (maxAsciiWidth == NO_WIDTH || maxAsciiWidth == FULL_RECORD_WIDTH) maxAsciiWidth = converter.getMaxASCIIWidth(ebcdicValue.length, conversionParams);
			// Convert before storing anything, so an unforced failure leaves strValue, isValid and
			// the record as they were.
			String convertString = converter.EBCDICtoASCIIstr(ebcdic,maxAsciiWidth, conversionParams);
			
			// If special criteria not conformed to, leave the field unchanged
			if (!checkSpecialCriteria(convertString, ebcdic)) return decrement;

			// Keep the old EBCDIC value for the change event
			byte[] oldEbcdicValue = ebcdicValue;

			// Set the ASCII string equivalent
			strValue = convertString;

			// A nonzero actualWidth takes priority over ebcdicWidth in getEbcdicValue.
			actualWidth = ebcdic.length;
			isValid = true;

			// When initializing, the bytes were read from the record, so they are not written
			// back.
			if (!initializing)	parentResource.setRecordContent(recordOffset, ebcdic, this, fireEvent);
			if (fireEvent) fireChange(oldEbcdicValue);
		}
		catch (FMIConversionException fe)
		{
			// Unforced failures get the field name added and leave the field untouched.
			if (!forceVal) throw addMessageToConversionException(fe);
			// Forced failures still write the new bytes to the record unless initializing.
			setFieldInError(ebcdicValue, ebcdic, initializing, fireEvent);
		}
		// Set even after a forced error, but not on the early returns above.
		initialized = true;
		return decrement;
	}

	/**
	 * Check if any special criteria are being enforced on the field, if so
	 * check the new value.  If new string or ebcdic is invalid, return false
	 */
	protected boolean checkSpecialCriteria(String stringVal, byte[] ebcdicVal) throws FMIModelException
	{
		// Subclasses override this. False makes setEbcdic and setASCIIStr silently keep the old
		// value, and makes updateStringValue throw.
		return true;
	}

	/**
	 * Set the field in Error
	 * @param oldValue
	 * @param newValue
	 * @throws FMIModelException
	 */
	protected void setFieldInError(byte[] oldValue, byte[] newValue, boolean initializing, boolean fireEvent) throws FMIModelException
	{
		isValid = false;
		// One asterisk per ASCII position. For example, a width of 5 gives "*****", and a width of
		// 0 gives "".
		strValue = "";
		// Add a bad field character for each character in the field
		for (int i = 0; i < maxAsciiWidth; i++)
		{
			strValue += BADFIELDCHAR;
		}

		// Set the new EBCDIC value, typically null in cases of validation
		if (!initializing && newValue != null) parentResource.setRecordContent(recordOffset, newValue, this, fireEvent);
		
		// Fire a change with the old value, if an oldValue exists (can be null in certain validation cases)
		if (fireEvent && oldValue != null) fireChange(oldValue);
	}

	/**
	 * Converts the current EBCDIC value of the field to ASCII and, unless only testing, stores it.
	 * Puts the field in error if the conversion fails.
	 * @throws FMIModelException if the value doesn't meet the special criteria
	 */
	protected void updateStringValue(boolean test) throws FMIModelException
	{
		byte[] ebcdicValue = getEbcdicValue();
		try	{
			// Even in test mode, a conversion failure puts the field in error; only the success
			// path is free of side effects.
			String tempString = converter.EBCDICtoASCIIstr(ebcdicValue, maxAsciiWidth, conversionParams);

			if (!checkSpecialCriteria(tempString, ebcdicValue)) throw new FMIModelException("Change causes invalid Field");
			if (!test)
			{
				strValue = tempString;
				isValid = true;
			}
		}
		catch (FMIConversionException fe)
		{
			// Null values mean nothing is written to the record and no event is fired.
			setFieldInError(null, null, false, false);
		}			
	}

	/**
	 * Fire a field change event
	 * @param oldValue - the value sent with the event
	 * @throws FMIModelException 
	 */
	protected void fireChange(byte[] oldValue) throws FMIModelException
	{
		fireModelFieldChangeEvent(new FMIModelFieldChangeEvent(this, (Record) parentResource, FMIModelFieldChangeEvent.FMIFieldOperation.CHANGE, oldValue));
	}

	@Override
	public byte[] getEbcdicValue()
	{
		// An actualWidth of 0 means no value has been set yet, so the declared width is used.
		// Unlike the group version, this always reads the record and ignores the initialized flag.
		int width = actualWidth == 0 ? ebcdicWidth : actualWidth;
		return parentResource.getRecordContent(recordOffset, width);
	}

	/**
	* Set the content of the field from an ASCII string. Nothing is done if the string equals the
	* current value. Otherwise the string is converted to EBCDIC with the converter, converted back
	* to get the stored string, and, if the special criteria are met, written to the record.
	* @throws FMIConversionException if the ASCII value is bad
	* @throws FMIModelException 
	**/
	public void setASCIIStr(String ascii, boolean fireEvent) throws FMIConversionException, FMIKeyException, FMIModelException
	{
		// Null-safe inequality. Nothing happens when both are null or equal; a null ascii over a
		// non-null value still goes to the converter.
		if ((strValue == null && ascii != null) || (strValue != null && !strValue.equals(ascii)))
		{
			try	
			{
				// Get the existing ebcdic array before making any changes
				byte[] ebcdicValue = getEbcdicValue();
				
				// Convert to EBCDIC
				byte[] newEbcdicValue = converter.ASCIIstrToEBCDIC(ascii, ebcdicValue,ebcdicWidth, conversionParams);
				
				// Now get the string equivalent of this new representation
				String newStringValue = converter.EBCDICtoASCIIstr(newEbcdicValue,maxAsciiWidth, conversionParams);
				// When the criteria fail, nothing changes and no exception is thrown.
				if (checkSpecialCriteria(newStringValue, newEbcdicValue))
				{
					strValue = newStringValue;
					// The record is written before the event, and the event carries the bytes
					// captured before the write.
					parentResource.setRecordContent(recordOffset, newEbcdicValue, this, fireEvent);
					if (fireEvent) fireChange(ebcdicValue);
					isValid = true;
				}
			}
			catch (FMIConversionException fe)
			{
				// Only isValid changes; strValue and the record keep their previous values.
				isValid = false;
				throw addMessageToConversionException(fe);
			}	
		}
	}
	
	/**
	 * Add the field name to the conversion exception message
	 * @param fe
	 * @return the same exception
	 */
	protected FMIConversionException addMessageToConversionException(FMIConversionException fe)
	{
		// Mutates the given exception and returns the same instance.
		fe.addToMessage(" in Field \"" + name+"\"");
		return fe;
	}

	/**
	 * Sets the data type converter
	 * @param converter the converter that will be used
	 * @throws FMIModelException 
	 */
	public void setConverter(IFMIDataTypeConverter converter) throws FMIModelException
	{
		// maxAsciiWidth is not recomputed for the new converter.
		this.converter = converter;
	}

	/**
	 * Return the string value
	 */
	@Override
	public String toString()
	{
		return strValue;
	}

	/**
	 * Test if a new ASCII change would be valid
	 * @param ascii the new string of ascii characters
	 * @throws FMIConversionException
	 * @throws FMIModelException 
	 * @throws FMIKeyException 
	 */
	public void validateASCIIchange(String ascii) throws FMIConversionException, FMIModelException, FMIKeyException
	{
		// Throw if the converter rejects the value
		if (!converter.validateASCII(ascii, ebcdicWidth, conversionParams)) throw new FMIConversionException("Provided value is invalid for this data type");
	}
	
	/**
	 * Test if a new ebcdic change would be valid
	 * @param ebcdic the new array of bytes representing the ebcdic value
	 * @throws FMIConversionException
	 * @throws FMIModelException 
	 * @throws FMIKeyException 
	 */
	public void validateEBCDICchange(byte[] ebcdic) throws FMIConversionException, FMIModelException, FMIKeyException
	{
		// the toASCII method will do necessary checking that can throw the exceptions
		converter.EBCDICtoASCIIstr(ebcdic,maxAsciiWidth, conversionParams);
	}

	/**
	 * Returns if the field value is valid
	 */
	public boolean isValid()
	{
		return isValid;
	}

	/**
	 * Set the conversion parameters
	 * @param conversionParameters
	 */
	public void setConversionParameters(Object[] conversionParameters)
	{
		this.conversionParams = conversionParameters;
	}

	/**
	 * Returns true if the field is numeric
	 * @return converter.isNumeric()
	 */
	public boolean isNumeric()
	{
		// The only place that tolerates a null converter, reporting it as not numeric.
		return converter == null ? false : converter.isNumeric();
	}

	/**
	 * Set the name of the field
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Return if a field is empty
	 */
	@Override
	public boolean isEmpty()
	{
		return empty;
	}

	/**
	 * Set if a field is empty
	 */
	@Override
	public void setEmpty(boolean empty)
	{
		this.empty = empty;
	}	

	/**
	 * Return if a field is editable
	 */
	@Override
	public boolean isEditable()
	{
		return editable;
	}

	/**
	 * Set if a field is editable
	 */
	@Override
	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	/**
	 * For fields, this is always the field itself
	 */
	Field getField(int index) {
		// A field behaves as a group of one, so only index 0 is valid.
		if (index != 0) throw new ArrayIndexOutOfBoundsException("Array out of bounds");
		return this;
	}

	/**
	 * The converter symbol
	 * @return symbol
	 */
	public String getConverterSymbol()
	{
		if (converter != null) 
			return converter.getSymbol();
		else 
			return null;
	}

	/**
	 * Add a model listener to this field
	 */
	@Override
	public void addModelListenerAllLevels(IFMIModelListener listener)
	{
		addModelListener(listener);
	}

	/**
	 * Remove a model listener from this field
	 */
	@Override
	public void removeModelListenerAllLevels(IFMIModelListener listener)
	{
		removeModelListener(listener);
	}

	/**
	 * Return the maximum EBCDIC width, which is 0 if the field is empty
	 */
	@Override
	public int getMaxEbcdicWidth()
	{
		return empty ? 0 : super.getMaxEbcdicWidth();
	}
	
	/**
	 * Test if a record change would affect this field
	 */
	@Override
	ArrayList<Field> testRecordChange(int offset, int length, Field changedField) throws FMIModelException
	{
		// Don't allow updates if it's the same field that changed
		if (this == changedField) return null;
		
		// Runs the conversion in test mode. A value failing the special criteria throws, and a
		// failed conversion puts the field in error.
		if (recordChangeApplies(offset,length))
		{
			updateStringValue(true);
			ArrayList<Field> thisList = new ArrayList<Field>(1);
			thisList.add(this);
			return thisList;
		} 
		else
			return null;
	}

	@Override
	int getNumSlackBytes()
	{
		return numSlackBytes;
	}
	/**
	 * Set the display order
	 * @param displayOrder
	 */
	public void setDisplayOrder(int displayOrder)
	{
		this.displayOrder = displayOrder;
	}

	/**
	 * Get the display order
	 * @return displayOrder
	 */
	public int getDisplayOrder()
	{
		return displayOrder;
	}

	/**
	 * If a field is aligned, then it must start
	 * on 4 or 2 byte boundaries where appropriate
	 * @return true if aligned
	 */
	@Override
	public boolean isAligned()
	{
		return isAligned;
	}
	
	@Override
	public boolean requiresHalfWordBoundary()
	{
		// The answer depends on the current EBCDIC width, so changing it with setMaxEbcdicWidth
		// can change alignment.
		return converter.requiresHalfWordBoundary(ebcdicWidth);
	}
	
	@Override
	public boolean requiresFullWordBoundary()
	{
		return converter.requiresFullWordBoundary(ebcdicWidth);
	}
	
	/**
	 * Set the number of slack bytes
	 * @param nextGroup - the next FieldGroup, used for calculating slack bytes
	 * @return numSlackBytes
	 */
	@Override
	public int setSlackBytes(FieldGroup nextGroup)
	{
		// Slack is recomputed only before an aligned next group; otherwise the previous count is
		// kept, not reset to 0. For example, offset 10 and width 3 end at 13. A full-word boundary
		// then needs 4 - 13 % 4 = 3 slack bytes (next start 16), and a half-word boundary needs 1.
		if (nextGroup != null && nextGroup.isAligned())
		{
			int endPosition = recordOffset + ebcdicWidth;
			if (nextGroup.requiresFullWordBoundary() && endPosition % 4 != 0)
				numSlackBytes = 4 - (endPosition % 4);
			else if (nextGroup.requiresHalfWordBoundary() && endPosition % 2 != 0)
				numSlackBytes = 1;
		}
		return numSlackBytes;
	}

	/**
	 * Set whether or not this is part of a key field
	 * @param isKeyField
	 */
	public void setIsKeyField(boolean isKeyField) {
		this.isKeyField = isKeyField;
	}
	
	/**
	 * Returns true if part of a key
	 * @return isKeyField
	 */
	public boolean isKeyField() {
		return isKeyField;
	}
	
	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;
	}

	public int getDisplayIndex() {
		return displayIndex;
	}
}
