package com.ibm.fmi.ui.util;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.ExcludedSet;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.FieldType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.ExcludedRecordsShadowLine;
import com.ibm.fmi.ui.data.display.ShadowLine;

import java.util.List;

/**
 * FMIModelIndex represents an offset into the model at which something is happening, 
 * when it is impossible or impractical to have an object actually sitting there.
 * For example if a field's data changes, rather than have objects which try to
 * figure out their most up to date location we will simply pass it an index.
 *
 */
public class FMIModelIndex implements Comparable {

    /** The copyright notice. */
    public static final String COPY_RIGHT =
    "  Licensed Materials - Property of Example Vendor, 5724-T07, "
    + "Copyright Example Vendor Ltd. 2007, 2010 All rights reserved.  "
    + "US Government Users Restricted Rights - "
    + "Use, duplication or disclosure restricted "
    + "by GSA ADP Schedule Contract with Example Vendor Ltd.";

	/**
	 * Index of the display line, not of the record; a shadow line covers several records.
	 */
	private int displayLineIndex;

	/**
	 * Position inside an ExcludedRecordsShadowLine's record list, or -1 when the index is not
	 * inside an excluded set.
	 */
	private long recordIndex;

	private int fieldIndex;
	
	private int fieldOffset;

	/**
	 * Since we're not referencing a real object, most of these are just ints
	 * @param dl
	 * @param fieldIndex
	 * @param fieldOffset
	 */
	public FMIModelIndex(int dl, int fieldIndex, int fieldOffset) {
		this.displayLineIndex = dl;
		this.fieldIndex = fieldIndex;
		this.fieldOffset = fieldOffset;
		// -1 marks an index on an ordinary line, which getField then reads through the line's own
		// record.
		this.recordIndex = -1;
	}
	
	public FMIModelIndex(int dl, long recindex, int fieldIndex, int fieldOffset) {
		this.displayLineIndex = dl;
		this.recordIndex = recindex;
		this.fieldIndex = fieldIndex;
		this.fieldOffset = fieldOffset;
	}
	
	public FMIModelIndex(FMIModelIndex idx) {
		this.displayLineIndex = idx.displayLineIndex;
		this.recordIndex = idx.recordIndex;
		this.fieldIndex = idx.fieldIndex;
		this.fieldOffset = idx.fieldOffset;
	}

	public int getDisplayLineIndex() {
		return displayLineIndex;
	}

	public void setDisplayLineIndex(int displayLineIndex) {
		this.displayLineIndex = displayLineIndex;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public int getFieldOffset() {
		return fieldOffset;
	}

	public void setFieldOffset(int fieldOffset) {
		this.fieldOffset = fieldOffset;
	}

	/** 
	 * Get the field that this modelindex refers to. Better to create the index
	 * when this is needed rather than search the model as the model needs to
	 * be handled as a stream.
	 * If the index is on a shadow line, the display line index is moved in the
	 * direction given by searchForward until a field is found.
	 * @param tm text model
	 * 
	 * @return requested field
	 */ 
	public FieldType getField(List<DisplayLine> displayLines, EditType tm,
	        boolean searchForward) {

		// An index outside the display lines gives null rather than an exception.
		if(!((displayLineIndex < displayLines.size()) && (displayLineIndex >= 0))) { 
			return null;
		}
		DisplayLine dl = displayLines.get(displayLineIndex);
		// Inside an excluded set the field comes from the chosen record of that set, not from the
		// line's record.
		if(dl instanceof ExcludedRecordsShadowLine && recordIndex!=-1) {
			return ((RecType)((ExcludedRecordsShadowLine)dl).getRecordsInShadowLine().get(
					(int)recordIndex)).getSeqenceField(this.fieldIndex);
		}
		// This moves displayLineIndex itself, so after the call this index points at the line
		// where a field was found.
		if (dl instanceof ShadowLine) {
            if (searchForward) {
                // Stepping past the last line is caught by the range check on the next call, which
                // returns null.
                if (displayLineIndex < displayLines.size()) {
                    displayLineIndex =
                        displayLineIndex + 1; // start next line
                    return getField(displayLines, tm, true);
                }
                else {
                    return null;
                }
            }
            else { //search backwards
                if (displayLineIndex > 0) {
                    displayLineIndex =
                        displayLineIndex - 1; // start previous line
                    return getField(displayLines, tm, false);
                }
                else {
                    return null;
                }
            }
		}
		RecType rec = dl.getRecord();

		return rec.getSeqenceField(this.fieldIndex);		
	}
	
	/**
	 * get string from fieldindex to end of field
	 * @param tm
	 * @return the rest of the field, or null if the offset is past its end
	 */
	public String getFieldStringWithOffset(List<DisplayLine> displayLines, EditType tm) {
		// For example, a value "ABCDE" with offset 2 gives "CDE"; offset 5 or more gives null, not
		// an empty string.
		FieldType field = getField(displayLines, tm, true);
		if(field == null) {
			return null;
		}
		String str = field.getValue();

		if(str.length() > this.fieldOffset) {
			return str.substring(this.fieldOffset);
		} else {
			return null;
		}

	}
	
	/**
	 * Index of the next field; this is meant for Find/Replace rather than tabbing
	 * @param tm
	 * @param includeExcluded
	 * @return the next index, or null at the end of the lines
	 */
	public FMIModelIndex getNextField(List<DisplayLine> displayLines, EditType tm, boolean includeVisible, boolean includeExcluded) {
		// At least one kind of line must be searched, or the scan below would find nothing.
		assert(includeVisible || includeExcluded);
		
		// are we on a field from a repeated record?
		DisplayLine thisdl = displayLines.get(this.displayLineIndex);
		
		// True while records remain after recordIndex in the current excluded set.
		boolean insideExcludedSet = false;
		if(thisdl instanceof ShadowLine && 
				thisdl instanceof ExcludedRecordsShadowLine && 
				recordIndex < 
				((ExcludedRecordsShadowLine)thisdl).getRecordsInShadowLine().size() - 1) {
			insideExcludedSet = true;
		}
		
		// 1. the index is in a line that can only handle 1 record
		//	     - last index in list is null 
		if(thisdl.getRecord().getField().get(thisdl.getRecord().getField().size() - 1) == null ) {
			return new FMIModelIndex(this.displayLineIndex, this.recordIndex, this.fieldIndex + 1, 0);
		}
		// the index is in a line that can handle more than 1 record and a special case is not happening
		//   - current field < seq in last FieldType 
		if(this.fieldIndex < 
				((FieldType)thisdl.getRecord().getField().get(thisdl.getRecord().getField().size() - 1)).getSeq()) {
			return new FMIModelIndex(this.displayLineIndex, this.recordIndex, this.fieldIndex + 1, 0);
		}
		// special case - the cursor is in a shadowline.  look inside the ExcludedRecordsDisplayLine next
		if(includeExcluded && insideExcludedSet) {
			return new FMIModelIndex(this.displayLineIndex, this.recordIndex + 1, 1, 0);
		}
		// we want the first field of the next line
		// if the nextline is an excludedrecordsshadowline just return the first field of the first record in that set
		
		int temp;
		// Skips forward to the next excluded set when includeExcluded, or to the next line with a
		// record when includeVisible.
		for(temp = this.displayLineIndex + 1; 
				temp < displayLines.size() &&
				!(displayLines.get(temp) instanceof ExcludedRecordsShadowLine && includeExcluded) &&
				!(displayLines.get(temp).getRecord() instanceof RecType && includeVisible); temp++);
		
		if(temp == displayLines.size()) {
			return null;
		}
		if(includeExcluded && displayLines.get(temp) instanceof ExcludedRecordsShadowLine) {
			// An excluded set is entered at its first record, field 1.
			return new FMIModelIndex(temp, 0, 1, 0);
		}
		return new FMIModelIndex(temp, 1, 0);
	}
	
	public FMIModelIndex getNextField(List<DisplayLine> displayLines, EditType tm) {
		return getNextField(displayLines, tm, true, false);
	}
	
	/**
	 * Index of the previous field; this is meant for Find/Replace rather than tabbing
	 * @param tm
	 * @param includeExcluded
	 * @return the previous index, or null at the beginning of the lines
	 */
	public FMIModelIndex getPreviousField(List<DisplayLine> displayLines, EditType tm,
			boolean includeVisible, boolean includeExcluded) {
		assert(includeVisible || includeExcluded);
		
		// Fields are numbered from 1 here, so field 1 is the first and steps back to another line.
		if(this.fieldIndex > 1) {
			return new FMIModelIndex(this.displayLineIndex, this.recordIndex, this.fieldIndex - 1, 0);
		}
		
		if(includeExcluded && this.recordIndex > 0) {
			
			// return the last field which can actually be viewed 
			RecType rec = (RecType)((ExcludedRecordsShadowLine)displayLines.get(this.displayLineIndex))
					.getRecordsInShadowLine().get((int)(this.recordIndex - 1));
			return new FMIModelIndex(this.displayLineIndex, this.recordIndex - 1,
					rec.getSeqenceField(rec.getField().size() - 1).getSeq(), 0);
		}
		int temp;
		// next previous line with an actual record, or crawl to the excludedrecordshadowline
		for(temp = this.displayLineIndex - 1; 
		temp >= 0 &&
		!(displayLines.get(temp) instanceof ExcludedRecordsShadowLine && includeExcluded) &&
		(!(displayLines.get(temp) instanceof DisplayLine && includeVisible) ||
		displayLines.get(temp) instanceof ShadowLine); temp--);
		
		// at beginning of file
		if(temp < 0) {
			return null;
		}
		
		// An excluded set is entered at its last record.
		if(includeExcluded && displayLines.get(temp) instanceof ExcludedRecordsShadowLine) {
			ExcludedRecordsShadowLine set = (ExcludedRecordsShadowLine)displayLines.get(temp);
			RecType rec = (RecType)set.getRecordsInShadowLine().get(set.getRecordsInShadowLine().size() - 1);
			return new FMIModelIndex(temp, ((ExcludedRecordsShadowLine)displayLines.get(temp)).getRecordsInShadowLine().size() - 1, 
					rec.getSeqenceField(rec.getField().size() - 1).getSeq(), 0);
		}
	
		// return the last field which can actually be viewed 
		RecType rec = displayLines.get(temp).getRecord();

		// Trailing null entries are skipped so the index lands on the last field that exists.
		if(rec.getSeqenceField(rec.getField().size() - 1) == null) {
			for(int i = 0; i < rec.getField().size(); i++) {
				if(rec.getSeqenceField(rec.getField().size() - 1 - i) != null) {
					return new FMIModelIndex(temp,
							rec.getSeqenceField(rec.getField().size() - 1 - i).getSeq(), 0);
				}
			}
		}
		return new FMIModelIndex(temp,
				rec.getSeqenceField(rec.getField().size() - 1).getSeq(), 0);

	}
	
	public FMIModelIndex getPreviousField(List<DisplayLine> displayLines, EditType tm) {
		return getPreviousField(displayLines, tm, true, false);
	}
	
	/**
	 * The same walk over the binary-template model of the older editor (TableMode): display
	 * fields are counted from 0, and an index inside an excluded set names one of its records.
	 * Shadow lines are passed over forward.
	 */
	public Field getField(TemplattedData model) {
		if (displayLineIndex < 0 || displayLineIndex >= model.numDisplayLines()) {
			return null;
		}
		Record rec = getRecord(model, displayLineIndex, recordIndex);
		if (rec == null) {
			displayLineIndex++;
			return getField(model);
		}
		return rec.getDisplayField(fieldIndex);
	}

	public String getFieldStringWithOffset(TemplattedData model) {
		Field field = getField(model);
		if (field == null) {
			return null;
		}
		String str = field.getAsciiStr();
		return str.length() > fieldOffset ? str.substring(fieldOffset) : null;
	}

	/**
	 * The record this index is on, or null on a shadow line outside an excluded set.
	 */
	private Record getRecord(TemplattedData model, int line, long record) {
		Object dl = model.getDisplayLineIterator().getResource(line);
		if (dl instanceof ExcludedSet && record != -1) {
			return ((ExcludedSet) dl).getRecordIterator().getResource((int) record);
		}
		return dl instanceof Record ? (Record) dl : null;
	}

	public FMIModelIndex getNextField(TemplattedData model, boolean includeVisible, boolean includeExcluded) {
		Record rec = getRecord(model, displayLineIndex, recordIndex);
		if (rec != null && fieldIndex < rec.numDisplayFields() - 1) {
			return new FMIModelIndex(displayLineIndex, recordIndex, fieldIndex + 1, 0);
		}
		Object dl = model.getDisplayLineIterator().getResource(displayLineIndex);
		if (includeExcluded && dl instanceof ExcludedSet && recordIndex != -1
				&& recordIndex < ((ExcludedSet) dl).getRecordIterator().countResources() - 1) {
			return new FMIModelIndex(displayLineIndex, recordIndex + 1, 0, 0);
		}
		for (int line = displayLineIndex + 1; line < model.numDisplayLines(); line++) {
			dl = model.getDisplayLineIterator().getResource(line);
			if (includeExcluded && dl instanceof ExcludedSet) {
				return new FMIModelIndex(line, 0, 0, 0);
			}
			if (includeVisible && dl instanceof Record) {
				return new FMIModelIndex(line, 0, 0);
			}
		}
		return null;
	}

	public FMIModelIndex getPreviousField(TemplattedData model, boolean includeVisible, boolean includeExcluded) {
		if (fieldIndex > 0) {
			return new FMIModelIndex(displayLineIndex, recordIndex, fieldIndex - 1, 0);
		}
		if (includeExcluded && recordIndex > 0) {
			Record rec = getRecord(model, displayLineIndex, recordIndex - 1);
			return new FMIModelIndex(displayLineIndex, recordIndex - 1, rec.numDisplayFields() - 1, 0);
		}
		for (int line = displayLineIndex - 1; line >= 0; line--) {
			Object dl = model.getDisplayLineIterator().getResource(line);
			if (includeExcluded && dl instanceof ExcludedSet) {
				long last = ((ExcludedSet) dl).getRecordIterator().countResources() - 1;
				return new FMIModelIndex(line, last, getRecord(model, line, last).numDisplayFields() - 1, 0);
			}
			if (includeVisible && dl instanceof Record) {
				return new FMIModelIndex(line, ((Record) dl).numDisplayFields() - 1, 0);
			}
		}
		return null;
	}

	/**
	 * Get a model index for the specified FieldType
	 */
	public static FMIModelIndex getModelIndex(FieldType field) {

		// Only fields whose parent is a record get an index; any other parent gives null.
		Object obj = field.getParent();
		if (obj instanceof RecType) {
			RecType rec = (RecType) obj;
			List<RecType> dlIterator = ((EditType)rec.eContainer()).getRec();
			// The display line index is the record's position in the containing EditType's record
			// list; a record not in that list gives -1.
			return new FMIModelIndex(dlIterator.indexOf(rec), field.getSeq(), 0);
		}
		return null;
	}

	/**
	 * Compare passed FMIModelIndex to this FMIModelIndex to see which is 'greater'
	 * spatially
	 */
	public int compareTo(Object o) {
		FMIModelIndex index = (FMIModelIndex)o;
		if(index.getDisplayLineIndex() == getDisplayLineIndex()) {
			if(index.getRecordIndex() == getRecordIndex()) {
				if(index.getFieldIndex() == getFieldIndex()) {
					return getFieldOffset() - index.getFieldOffset();
				}
				return getFieldIndex() - index.getFieldIndex();
			}
			// handle the long value comparison
			long result = getRecordIndex() - index.getRecordIndex();
			if(result < 0) {
				return -1;
			} else if(result > 0) { 
				return 1;
			} else {
				return 0;
			}
		}
		return getDisplayLineIndex() - index.getDisplayLineIndex();
	}

	public long getRecordIndex() {
		return recordIndex;
	}

	/**
	 * The int is widened to the long field.
	 */
	public void setRecordIndex(int recordIndex) {
		this.recordIndex = recordIndex;
	}
	
	/**
	 * Used to get Parent information from a field
	 * @return the parent record, or null if the parent is not a RecType
	 */ 
	public RecType getParentRecord(FieldType f) {
		Object p = f.getParent();
		if(p instanceof RecType) {
			return (RecType)p;
		}
		return null;
	}
}
