package com.ibm.fmi.model.displayline.record;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.header.IRecordHeaderContainer;
import com.ibm.fmi.model.displayline.record.header.RecordHeader;
import com.ibm.fmi.model.displayline.shadowline.HiddenSet;
import com.ibm.fmi.model.displayline.shadowline.SuppressedSet;
import com.ibm.fmi.model.event.FMIModelDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelWindowChangeEvent;
import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.model.fieldgroup.DefaultField;
import com.ibm.fmi.model.fieldgroup.DefiningObject;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.model.fieldgroup.FieldGroup;
import com.ibm.fmi.model.fieldgroup.FieldGroupIterator;
import com.ibm.fmi.model.fieldgroup.FieldIterator;
import com.ibm.fmi.model.fieldgroup.IVarLengthObject;
import com.ibm.fmi.model.key.KSDSKey;
import com.ibm.fmi.model.key.KSDSKeyIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Represents a record in a model, displayline, as well as part of a
 * FieldGroup's layout
 * 
 */
public class Record extends DisplayLine implements IFMIModelListener, IFieldGroupContainer, IRecordHeaderContainer
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Acme Corp, 5724-T07, Copyright Acme Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp."; //$NON-NLS-1$

	private FieldGroup topLevelItem;
	private RecordHeader header = null;
	private byte[] recordBytes = null;

	// Do we really want the key here?  I guess it's the only way for the 
	// IFieldGroupContainer to make sense, but it's still kind of weird
	private Field[] displayOrderFields;
	private Field[] modelOrderFields;
	private KSDSKey theKey;
	private KSDSKeyIndex keyIndex;
	private TemplattedData model;
	private boolean containsDuplicateKey = false;

	/**
	 * The message is looked up once for each record instance.
	 */
	private final String INVALID_NUM_STRING_VALUES = Messages.getString("Record.Error.NumStrings");

	/**
	 * Create a default record based on the provided layout
	 * 
	 * @param layout The RecordLayout to create from
	 * @param topLevel The model that contains this record
	 * @throws FMIModelException Layout does not contain any fields
	 */
	public Record(RecordLayout layout, TemplattedData topLevel) throws FMIModelException
	{
		model = topLevel;
		theKey = model.getKey();
		keyIndex = model.getKeyIndex();
		this.layout = layout;
		topLevelItem = layout.copyContentItems(this);
		modelOrderFields = layout.buildFieldsArray(topLevelItem, false);
		displayOrderFields = layout.buildFieldsArray(topLevelItem, true);
	}

	/**
	 * Create a record from a header
	 * @param header
	 */
	public Record(RecordHeader header)
	{
		// This leaves the layout, top-level item and field arrays null until a layout is set.
		this.header = header;
	}

	/**
	 * Update the layout of this record
	 * @param layout
	 * @throws FMIConversionException 
	 * @throws FMIParseException 
	 * @throws FMIKeyException
	 * @throws FMIModelException
	 */
	public void setLayout(RecordLayout layout) throws FMIConversionException, FMIParseException, FMIKeyException, FMIModelException
	{
		//remove the old listeners.
		this.removeListeners();
		// right now, just wipe out the old field values
		this.layout = layout;
		topLevelItem = layout.copyContentItems(this);

		// size the contents of this record to the layout's width
		if(recordBytes != null && recordBytes.length > 0)
		{
			byte[] currentBytes = recordBytes;
			recordBytes = null;
			setEbcdic(currentBytes, true, true, false);
		}

		// The field arrays are rebuilt from the new top-level item; the old arrays still point at
		// the detached fields.
		modelOrderFields = layout.buildFieldsArray(topLevelItem, false);
		displayOrderFields = layout.buildFieldsArray(topLevelItem, true);
	}

	/**
	 * Build the record out from its topLevelItem: this will handle defining
	 * objects etc and then set the content bytes like setEBCDIC would
	 * 
	 * Does a decent amount of work considering it sets stuff, not creates it
	 * @param definingObjectValues
	 * @throws FMIModelException
	 */
	public void buildDefaultRecord(int[] definingObjectValues) throws FMIModelException
	{
		FieldIterator fIter = this.getFieldIterator();

		// iterate over the fields, and set defining objects first
		
		// set default initialization flag
		topLevelItem.setInitialized(false);
		
		// set def objs
		int i_dov = 0;
		while(fIter.hasNext())
		{
			Field curField = fIter.next();
			if(curField instanceof DefiningObject)
			{
				DefiningObject dObj = ((DefiningObject)curField);
				IVarLengthObject varArr = dObj.getTgtArray();
				
				// either set it as the user provided, or just default it to the
				// lowerbound
				int tgtArraySize = (definingObjectValues != null) ? definingObjectValues[i_dov++] : dObj.getLowerBound();

				// set the size
				varArr.setSize(tgtArraySize);	
			}
		}
		
		// build the EBCDIC buffer out to the max size
		int recordWidth = (topLevelItem instanceof DefaultField) ? model.getMaxLRECL() : topLevelItem.getMaxEbcdicWidth(); 
		recordBytes = new byte[recordWidth];
		
		// set the defining objects
		fIter.reset();
		// This is reset so the second pass reads the same values as the first.
		i_dov = 0;
		while(fIter.hasNext())
		{
			Field curField = fIter.next();
			if(curField instanceof DefiningObject)
			{
				DefiningObject dObj = ((DefiningObject)curField);
				try
				{
					int tgtArraySize = (definingObjectValues != null) ? definingObjectValues[i_dov++] : dObj.getLowerBound();
					
					//special case: SetASCIIStr handles EBCDIC backing buffer
					curField.setASCIIStr(Integer.toString(tgtArraySize), false);
				}
				catch(FMIConversionException e)
				{
					throw new FMIModelException(Messages.getString("Record.Error.InvalidDefObj"));
				}
			}
			else
			{
				// Fields that redefine others take their value from the shared bytes instead of a
				// default. Empty, unredefined fields are left as they are.
				if(!curField.hasRedefine() && !curField.isEmpty())
				{
					curField.setDefaultValue();
				}
				else if(curField.hasRedefine())
				{
					curField.updateStringValue(false, true);
				}
			}
		}
		
		// finally, call the wrapping setEbcdic
		try
		{
			// This pushes the filled buffer through the whole field tree as an initialization.
			topLevelItem.setEbcdic(recordBytes, 0, true, true, true, false);
		}
		catch(FMIConversionException e)
		{
			throw new FMIModelException(Messages.getString("Record.Error.CouldNotCreateRec"));
		}
		
		// The header is always replaced, and its length is the full buffer width.
		header = new RecordHeader();
		header.setRecordLength(recordBytes.length);
		header.setLayout(layout.getSymbol());
	}

	/**
	 * Copy a byte array into this record's EBCDIC buffer
	 * 
	 * @param bytes
	 * @param initializing if true, this is the first time we're setting this record
	 *        and we should update the actual fields of the record
	 * @param fullRecord
	 * @param fireEvent
	 * @throws FMIConversionException 
	 * @throws FMIParseException 
	 * @throws FMIKeyException 
	 * @throws FMIModelException 
	 */
	public void setEbcdic(byte[] bytes, boolean initializing, boolean fullRecord, boolean fireEvent) throws FMIConversionException, FMIParseException, FMIKeyException, FMIModelException
	{
		// Taken before the buffer is touched, so the key check below can read the key bytes as
		// they were before this call.
		byte[] oldRecord = (recordBytes == null) ? null : (byte[])recordBytes.clone();

		// make sure we copy/set bytes properly
		if(!fullRecord && recordBytes != null && recordBytes.length > bytes.length)
		{
			System.arraycopy(bytes, 0, recordBytes, 0, bytes.length);
		}
		// if the entire record changed, do a full update
		else if(!Arrays.equals(recordBytes, bytes))
		{
			// The caller's array becomes the record buffer itself, so later writes to it show up
			// in this record.
			recordBytes = bytes;
		}
		else
		{
			// we're setting to exactly what we already have
			return;
		}

		// A top-level DefaultField has no layout width of its own, so its width follows the buffer
		// length.
		if(topLevelItem instanceof DefaultField)
			((DefaultField)topLevelItem).setDefaultWidth(recordBytes.length);
		
		// update ALL of the fields in the array
		if(!initializing)
		{
			for(Field field : modelOrderFields)
			{
				field.updateStringValue(false, fireEvent);
			}
			setModified();
			
			checkKeyChange(0, recordBytes, oldRecord);
		}
		// if this is an initialization, just blow through the initializing stuff
		else
		{
			topLevelItem.setEbcdic(bytes, 0, initializing, true, true, fireEvent);
		}
	}

	/**
	 * Get the width of the topLevel FieldGroups' width
	 * 
	 * @return
	 */
	private int getWidth()
	{
		return topLevelItem.getActualEbcdicWidth();
	}


	/**
	 * Return the EBCDIC content bytes
	 * @return
	 */
	public byte[] getEbcdic()
	{
		return topLevelItem.getEbcdicValue();
	}

	/**
	 * Return a total string version (ASCII) of the EBCDIC content
	 * of this record's
	 * @return
	 * @throws FMIModelException 
	 * @throws FMIConversionException 
	 */
	public String getASCIIString() throws FMIConversionException, FMIModelException
	{
		byte[] bytes = getEbcdic();
		return FMIAlphaNumericDataTypeConverter.getInstance().EBCDICtoASCIIstr(bytes, bytes.length, null);  
	}

	/**
	 * Update our backing EBCDIC and necessary fields from a full ASCII string
	 * @param string
	 * @param fireEvent
	 * @throws FMIConversionException 
	 * @throws FMIParseException 
	 * @throws FMIKeyException 
	 * @throws FMIModelException 
	 */
	public void setAsciiString(String string, boolean fireEvent) throws FMIConversionException, FMIParseException, FMIKeyException, FMIModelException
	{
		// A null or empty string leaves the record unchanged.
		if(topLevelItem == null || string == null || string.length() == 0)
		{
			return;
		}
		
		byte[] oldEBCDIC = this.getEbcdic();

		byte[] bytes = FMIAlphaNumericDataTypeConverter.getInstance().ASCIIstrToEBCDIC(string, oldEBCDIC, this.getWidth(), null);

		// The converted bytes are cut to the current buffer length. The buffer never grows here.
		int copyLen = bytes.length <= recordBytes.length ? bytes.length : recordBytes.length;  
		System.arraycopy(bytes, 0, recordBytes, 0, copyLen);

		// update all editable fields in this display line
		for(Field field : modelOrderFields)
		{
			// Only editable fields are refreshed from the new bytes.
			if(field.isEditable())
			{
				field.updateStringValue(false, fireEvent);
			}
		}

		// if we actually changed something
		if(!Arrays.equals(bytes, oldEBCDIC))
		{
			this.setModified();
			
			checkKeyChange(0, bytes, oldEBCDIC);
			
		}
	}
	
	public void setFieldsAscii(String[] fieldValues) throws FMIConversionException, FMIModelException, FMIKeyException, FMIModelException
	{
		// check the number of strings against the number of fields
		if(modelOrderFields.length != fieldValues.length)
		{
			throw new FMIModelException(INVALID_NUM_STRING_VALUES);
		}
		
		int i_values = 0;
		for(Field f : modelOrderFields)
		{
			f.setASCIIStr(fieldValues[i_values++], true);
		}
	}

	/**
	 * Get the fields in this display order 
	 * @return
	 */
	public Field[] getDisplayFields() {
		return displayOrderFields;
	}

	/**
	 * Get the fields in this's model order
	 * @return
	 */
	public Field[] getModelFields() {
		return modelOrderFields;
	}

	@Override
	public RecordHeader getHeader() {
		return header;
	}

	public void setHeader(byte[] header) {
		this.header = new RecordHeader(header);
	}

	public void setHeader(RecordHeader header) {
		this.header = header;
	}

	@Override
	public byte[] getFullEbcdic() 
	{
		byte[] headerBytes = header.getBytes();
		// The result is the header bytes followed by the record bytes. A 12-byte header and an
		// 80-byte record give 92 bytes.
		byte[] buf = new byte[headerBytes.length + recordBytes.length];
		System.arraycopy(headerBytes, 0, buf, 0, headerBytes.length);
		System.arraycopy(recordBytes, 0, buf, headerBytes.length, recordBytes.length);
		return buf;
	}
	
	public byte[] getRecordEbcdic() 
	{
		// This returns the live buffer, so writes to it bypass modified tracking, events and the
		// key check.
		return recordBytes;
	}

	@Override
	public boolean mergeBeginning(DisplayLine toMerge) {
		return false;
	}


	@Override
	public boolean mergeEnd(DisplayLine toMerge) {
		return false;
	}


	/**
	 * Return a record object that is a complete "copy" of this record,
	 * with the host original modified state, and the same backing model
	 * which provides access to the remote original record local links
	 *  
	 * @return
	 * @throws FMIModelException 
	 * @throws FMIKeyException 
	 * @throws FMIConversionException 
	 * @throws FMIParseException 
	 */
	@Override
	public DisplayLine copy() throws FMIParseException, FMIConversionException, FMIKeyException, FMIModelException {
		Record copy = new Record(layout, model);
		// The bytes are copied so the copy and this record never share a buffer. Layout and model
		// are shared.
		byte[] newRecordContents = new byte[recordBytes.length];

		System.arraycopy(recordBytes, 0, newRecordContents, 0, recordBytes.length);
		copy.setEbcdic(newRecordContents, true, true, false);

		copy.setHeader(header.copy());

		return copy;
	}
	
	private void removeListeners()
	{
		// This is null on the first layout change through the header-only constructor path.
		if(displayOrderFields != null && displayOrderFields.length > 0)
		{
			for(Field f : displayOrderFields)
			{
				f.removeModelListener(this);
				f.setParent(null);
			}
		}
	}

	@Override
	public RecordLayout getLayout() {
		return layout;
	}

	@Override
	public boolean canSplit() {
		return false;
	}


	@Override
	public DisplayLine splitOffBeginning() {
		return null;
	}


	@Override
	public DisplayLine splitOffEnd() {
		return null;
	}



	public int getFullEBCDICWidth() {
		return recordBytes.length + header.getBytes().length;
	}

	public void setContainsDuplicateKey() throws FMIModelException
	{
		containsDuplicateKey = true;
		this.fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent(this, parent, FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.CHANGE));
	}

	public void clearContainsDuplicateKey() throws FMIModelException
	{
		containsDuplicateKey = false;
		// Inside a HiddenSet, the event is fired from the set so that the set's parent sees the
		// change.
		if(parent instanceof HiddenSet)
		{
			((HiddenSet)parent).fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent((HiddenSet)parent, ((HiddenSet)parent).getParent(), FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.CHANGE));
		}
		else
		{
			this.fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent(this, parent, FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.CHANGE));			
		}
	}

	@Override
	public boolean containsDuplicateKey() {
		return containsDuplicateKey;
	}

	public int numRecords() {
		return 1;
	}

	// Since we're a record, these are null
	@Override
	public DisplayLine splitOffBeginning(int numUpper) {
		return null;
	}

	@Override
	public DisplayLine splitOffEnd(int numLower) {
		return null;
	}

	@Override
	public Field getDisplayField(int index) {
		// Out-of-range indexes throw here, while getModelField returns null for them.
		if(index < 0 || index >= displayOrderFields.length)
		{
			throw new ArrayIndexOutOfBoundsException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_ARRAY_OUT_OF_BOUNDS);
		}
		return displayOrderFields[index];
	}

	public Record getRecord(int index) throws FMIModelException {
		// A record holds itself as its only record, so only index 0 is valid.
		if(index != 0)
		{
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_ARRAY_OUT_OF_BOUNDS);
		}
		
		return this;
	}

	/**
	 * Get a new (or not) list of displaylines based on the layout, creating
	 * a shadowline(s) if necessary.
	 * @param layout
	 * @return
	 * @throws FMIModelException
	 */
	@Override
	public List<DisplayLine> changeLayout(RecordLayout layout) throws FMIModelException {
		List<DisplayLine> newDL = new ArrayList<DisplayLine>(1);
		
		// This is an identity check; an equal but distinct layout still takes the suppression
		// path.
		if(this.layout == layout)
		{
			newDL.add(this);
		}
		else
		{
			SuppressedSet suppSet = new SuppressedSet();
			// The set keeps this record's current layout, not the requested one.
			suppSet.setLayout(this.layout);
			suppSet.setParent(parent);
			suppSet.addRecord(this);
			
			// now switch our listener and parenting stuff
			removeModelListener((TemplattedData)parent);
			
			setParent(suppSet);
			addModelListener(suppSet);
			
			header.setSuppressed();
			newDL.add(suppSet);
		}
		
		return newDL;
	}

	@Override
	public void removeModelListenerAllLevels(IFMIModelListener listener) {
		// remove from all of the members' listeners
		for(Field f : displayOrderFields)
		{
			f.removeModelListener(listener);
		}
		// now also remove this
		removeModelListener(listener);
	}

	@Override
	public void addModelListenerAllLevels(IFMIModelListener listener) {
		// add to all of the members' listeners
		for(Field f : displayOrderFields)
		{
			f.addModelListener(listener);
		}
		// now also add this
		addModelListener(listener);		
	}

	@Override
	public FMIResourceIterator<Record> getRecordIterator() {
		List<Record> recList = new ArrayList<Record>(1);
		recList.add(this);
		return new FMIResourceIterator<Record>(recList);
	}

	public FieldIterator getFieldIterator(){
		return new FieldIterator(topLevelItem);
	}

	@Override
	public FieldGroup findFieldGroup(int modelIndex) {
		return FieldGroupIterator.findFieldGroup(topLevelItem, modelIndex);
	}

	@Override
	public FMIResource getFMIResource() {
		return this;
	}
	
	public int indexOf(Field field)
	{
		for(int i=0; i<displayOrderFields.length; i++)
		{
			// The search uses display order and returns -1 when the field is absent.
			if(field.equals(displayOrderFields[i]))
				return i;
		}
		
		return -1;
	}

	@Override
	public byte[] getRecordContent(int offset, int length) 
	{
		// allow -22 to mean whole record
		if(length == -22)
		{
			length = recordBytes.length;
		}
		
		byte[] tempArray = new byte[length];
		System.arraycopy(recordBytes, offset, tempArray, 0, length);
		return tempArray;
	}

	/**
	 * This is a very low-level method. It only allows a group of contiguous bytes
	 * to be replaced. NO size change may be performed here.
	 * @param offset
	 * @param bytes
	 * @throws FMIModelException
	 */
	@Override
	public void changeRecordContent(int offset, byte[] bytes, Field changedField, boolean noRedefine, boolean fireEvent) throws FMIModelException {
        if (offset + bytes.length > recordBytes.length)
        {
            throw new FMIModelException(Messages.getString("Record.Error.PosOutOfBounds"));
        }
        byte[] oldValue = new byte[bytes.length]; 
        // A full copy is needed here because checkKeyChange reads the old key at its absolute
        // offset.
        byte[] oldRecord = (byte[])recordBytes.clone();
        
        // save off the old value
        System.arraycopy(recordBytes, offset, oldValue, 0, bytes.length);
        
        // update the stored contents
        System.arraycopy(bytes, 0, recordBytes, offset, bytes.length);
        
        // mark the record as modified
        boolean didSetModified = setModified();
        
        
        // update the string values of all fields in this record that changed
        // rollback on error
        if(!noRedefine)
        {
	        try
	        {
	            for(Field f : modelOrderFields)
	        	{
	            	// The changed field is skipped; only the other fields that share these bytes
	            	// are refreshed.
	            	if(f != changedField)
	            	{
	            		f.updateStringValueIfRedefined(offset, bytes.length, true);
	            	}
	        	}
	        }
	        catch(FMIModelException e)
	        {
	            // rollback the change
	            System.arraycopy(oldValue, 0, recordBytes, offset, bytes.length);

	            // clear the modified state only if it was set by this call
	            if(header != null && didSetModified)
	            {
	                header.setUnmodified();
				}
	            throw e;
	        }
        }
        
        // check to see if we changed a key
        checkKeyChange(offset, bytes, oldRecord);
	}

	private void checkKeyChange(int offset, byte[] bytes, byte[] oldRecord) throws FMIKeyException, FMIModelException
	{
		// This is an overlap test of the written range against the key range. With a key at offset
		// 10 and length 8 (bytes 10 to 17), a 4-byte write at 16 overlaps and one at 18 does not.
		// Nothing is reported while the top-level item is uninitialized.
		if(theKey != null && 
				offset < (theKey.getOffset() + theKey.getLength()) &&
				(offset + bytes.length) > theKey.getOffset() &&
				topLevelItem.isInitialized())
		{
			byte[] oldKey = new byte[theKey.getLength()];
			// The old key is read at the key's own offset, so oldRecord must be the whole record
			// before the change, not just the written slice.
			System.arraycopy(oldRecord, theKey.getOffset(), oldKey, 0, theKey.getLength());
			// call the index to handle the key change
			keyIndex.handleKeyChange(this, oldKey);
		}
	}

	private boolean setModified() 
	{
		boolean didSetModified = false;
		// Only the first change marks the header and notifies the model. New records are never
		// marked modified.
		if(header != null && !header.isModified() && !header.isNew())
		{
		    header.setModified();
		    didSetModified = true;
		    model.setChildModified(this);
		}
		return didSetModified;
	}

	@Override
	public int numDisplayFields() {
		return displayOrderFields == null ? 0 : displayOrderFields.length;
	}

	public RecordHeader copyHeader() {
		return header.copy();
	}

	@Override
	public int numModelFields() {
		return modelOrderFields == null ? 0 : modelOrderFields.length;
	}

	@Override
	public Field getModelField(int index) {
		return index < modelOrderFields.length && index >= 0 ? modelOrderFields[index] : null;
	}

	public byte[] getKeyContent() 
	{
		// This is null when the model has no key.
		return (theKey == null) ? null : getRecordContent(theKey.getOffset(), theKey.getLength());
	}

	@Override
	public void addFieldGroupSpace(FieldGroup modified, int recordOffset, int size) throws FMIModelException {
		// This inserts size zero bytes at recordOffset. A 100-byte record with offset 40 and size
		// 10 becomes 110 bytes: bytes 40 to 49 are zero and the old byte 40 moves to 50.
		byte[] newRecord = new byte[recordBytes.length + size];
		System.arraycopy(recordBytes, 0, newRecord, 0, recordOffset);
		System.arraycopy(recordBytes, recordOffset, 
				newRecord, recordOffset + size, recordBytes.length - recordOffset);
		recordBytes = newRecord;
		header.setLength(header.getLength() + size);
		// update the offset on the remaining fields
		updateFieldOffsets(modified, size);
		this.fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent(this, parent, FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.CHANGE));
		
	}

	@Override
	public void removeFieldGroupSpace(FieldGroup modified, int recordOffset, int size) throws FMIModelException {
		// This is the inverse of the insert above; recordOffset plus size must not pass the end. A
		// 110-byte record with offset 40 and size 10 becomes 100 bytes.
		byte[] newRecord = new byte[recordBytes.length - size];
		System.arraycopy(recordBytes, 0, newRecord, 0, recordOffset);
		System.arraycopy(recordBytes, recordOffset + size, 
				newRecord, recordOffset, recordBytes.length - (recordOffset + size));
		recordBytes = newRecord;
		header.setLength(header.getLength()- size);
		// update the offset on the remaining fields
		updateFieldOffsets(modified, -size);
		this.fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent(this, parent, FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.CHANGE));
	}
	
	/**
	 * Only the fields after the changed group in model order move, not the group itself. If the
	 * group is not in the array, nothing moves.
	 */
	public void updateFieldOffsets(FieldGroup changed, int change)
	{
		boolean started = false;
		for(Field fg : modelOrderFields)
		{
			if(!started && fg == changed)
			{
				started = true;
			}
			else if(started)
			{
				fg.changeRecordOffset(change);
			}
		}
	}

	@Override
	public int getHighRemoteRecordIndex() {
		// A single record covers one remote index, so the high and low bounds are the same.
		return header.getRemoteIndex();
	}

	@Override
	public int getLowRemoteRecordIndex() {
		return header.getRemoteIndex();
	}

	public int getRemoteRecordIndex() {
		return header.getRemoteIndex();
	}

	public void setRemoteIndex(int remoteIndex) {
		header.setRemoteIndex(remoteIndex);
	}

	public int getSequenceNumber() {
		return header.getSequenceNumber();
	}

	/**
	 * This method is not needed by a record container
	 * Raise an FMIModelException if we ever receive this event
	 */
	@Override
	public void handleModelWindowChangeEvent(FMIModelWindowChangeEvent event)
			throws FMIModelException {
		// Records are not expected to receive window events, so one arriving here is treated as an
		// internal error.
		throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
	}

	/**
	 * Gives the number of remote records that this record represents
	 */
	@Override
	public long getNumRecordsRepresented() {
		// records can never represent more than themselves
		return 1L;
	}

	/**
	 * Gives the number of records that this record contains
	 */
	@Override
	public long getNumRecordsContained() {
		return 1L;
	}

	/**
	 * Restore on reload is an irrelevant concept for records
	 */
	@Override
	public boolean forceRestoreOnReload() {
		return false;
	}

	/**
	 * Returns the header of this record
	 * @return
	 */
	public RecordHeader getRecordHeader() {
		return header;
	}

	@Override
	public RecordHeader getTopRecordHeader() {
		return header;
	}

	@Override
	public RecordHeader getBottomRecordHeader() {
		return header;
	}
}
