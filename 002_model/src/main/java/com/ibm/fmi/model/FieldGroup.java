package com.ibm.fmi.model;

import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A field group is a collection of field group objects; in COBOL terms
 * this class describes a structure. Like a field, it has a name and a level,
 * an offset into the record and an EBCDIC width.
 */
public class FieldGroup extends FMIResource
{
	public static final int UNKNOWN_INDEX = -1;
	
	/**
	 * The layout index of the start of the object
	 */
	protected int startLayoutIndex;
	
	/**
	 * The layout index of the end of the object
	 */
	protected int endLayoutIndex;

	/**
	 * The location in an array model (e.g. Field model) 
	 * which represents this field group
	 */
	protected int modelIndex;
	
	/**
	 * The index that this field group represents in the parent's content buffer
	 */
	protected int recordOffset;
	
	/**
	 * The COBOL level of this field group, used for hierarchy
	 */
	protected int level;

	/**
	 * The children of this group (if any)
	 */
	protected FieldGroup[] children;

	/**
	 * The parent of this resource
	 */
	protected FieldGroup parent;

	/**
	 * The parent resource
	 */
	protected IFieldGroupContainer parentResource;

	/**
	 * The name
	 */
	protected String name;

	/**
	 * Width value meaning no width has been set
	 */
	public int NO_WIDTH = 0;

	/**
	 * The max EBCDIC width
	 */
	protected int ebcdicWidth;

	/**
	 * The width of the ebcdic contained in the referenced record layout
	 */
	protected int actualWidth;
	
	/**
	 * The max ascii width
	 */
	protected int maxAsciiWidth;

	/**
	 * True if editable
	 */
	protected boolean editable;
	
	/**
	 * The number of slack bytes following this field or group
	 */
	protected int numSlackBytes;
	
	/**
	 * True if this field has been redefined
	 */
	protected boolean hasRedefine;

	/**
	 * If fields are empty (e.g. maybe they don't go with other record layouts)
	 */
	protected boolean empty;
	
	/**
	 * True if this field group has content
	 */
	protected boolean hasContent;
	
	/**
	 * The symbol of this field group
	 */
	protected int symbol;
	
	/**
	 * Initialized to true when EBCDIC is set
	 */
	protected boolean initialized;
	
	/**
	 * Set to true to mark this group as having an ODO child
	 */
	protected boolean containsODOChild;
	
	/**
	 * Create a field group with the given children. The children are pointed to this group
	 * and the widths are calculated.
	 */
	public FieldGroup(String name, int level, int recordOffset, int length, 
			int symbol, FieldGroup[] children) 
	{
		this.name = name;
		this.level = level;
		this.children = children;
		this.symbol = symbol;
		startLayoutIndex = UNKNOWN_INDEX;
		endLayoutIndex = UNKNOWN_INDEX;
		this.ebcdicWidth = length;
		this.recordOffset = recordOffset;
		parent = null;
		initialized = false;
		actualWidth = NO_WIDTH;
		maxAsciiWidth = NO_WIDTH;
		editable = false;
		empty = false;
		hasContent = false;
		hasRedefine = false;
		numSlackBytes = 0;
		// setUpChildren is overridable and runs inside this constructor, before any subclass
		// constructor body. Children must be fully built, because their ASCII widths are summed
		// here.
		setUpChildren();
		containsODOChild = false;
	}

	/**
	 * Set up all of the children
	 */
	protected void setUpChildren()
	{
		for (FieldGroup f : children)
		{
			f.setParent(this);
		}
		calculateWidths();
	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Return a copy of this FieldGroup
	 * @throws FMIModelException 
	 */
	public FieldGroup copy() throws FMIModelException
	{
		FieldGroup[] copyChildren = new FieldGroup[children.length];
		for (int i = 0; i < copyChildren.length;i++)
			copyChildren[i] = children[i].copy();
		
		FieldGroup copy = new FieldGroup(name, level, recordOffset, ebcdicWidth, symbol, copyChildren);
		copy.numSlackBytes = numSlackBytes;
		copy.hasRedefine = hasRedefine;
		copy.setStartLayoutIndex(startLayoutIndex);
		for (FieldGroup child : copy.children) child.setParent(copy);
		return copy;
	}
	
	/**
	 * Returns the actual EBCDIC width
	 * @return actualWidth
	 */
	public int getActualEbcdicWidth()
	{
		return actualWidth;
	}
	
	/**
	 * If the object has been initialized, get the ebcdic from the array. Otherwise 
	 * send an empty array
	 * @return ebcdic, the array of bytes containing the field information as EBCDIC
	 */
	public byte[] getEbcdicValue()
	{
		// If array not initialized, don't waste effort
		if (!initialized) return new byte[0];
		// A negative width, such as the full-record flag, means the width is not fixed, so the
		// width actually found is read instead.
		if (ebcdicWidth < 0)
			return  parentResource.getRecordContent(recordOffset, actualWidth);
		else
			return  parentResource.getRecordContent(recordOffset, ebcdicWidth);
	}
	
	/**
	 * Gets the max ascii width of the group or field
	 * @return maxAsciiWidth
	 */
	public int getMaxAsciiWidth()
	{
		return maxAsciiWidth;
	}
	
	/**
	 * Get the max number of EBCDIC 
	 * bytes represented by the field
	 * 	@return ebcdicWidth
	 */
	public int getMaxEbcdicWidth()
	{
		return ebcdicWidth; 
	}
	
	/**
	 * Set the EBCDIC value of this group and its children
	 * @return the decrement, or 0 if nothing changed
	 */
	public int setEbcdic(byte[] ebcdic, int decrement, boolean initializing, boolean forceVal, boolean fireEvent) throws FMIConversionException, FMIKeyException, FMIModelException
	{
		// Move the record offset back by the decrement
		if (decrement != 0) recordOffset = recordOffset - decrement;
		
		/* If not initialization, make prepare array for layout (copy to correct array, do comparison, etc.)
		 */
		if (actualWidth != 0 && !initializing)
		{
			// The incoming array is cut down to this group's bytes. This is skipped when no width
			// is known yet or when initializing.
			ebcdic = prepareNewEbcdicArr(getEbcdicValue(), ebcdic);
			// An unchanged piece skips the children, which move with the offset above, and
			// passes the decrement on to the following siblings.
			if (ebcdic == null)
			{
				for (FieldGroup f : children) f.decrementRecordOffset(decrement);
				return decrement;
			}
		}
		
		// Now set the children
		decrement = setChildrenEbcdic(ebcdic, decrement, initializing, forceVal, fireEvent);
		initialized = true;
		return decrement;
	}
	
	/**
	 * Create a new ebcdic array from the piece of newEbcdic starting at the
	 * recordOffset
	 * @param oldEbcdic
	 * @param newEbcdic
	 * @return null if no change, otherwise the new value
	 * @throws FMIConversionException if widths too big
	 */
	protected byte[] prepareNewEbcdicArr(byte[] oldEbcdic, byte[] newEbcdic) throws FMIConversionException
	{
		byte[] curPiece = new byte[ebcdicWidth];
		// Takes ebcdicWidth bytes starting at recordOffset; for example, offset 4 and width 6 take
		// bytes 4 to 9. The source must hold at least recordOffset + ebcdicWidth bytes, or
		// arraycopy throws.
		System.arraycopy(newEbcdic, recordOffset, curPiece, 0, ebcdicWidth);	
		newEbcdic = curPiece;
		// Rejects a zero-width piece and one longer than a non-empty current value.
		if (newEbcdic.length > ebcdicWidth || (oldEbcdic.length != 0 && newEbcdic.length > oldEbcdic.length) || newEbcdic.length == 0) 
			throw new FMIConversionException("Invalid EBCDIC width");
		
		// Check if anything to do, if no change, return null
		if (Arrays.equals(oldEbcdic, newEbcdic)) return null;
		
		// If the new piece is shorter, copy it over the start of the old value
		if (newEbcdic.length < oldEbcdic.length)
		{
			// A shorter piece overwrites the start of the old array in place, keeping the old tail
			// bytes.
			System.arraycopy(newEbcdic, 0, oldEbcdic, 0, newEbcdic.length);
			newEbcdic = oldEbcdic;
		}
		return newEbcdic;
	}
	
	/**
	 * Set EBCDIC for all children
	 * @param ebcdic
	 * @param decrement
	 * @param initializing
	 * @param forceVal
	 * @param fireEvent
	 * @return the decrement
	 * @throws FMIConversionException
	 * @throws FMIKeyException
	 * @throws FMIModelException
	 */
	protected int setChildrenEbcdic(byte[] ebcdic, int decrement, boolean initializing, boolean forceVal, boolean fireEvent) throws FMIConversionException, FMIKeyException, FMIModelException
	{
		// Recomputed from the children each time. Empty children are skipped, and redefining
		// children are not counted because they overlay bytes already counted.
		actualWidth = 0;
		for (FieldGroup f : children)
		{
			if (!f.isEmpty()) {
				decrement = f.setEbcdic(ebcdic, decrement, initializing, forceVal, fireEvent);
				if (!f.hasRedefine) actualWidth += f.actualWidth;
			}
		}
		return decrement;
	}
	
	/**
	 * Create width information
	 */
	public void calculateWidths()
	{
		// Start the counters at 0 and add each FieldGroup's width to the total
		maxAsciiWidth = 0;
		// The group's ASCII width is the sum of its children's; for example, 10 + 5 + 8 gives 23.
		// It is computed only when called, not when a child changes.
		for (FieldGroup f : children)
		{
			maxAsciiWidth += f.getMaxAsciiWidth();
		}
	}
	
	/**
	 * Remove a listener from all children
	 */
	@Override
	public void removeModelListenerAllLevels(IFMIModelListener listener)
	{
		for (FieldGroup f : children) f.removeModelListenerAllLevels(listener);
		removeModelListener(listener);
	}
	
	/**
	 * Add a listener to all children
	 */
	@Override
	public void addModelListenerAllLevels(IFMIModelListener listener)
	{
		for (FieldGroup f : children) f.addModelListenerAllLevels(listener);
		addModelListener(listener);
	}
	
	/**
	 * Determined by subclasses
	 */
	public boolean containsData()
	{
		return false;
	}

	/**
	 * Set the parent resource
	 * @param parentResource
	 */
	public void setParentResource(IFieldGroupContainer parentResource)
	{
		this.parentResource = parentResource;
	}

	/**
	 * @return the recordOffset
	 */
	public int getRecordOffset()
	{
		return recordOffset;
	}
	
	/**
	 * @return the parent resource of this group
	 */
	public IFieldGroupContainer getParentResource()
	{
		return parentResource;
	}

	/**
	 * @return the parent
	 */
	FieldGroup getParent()
	{
		return parent;
	}

	/**
	 * @param parent the parent to set
	 */
	void setParent(FieldGroup parent)
	{
		this.parent = parent;
	}

	/**
	 * Set the number to represent this child
	 * @param modelIndex
	 */
	protected void setModelIndex(int modelIndex)
	{
		this.modelIndex = modelIndex;	
	}
	
	protected int getModelIndex()
	{
		return modelIndex;
	}

	/**
	 * Set the start layout index
	 * @param startLayoutIndex the startLayoutIndex to set
	 * @return the next index
	 */
	public int setStartLayoutIndex(int startLayoutIndex)
	{
		this.startLayoutIndex = startLayoutIndex;
		int curIndex = startLayoutIndex;
		for (FieldGroup f : children)
		{
			// Empty children are skipped, and each child's returned index becomes the next child's
			// start. The last index becomes this group's end.
			if (!f.isEmpty()) curIndex = f.setStartLayoutIndex(curIndex);
		}
		endLayoutIndex = curIndex;
		return curIndex ;
	}
	
	/**
	 * @return the startLayoutIndex
	 */
	public int getStartLayoutIndex()
	{
		return startLayoutIndex;
	}
	
	/**
	 * @return the endLayoutIndex
	 */
	public int getEndLayoutIndex()
	{
		return endLayoutIndex;
	}
	
	/**
	 * Return the number of children that belong to this group
	 * @return children.length
	 */
	public int numChildren()
	{
		return children.length;
	}
	
	/**
	 * Return the child at a certain index
	 * @param index
	 * @return the child or null if index too large
	 */
	public FieldGroup getChild(int index)
	{
		// Only a too-large index gives null; a negative index throws.
		return index < children.length ? children[index] : null;
	}
	
	/**
	 * The editable flag indicates if this resource can be edited
	 * @return true if so
	 */
	public boolean isEditable()
	{
		return editable;
	}
	
	/**
	 * Set if this resource can be edited
	 * @param editable
	 */
	public void setEditable(boolean editable)
	{
		this.editable = editable;
		// Applied to every descendant, since groups recurse down.
		for (FieldGroup f : children) f.setEditable(editable);
	}
	
	/**
	 * @return the empty
	 */
	public boolean isEmpty()
	{
		return empty;
	}

	/**
	 * @param empty the empty to set
	 */
	public void setEmpty(boolean empty)
	{
		this.empty = empty;
	}
	
	/**
	 * @return the hasContent
	 */
	public boolean isHasContent()
	{
		return hasContent;
	}

	/**
	 * @param hasContent the hasContent to set
	 */
	public void setHasContent(boolean hasContent)
	{
		this.hasContent = hasContent;
	}
	
	/**
	 * Increment the recordOffset
	 * @param increment
	 */
	protected void incrementRecordOffset(int increment)
	{
		recordOffset += increment;
		// Shifts every descendant by the same amount so offsets stay consistent.
		for (FieldGroup f : children) f.incrementRecordOffset(increment);
	}
	
	/**
	 * Decrement the record offset
	 * @param decrement
	 */
	protected void decrementRecordOffset(int decrement)
	{
		recordOffset -= decrement;
		for (FieldGroup f : children) f.decrementRecordOffset(decrement);
	}
	
	/**
	 * Set the end layout
	 * @param endLayoutIndex
	 */
	protected void setEndLayoutIndex(int endLayoutIndex)
	{
		this.endLayoutIndex = endLayoutIndex;
	}
	
	/**
	 * Get the symbol
	 * @return symbol
	 */
	public int getSymbol()
	{
		return symbol;
	}
	
	/**
	 * Called on a group in a loop that refers to an associated field.  The name will be modified
	 * to have an index (based on the param index)
	 * @param index is zero based counting index
	 */
	void addNameIndex(int index)
	{
		// Determine which paren represents a new layer, if no starting paren, add it on the right with proper number
		int startParen = name.indexOf('(');
		if (startParen == -1)
			name = name +  "(" + (index + 1) + ")";
		else
			name = name.substring(0, startParen + 1) + (index + 1) + "," + name.substring(startParen + 1, name.length());
		for (FieldGroup f : children)
			f.addNameIndex(index);
	}
	
	/**
	 * Test if a ebcdic change would modify this field
	 * @param offset
	 * @param length
	 * @param changedField - the field that changed, may be null if not directly attributable to a field
	 * @return an array list of the fields needing to be changed, null if field unaffected
	 * @throws FMIModelException 
	 */
	ArrayList<Field> testRecordChange(int offset, int length, Field changedField) throws FMIModelException
	{
		// Skip if the change doesn't overlap this group
		if (!recordChangeApplies(offset,length)) return null;
		
		// Descend into the children
		ArrayList<Field> changedFields = new ArrayList<Field>();
		for (FieldGroup f : children)
		{
			ArrayList<Field> childChangedFields = f.testRecordChange(offset, length, changedField);
			if (childChangedFields != null) changedFields.addAll(childChangedFields);
		}
		// Returns an empty list, not null, when the range overlaps but no child is affected.
		return changedFields;
	}

	/**
	 * Check if the changed range overlaps this group
	 * @param offset
	 * @param length
	 * @return true if change applies
	 */
	protected boolean recordChangeApplies(int offset, int length) 
	{
		// Both ends are inclusive, so touching ranges count. With offset 10 and width 5, a change
		// at 15 of length 2 applies (15 <= 15), and so does one at 5 of length 5 (10 <= 10).
		return offset <= recordOffset + actualWidth && recordOffset <= offset + length;
	}
	
	/**
	 * Returns the number of slack bytes
	 * @return numSlackBytes
	 */
	int getNumSlackBytes()
	{
		return numSlackBytes;
	}
	
	/**
	 * Set the number of slack bytes
	 * @param nextGroup - the next FieldGroup, used for calculating slack bytes
	 * @return numSlackBytes
	 */
	public int setSlackBytes(FieldGroup nextGroup)
	{
		// Get the previous field to set next alignment
		FieldGroup previousChild = null;
		// Group slack is the sum of the slack after each non-redefining child. Redefining children
		// share storage, so they are left out of alignment.
		numSlackBytes = 0;
		
		// Cycle through children setting aligment, if no redefines
		for (FieldGroup child : children)
		{
			if (!child.hasRedefine())
			{
				if (previousChild != null) 
				{
					previousChild.setSlackBytes(child);
					numSlackBytes = numSlackBytes + previousChild.numSlackBytes;
				}
				previousChild = child;
			}
		}
		
		// Set the last child
		if (previousChild != null)
		{
			// The last child is aligned against whatever follows this group.
			previousChild.setSlackBytes(nextGroup);
			numSlackBytes = numSlackBytes + previousChild.numSlackBytes;
		}
		
		return numSlackBytes;
	}
	
	/**
	 * Set as having a redefine
	 */
	public void setHasRedefine()
	{
		hasRedefine = true;
		// Marks every descendant too.
		for (FieldGroup c : children) c.setHasRedefine();
	}
	
	/**
	 * Return if a redefine
	 * @return hasRedefine
	 */
	public boolean hasRedefine()
	{
		return hasRedefine;
	}

	public void setContainsODOChild()
	{
		containsODOChild = true;
	}

	public boolean requiresHalfWordBoundary()
	{
		// Alignment follows the first child; a group with no children throws
		// ArrayIndexOutOfBoundsException.
		return children[0].requiresHalfWordBoundary();
	}
	
	public boolean requiresFullWordBoundary()
	{
		return children[0].requiresFullWordBoundary();
	}
	
	/**
	 * If a field is aligned, then it must start
	 * on 4 or 2 byte boundaries where appropriate
	 * @return true if aligned
	 */
	public boolean isAligned()
	{
		return children[0].isAligned();
	}

	/**
	 * Decrement the group width, propagating up to all parents
	 * @param decrement
	 */
	public void decrementWidth(int decrement)
	{
		ebcdicWidth = ebcdicWidth - decrement;
		// Every ancestor shrinks by the same amount.
		if (parent != null) parent.decrementWidth(decrement);
	}
	
	/**
	 * Set the layout model to initialized, irrespective of its children
	 */
	public void setInitialized()
	{
		// Marks only this group; the children keep their own flags.
		initialized = true;
	}
}
