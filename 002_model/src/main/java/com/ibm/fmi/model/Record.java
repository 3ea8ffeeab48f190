package com.ibm.fmi.model;

import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.event.FMIModelDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.model.key.KSDSKey;
import com.ibm.fmi.model.key.KSDSKeyIndex;
import com.ibm.fmi.model.shadowline.HiddenSet;
import com.ibm.fmi.model.shadowline.SuppressedSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represent a full record
 *
 */
public class Record extends DisplayLine implements IFMIModelListener, IFieldGroupContainer, IRecordHeaderContainer
{
	/* All of the fields the record is divided into */

	/** Top level of the record */
	private FieldGroup topLevelItem;

	/** Fields in display order */
	private Field[] displayOrderFields;

	/** All the fields for this record */
	private Field[] modelOrderFields;

	/** Keeps track of records with duplicate keys */
	private boolean containsDuplicateKey = false;

	/** The definition of the key for this record */
	private KSDSKey theKey;

	/** Represents an index into the list of records */
	private KSDSKeyIndex keyIndex;

	/** Reference to the model for this record */
	private TemplattedData model;

	/** The record header */
	private RecordHeader header = null;

	/** The bytes that make up the record */
	private byte[] recordBytes = null;

	final private String INVALID_NUM_STRING_VALUES = "The number of strings provided doesn't match the number of fields in the layout";

	/**
	 * Constructor
	 *
	 * @param layout
	 *             layout to use to create the record
	 * @param topLevel
	 *             reference to the parent of this record
	 * @throws FMIModelException
	 */
	public Record(RecordLayout layout, TemplattedData topLevel) throws FMIModelException
	{
		// model must be assigned first, since the key and key index are read from it. The fields
		// are copied from the layout with this record registered as listener on each. Both arrays
		// are built from that copy, so they never point at the layout's own fields.
		this.model = topLevel;
		this.theKey = model.getKey();
		this.keyIndex = model.getKeyIndex();
		this.layout = layout;
		topLevelItem = layout.copyContentItems(this);
		modelOrderFields = layout.buildFieldsArray(topLevelItem, false);
		displayOrderFields = layout.buildFieldsArray(topLevelItem, true);
	}

	/**
	 * Set a new layout and update content of display
	 *
	 * @param layout
	 *             new layout to set
	 * @throws FMIConversionException
	 * @throws FMIParseException
	 * @throws FMIKeyException
	 * @throws FMIModelException
	 */
	public void setLayout(RecordLayout layout) throws FMIConversionException, FMIParseException, FMIKeyException,
			FMIModelException
	{
		// This must run before the field arrays are rebuilt below, because it walks the old
		// displayOrderFields to detach the old fields from this record.
		removeListeners();
		this.layout = layout;
		topLevelItem = layout.copyContentItems(this);
		// Bytes already held are parsed again into the new field tree. A record with no bytes yet
		// keeps its fields empty.
		if ((recordBytes != null) && (recordBytes.length > 0))
		{
			setEbcdic(recordBytes, true, true, false);
		}
		modelOrderFields = layout.buildFieldsArray(topLevelItem, false);
		displayOrderFields = layout.buildFieldsArray(topLevelItem, true);
	}

	/**
	 * Build an empty record based on the layout
	 *
	 * @param definingObjectValues
	 *             initial values for all the defining objects in the record
	 * @throws FMIModelException
	 */
	public void buildDefaultRecord(int[] definingObjectValues) throws FMIModelException
	{
		// Two passes over the fields. The first sizes each variable length array so the top level
		// width reflects those sizes before the buffer is allocated. The second writes the values.
		// definingObjectValues is consumed in field iteration order and needs one entry per
		// DefiningObject, or an ArrayIndexOutOfBoundsException results.
		FieldIterator fIter = getFieldIterator();
		// Kept false while defaults are written, so setRecordContent does not report key changes
		// to the key index for a record still being built.
		topLevelItem.initialized = false;
		int i_dov = 0;
		while (fIter.hasNext())
		{
			Field curField = fIter.next();
			if (curField instanceof DefiningObject)
			{
				DefiningObject dObj = (DefiningObject) curField;
				FieldGroupVarArray varArr = dObj.getTgtArray();
				varArr.setSize(definingObjectValues[i_dov++]);
			}
		}
		// A DefaultField top level has no fixed width, so the buffer takes the dataset's maximum
		// LRECL.
		int recordWidth = topLevelItem instanceof DefaultField ? model.getMaxLRECL() : topLevelItem.ebcdicWidth;
		recordBytes = new byte[recordWidth];
		fIter.reset();
		i_dov = 0;
		while (fIter.hasNext())
		{
			Field curField = fIter.next();
			if (curField instanceof DefiningObject)
			{
				try
				{
					// Each defining object holds its array size as text, e.g. 3 is written as "3".
					curField.setASCIIStr(Integer.toString(definingObjectValues[i_dov++]), false);
				}
				catch (FMIConversionException e)
				{
					throw new FMIModelException("Invalid defining object value provided");
				}
			}
			else
			{
				if (!curField.hasRedefine() && !curField.isEmpty())
				{
					curField.setDefaultValue(); //Only set default value if the field is not a redefinition
                    //and it is not a field with no picture
				}
				else
				{
					if (curField.hasRedefine())
					{
						curField.updateStringValue(false); //If it does have a redefinition, set it's value to
                        // make sure the fields are synchronized
					}
				}
			}
		}
		try
		{
			// The whole buffer is pushed into the field tree in one step, after every field value
			// is set.
			topLevelItem.setEbcdic(recordBytes, 0, true, true, false);
		}
		catch (FMIConversionException e)
		{
			throw new FMIModelException("Exception creating new record");
		}

		//Build a record header
		header = new RecordHeader();
		// The new header holds the buffer length and the layout symbol. Its ID stays at the
		// default and no flags are set.
		header.setRecordLength(recordBytes.length);
		header.setLayout(layout.getSymbol());
	}

	/**
	 * Sets the EBCDIC value for a record
	 *
	 * @param bytes
	 *             - the byte[] containing the EBCDIC values for this record
	 * @param initializing
	 *             - whether this is the first time setEbcdic has been called for the DisplayLine
	 * @param fullRecord
	 *             specifies whether whole record is replaced with new value
	 * @param fireEvent
	 *             - if an event should be fired to indicate record change
	 * @throws FMIConversionException
	 * @throws FMIParseException
	 * @throws FMIKeyException
	 * @throws FMIModelException
	 */
	public void setEbcdic(byte[] bytes, boolean initializing, boolean fullRecord, boolean fireEvent)
			throws FMIConversionException, FMIParseException, FMIKeyException, FMIModelException
	{
		// The array is replaced when the whole record is given, when no bytes are held yet, or
		// when the new bytes are at least as long. Otherwise only the leading bytes are
		// overwritten and the tail is kept. With 100 bytes held and 60 given, bytes 60 to 99 stay.
		if (fullRecord || (recordBytes != null ? recordBytes.length <= bytes.length : true))
		{
			recordBytes = bytes;
		}
		else
		{
			System.arraycopy(bytes, 0, recordBytes, 0, bytes.length);
		}
		// A DefaultField's width follows the length of the held buffer.
		if (topLevelItem instanceof DefaultField)
		{
			((DefaultField) topLevelItem).setDefaultWidth(recordBytes.length);
		}
		topLevelItem.setEbcdic(recordBytes, 0, initializing, true, fireEvent);
	}

	/**
	 * Returns the width of this record
	 */
	private int getWidth()
	{
		return topLevelItem.getActualEbcdicWidth();
	}

	/**
	 * Get the EBCDIC byte[] for this DisplayLine
	 *
	 * @return the EBCDIC for this DisplayLine
	 */
	public byte[] getEbcdic()
	{
		return topLevelItem.getEbcdicValue();
	}

	@Override
	public String getASCIIString() throws FMIConversionException, FMIModelException
	{
		// For a 'Record', we need to call 'getEbcdic()' convert the values to ASCII.
		byte[] bytes = getEbcdic();
		return new FMIAlphaNumericDataTypeConverter().EBCDICtoASCIIstr(bytes, bytes.length, null);
	}

	/**
	 * Set the value of this field as an ASCII string
	 *
	 * @param string -
	 *             the ASCII string value we set this field to
	 * @param fireEvent
	 *             -if an event should be fired to indicate record change
	 *
	 * @throws FMIConversionException
	 * @throws FMIParseException
	 * @throws FMIKeyException
	 * @throws FMIModelException
	 */
	@Override
	public void setAsciiString(String string, boolean fireEvent) throws FMIConversionException, FMIParseException,
			FMIKeyException, FMIModelException
	{
		// A null or empty string leaves the record unchanged.
		if ((topLevelItem == null) || (string == null) || (string.length() == 0))
		{
			return;
		}
		byte[] oldEBCDIC = getEbcdic();
		byte[] bytes = new FMIAlphaNumericDataTypeConverter().ASCIIstrToEBCDIC(string, oldEBCDIC, getWidth(), null);
		setEbcdic(bytes, true, false, fireEvent);
		// The modified flag is set only when the conversion changed at least one byte.
		if (!Arrays.equals(bytes, oldEBCDIC))
		{
			setModified();
		}
	}

	/**
	 * Set the record to have the ASCII strings from the array for the corresponding fields
	 *
	 * @param fieldValues
	 *             array of values to set
	 * @throws FMIConversionException
	 * @throws FMIModelException
	 * @throws FMIKeyException
	 * @throws FMIModelException
	 */
	public void setFieldsAscii(String[] fieldValues) throws FMIConversionException, FMIModelException,
			FMIKeyException, FMIModelException
	{
		// Values are matched to fields by position in model order, so the counts must match
		// exactly.
		if (modelOrderFields.length != fieldValues.length)
		{
			throw new FMIModelException(INVALID_NUM_STRING_VALUES);
		}
		int i_values = 0;
		for (Field f : modelOrderFields)
		{
			f.setASCIIStr(fieldValues[i_values++], true);
		}
	}

	/**
	 * Get the displayOrderFields
	 */
	public Field[] getDisplayFields()
	{
		// Returns the internal array; changes to it affect this record.
		return displayOrderFields;
	}

	/**
	 * Get the modelOrderFields
	 */
	public Field[] getModelFields()
	{
		return modelOrderFields;
	}

	/**
	 * Get the record's header
	 *
	 * @return The header for the record
	 */
	public RecordHeader getHeader()
	{
		return header;
	}

	/**
	 * Set the record's header from a byte array
	 */
	@Override
	public void setHeader(byte[] header)
	{
		// The given array is kept, not copied, so later changes to it alter this header.
		this.header = new RecordHeader(header);
	}

	/**
	 * Set the record's header
	 *
	 * @param header
	 *             header to replace the old one
	 */
	@Override
	public void setHeader(RecordHeader header)
	{
		this.header = header;
	}

	/**
	 * Get the record's contents along with the header
	 *
	 * @return the ebcdic bytes in the record along with the record header
	 */
	@Override
	public byte[] getFullEbcdic()
	{
		// Header first, then record bytes. A 32 byte header and an 80 byte record give 112 bytes.
		// A header must exist, which is only after buildDefaultRecord or setHeader.
		byte[] headerBytes = header.getBytes();
		byte[] buf = new byte[headerBytes.length + recordBytes.length];
		System.arraycopy(headerBytes, 0, buf, 0, headerBytes.length);
		System.arraycopy(recordBytes, 0, buf, headerBytes.length, recordBytes.length);

		return buf;
	}

	/**
	 * Get just the EBCDIC for the Record itself
	 */
	public byte[] getRecordEbcdic()
	{
		return recordBytes;
	}

	/**
	 * Merge the Record with the beginning of the DisplayLine passed in
	 *
	 * @param toMerge
	 *             the DisplayLine to merge with this Record
	 * @return always returns false because we can't merge
	 */
	@Override
	public boolean mergeBeginning(DisplayLine toMerge)
	{
		return false;
	}

	/**
	 * Merge the DisplayLine passed in with the end of this Record
	 *
	 * @param toMerge
	 *             the DisplayLine to merge to the end of this Record
	 * @return always returns false because we can't merge
	 */
	@Override
	public boolean mergeEnd(DisplayLine toMerge)
	{
		return false;
	}

	/**
	 * Create an identical copy of this Record
	 */
	@Override
	public DisplayLine copy() throws FMIParseException, FMIConversionException, FMIKeyException, FMIModelException
	{
		Record copy = new Record(layout, model);

		// The byte buffer is duplicated so the copy and this record never share content. The
		// header is copied as well.
		byte[] newRecordContents = new byte[recordBytes.length];
		System.arraycopy(recordBytes, 0, newRecordContents, 0, recordBytes.length);

		copy.setEbcdic(newRecordContents, true, true, false);
		copy.setHeader(header.copy());
		return copy;
	}

	/**
	 * Remove all model listeners from this record
	 */
	private void removeListeners()
	{
		// Each field's parent is also cleared, so the old fields no longer point back at this
		// record.
		if ((displayOrderFields != null) && (displayOrderFields.length > 0))
		{
			for (Field f : displayOrderFields)
			{
				f.removeModelListener(this);
				f.setParent(null);
			}
		}
	}

	/**
	 * Get the layout for this Record
	 */
	@Override
	public RecordLayout getLayout()
	{
		return layout;
	}

	/**
	 * Can the Record be split? Always returns false because a Record is an atomic element
	 */
	@Override
	public boolean canSplit()
	{
		return false;
	}

	/**
	 * Split off the beginning of the Record and get it as a DisplayLine; Always returns null
	 */
	@Override
	public DisplayLine splitOffBeginning()
	{
		return null;
	}

	@Override
	public DisplayLine splitOffEnd()
	{
		return null;
	}

	/**
	 * Get the width of the full record, header included
	 */
	public int getFullEBCDICWidth()
	{
		return recordBytes.length + header.getBytes().length;
	}

	/**
	 * Sets the record as containing a duplicate key and fires apropriate event
	 */
	public void setContainsDuplicateKey() throws FMIModelException
	{
		containsDuplicateKey = true;
		fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent(this, parent,
				FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.CHANGE));
	}

	/**
	 * Clears the record from containing a duplicate key and fires apropriate event
	 */
	public void clearContainsDuplicateKey() throws FMIModelException
	{
		containsDuplicateKey = false;
		// A record inside a HiddenSet is reported through the set, with the set's own parent as
		// the event parent.
		if (parent instanceof HiddenSet)
		{
			((HiddenSet) parent).fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent((HiddenSet) parent,
					((HiddenSet) parent).getParent(),
					FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.CHANGE));
		}
		else
		{
			fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent(this, parent,
					FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.CHANGE));
		}
	}

	/**
	 * Gets whether the record contains a duplicate key
	 */
	@Override
	public boolean containsDuplicateKey()
	{
		return containsDuplicateKey;
	}

	/**
	 * Returns the number of records in this display line
	 */
	@Override
	public int numRecords()
	{
		return 1;
	}

	/**
	 * Splits off the beginning numUpper records and returns it as a DisplayLine
	 * Record cannot be split this way, always returns null
	 *
	 * @param numUpper number of records to split from the beginning
	 */
	@Override
	public DisplayLine splitOffBeginning(int numUpper)
	{
		return null;
	}

	/**
	 * Splits off the end numLower records and returns it as a DisplayLine
	 * Record cannot be split this way, always returns null
	 *
	 * @param numLower number of records to split from the end
	 */
	@Override
	public DisplayLine splitOffEnd(int numLower)
	{
		return null;
	}

	/**
	 * Get the display field at the specified index
	 *
	 * @param index index of the field to retrieve
	 * @throws ArrayIndexOutOfBoundsException if the index is out of range
	 */
	public Field getDisplayField(int index)
	{
		if ((index < 0) || (index >= displayOrderFields.length))
		{
			throw new ArrayIndexOutOfBoundsException("Array out of bounds");
		}
		return displayOrderFields[index];
	}

	/**
	 * Get the record at the indexth position
	 * This can only be called with index=0
	 *
	 * @throws FMIModelException
	 */
	@Override
	public Record getRecord(int index) throws FMIModelException
	{
		if (index != 0)
		{
			throw new FMIModelException("Array out of bounds");
		}
		return this;
	}

	/**
	 * Change layout if needed
	 *
	 * @return - new displayLine, if the old one needs to be replaced
	 * @throws FMIModelException
	 */
	@Override
	public List<DisplayLine> changeLayout(RecordLayout layout) throws FMIModelException
	{
		List<DisplayLine> newDL = new ArrayList<DisplayLine>(1);
		// Compares by reference, so a different layout object with the same symbol still counts as
		// a change.
		if (this.layout == layout)
		{
			newDL.add(this);
		}
		else
		{
			// The record keeps its current layout and is wrapped in a SuppressedSet that takes its
			// place in the list. parent must be a TemplattedData, or the cast below throws
			// ClassCastException.
			SuppressedSet suppSet = new SuppressedSet();
			suppSet.setLayout(this.layout);
			suppSet.setParent(parent);
			suppSet.addRecord(this);
			// The listener moves from the dataset to the set, so events from this record go to the
			// set.
			removeModelListener((TemplattedData) parent);
			setParent(suppSet);
			addModelListener(suppSet);
			header.setSuppressed();
			newDL.add(suppSet);
		}
		return newDL;
	}

	/**
	 * Remove a listener from all nodes of the datamodel
	 */
	@Override
	public void removeModelListenerAllLevels(IFMIModelListener listener)
	{
		// Only the display fields and the record itself are covered.
		for (Field f : displayOrderFields)
		{
			f.removeModelListener(listener);
		}
		removeModelListener(listener);
	}

	/**
	 * Add a listener to all nodes of the datamodel
	 */
	@Override
	public void addModelListenerAllLevels(IFMIModelListener listener)
	{
		for (Field f : displayOrderFields)
		{
			f.addModelListener(listener);
		}
		addModelListener(listener);
	}

	/**
	 * Get an iterator of the Records inside of this Record(Itself)
	 */
	@Override
	public FMIResourceIterator<Record> getRecordIterator()
	{
		List<Record> recList = new ArrayList<Record>(1);
		recList.add(this);
		return new FMIResourceIterator<Record>(recList);
	}

	/**
	 * Obtain a field iterator for all fields in this Record
	 */
	@Override
	public FieldIterator getFieldIterator()
	{
		return new FieldIterator(topLevelItem);
	}

	@Override
	public FieldGroup findFieldGroup(int modelIndex)
	{
		return FieldGroupIterator.findFieldGroup(topLevelItem, modelIndex);
	}

	/**
	 * return this.
	 */
	@Override
	public FMIResource getFMIResource()
	{
		return this;
	}

	/**
	 * Get the index of the field in the display list
	 *
	 * @param field
	 *             field to search for
	 * @return index of field or -1 of not found
	 */
	public int indexOf(Field field)
	{
		for (int i = 0; i < displayOrderFields.length; i++)
		{
			// Uses equals, so field must not be null.
			if (field.equals(displayOrderFields[i]))
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Gets the contents of the record starting at offset and continuing
	 * for length bytes
	 *
	 * @param offset
	 * 		Offset of the start of the byte range to get
	 * @param length
	 * 		Number of bytes to return.  If length
	 * 		is -22, then the full record length is used
	 * @return
	 * 		An array containing the contents of the record starting at
	 * 		<code>offset</code> and continuing for <code>length</code>
	 * 		bytes
	 */
	public byte[] getRecordContent(int offset, int length)
	{
		// -22 stands for the full record length. Other lengths are not checked: offset plus length
		// past the end makes System.arraycopy throw, and a negative length throws
		// NegativeArraySizeException.
		if (length == -22)
		{
			length = recordBytes.length;
		}
		byte[] tempArray = new byte[length];
		System.arraycopy(recordBytes, offset, tempArray, 0, length);
		return tempArray;
	}

	/**
	 * Sets the content of the record that begins at <code>offset</code> and continues
	 * for <code>bytes.length</code> bytes to be <code>bytes</code>
	 *
	 * @param offset
	 * 		Offset in bytes from the beginning of the record
	 * @param bytes
	 * 		Array of bytes indicating the new content.  If this
	 * 		would extend past the end of the record, an exception is thrown
	 *
	 * @param changedField
	 *             the field that is changed by the user editting
	 *
	 * @param fireEvent
	 * 			not used by this implementation
	 * @throws FMIModelException
	 */
	@Override
	public void setRecordContent(int offset, byte[] bytes, Field changedField, boolean fireEvent)
			throws FMIModelException
	{
		// Rejects writes past the end, e.g. offset 75 with 10 bytes in an 80 byte record.
		if (offset + bytes.length > recordBytes.length)
		{
			throw new FMIModelException("Attempted to write beyond end of record");
		}
		byte[] oldValue = new byte[bytes.length];
		// The whole record is saved before writing, so the old key can still be read afterwards.
		byte[] oldRecord = recordBytes.clone();
		System.arraycopy(recordBytes, offset, oldValue, 0, bytes.length);
		System.arraycopy(bytes, 0, recordBytes, offset, bytes.length);
		// Records whether this call did the marking, so a rollback clears the modified flag only
		// if it was set here.
		boolean didSetModified = setModified();
		ArrayList<Field> changedFields = new ArrayList<Field>();
		try
		{
			changedFields = topLevelItem.testRecordChange(offset, bytes.length, changedField);
			if (changedFields != null)
			{
				for (Field f : changedFields)
				{
					// The edited field already holds its new value. Only the other fields reported
					// for the range are refreshed from the bytes.
					if (f != changedField)
					{
						f.updateStringValue(false);
					}
				}
			}
		}
		catch (FMIModelException e)
		{
			// On failure the written range is restored and the exception is rethrown.
			System.arraycopy(oldValue, 0, recordBytes, offset, bytes.length);
			if ((header != null) && didSetModified)
			{
				header.setUnmodified();
			}
			throw e;
		}
		// Half-open overlap test between the written range and the key. A key at offset 10 with
		// length 8 covers bytes 10 to 17. A 4 byte write at 16 overlaps it; a write at 18 does
		// not.
		if ((theKey != null) && (offset < (theKey.getOffset() + theKey.getLength()))
				&& ((offset + bytes.length) > theKey.getOffset()) && topLevelItem.initialized)
		{
			byte[] oldKey = new byte[theKey.getLength()];
			System.arraycopy(oldRecord, theKey.getOffset(), oldKey, 0, theKey.getLength());
			this.keyIndex.handleKeyChange(this, oldKey);
		}
	}

	/**
	 * Mark this record as modified, if it was unmodified before
	 *
	 * @return - if this record was just marked modified
	 */
	private boolean setModified()
	{
		boolean didSetModified = false;
		// New records are never marked modified, and only the first transition notifies the model.
		if ((header != null) && !header.isModified() && !header.isNew()) //Mark modified and inform parent
        // shadow set it's modified
		{
			header.setModified();
			didSetModified = true;
			model.setChildModified(this);
		}
		return didSetModified;
	}

	/**
	 * Gets the number of display fields in this record
	 */
	public int numDisplayFields()
	{
		return displayOrderFields == null ? 0 : displayOrderFields.length;
	}

	/**
	 * Gets a copy of the header
	 */
	public RecordHeader copyHeader()
	{
		return header.copy();
	}

	/**
	 * Gets the number of model fields in this record
	 */
	public int numModelFields()
	{
		return modelOrderFields == null ? 0 : modelOrderFields.length;
	}

	/**
	 * Gets the modelindex'th field from the model list of fields
	 *
	 * @param modelIndex index of the field to retrieve
	 */
	public Field getModelField(int modelIndex)
	{
		// An index out of range returns null, unlike getDisplayField, which throws.
		return modelIndex < modelOrderFields.length && (modelIndex >= 0) ? modelOrderFields[modelIndex]
				: null;
	}

	/**
	 * Gets the contents of the record that are the field whose
	 * content is the key for the record
	 */
	public byte[] getKeyContent()
	{
		// Null when the dataset has no key.
		return theKey == null ? null : getRecordContent(theKey.getOffset(), theKey.getLength());
	}
}
