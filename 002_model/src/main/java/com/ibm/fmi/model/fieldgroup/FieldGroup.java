/*
 * Models one group of fields in a record as a tree node that covers a byte range starting at
 * recordOffset, with children that lie inside or over that range. The constructor links each child
 * back to its parent and totals the children's ASCII display widths. setStartLayoutIndex numbers
 * layout positions depth-first, and setEbcdic walks the tree shifting offsets and summing actual
 * widths. After setEbcdic marks a group initialized, getEbcdicValue reads its bytes from the
 * container given to setParentResource. The editable, empty and redefine flags pass down to all
 * descendants, while decrementWidth passes a width change up to every ancestor.
 */
package com.ibm.fmi.model.fieldgroup;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.displayline.record.IFieldGroupContainer;
import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.Arrays;

public class FieldGroup extends FMIResource {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Vendor, 5724-T07, Copyright Sample Vendor Corp. 2007, 2010 All rights reserved." +
                                            "  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.";    
	
    /**
     * Marks a layout index that setStartLayoutIndex has not assigned yet.
     */
    public static final int UNKNOWN_INDEX = -1; 
	protected int startLayoutIndex;
	protected int endLayoutIndex;
	protected int modelIndex;
	protected int recordOffset;
	protected int level;
	protected FieldGroup[] children;
	protected FieldGroup parent;
    protected IFieldGroupContainer parentResource;
    protected String name;
	
	public static final int NO_WIDTH = 0;
	/**
	 * Declared byte length of the group; when it is negative, getEbcdicValue reads actualWidth
	 * bytes instead.
	 */
	protected int ebcdicWidth;	
	/**
	 * Set by setChildrenEbcdic to the summed actual widths of non-empty children that do not
	 * redefine.
	 */
	protected int actualWidth;	
	protected int maxAsciiWidth;	
	protected boolean editable;
	/**
	 * Padding bytes this group accounts for; recomputed from zero by each setSlackBytes call.
	 */
	protected int numSlackBytes;
	/**
	 * Set on a group together with its whole subtree; such groups overlay other bytes, so they are
	 * left out of width and slack totals.
	 */
	protected boolean hasRedefine;
    protected boolean empty;
    protected boolean hasContent;
    protected int symbol;    
    protected boolean initialized;
    protected boolean containsODOChild;
	
	/**
	 * children must be non-null because setUpChildren iterates it at once; length becomes
	 * ebcdicWidth, and each layout index stays UNKNOWN_INDEX until setStartLayoutIndex runs.
	 */
	public FieldGroup(String name, int level, int recordOffset, int length, int symbol, FieldGroup[] children) {
		this.name = name;
		this.level = level;
		this.children = children;
        this.symbol = symbol;
		
		startLayoutIndex = UNKNOWN_INDEX;
		endLayoutIndex = UNKNOWN_INDEX;
		
		ebcdicWidth = length;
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
		setUpChildren();
        containsODOChild = false;
	}


	protected void setUpChildren() {
		FieldGroup[] children = this.children;
		
		for (FieldGroup f : children) {
			f.setParent(this);
		}
		
		calculateWidths();
	}

    public String getName() {
        return name;
    }
	
	/**
	 * Children are copied first so the new constructor can link them to the copy and total their
	 * widths. Slack and redefine state are carried over, and layout indexes are renumbered from
	 * startLayoutIndex. parentResource, modelIndex, editable, empty and initialized keep their
	 * constructor values.
	 */
	public FieldGroup copy() throws FMIModelException {
		FieldGroup[] copyChildren = new FieldGroup[children.length];
		
		for (int i = 0; i < copyChildren.length; i++) {
			copyChildren[i] = children[i].copy();
		}
		
		FieldGroup copy = new FieldGroup(name, level, recordOffset, ebcdicWidth, symbol, copyChildren);
		copy.numSlackBytes = numSlackBytes;
		copy.hasRedefine = hasRedefine;
        copy.setStartLayoutIndex(startLayoutIndex);
		
		for (FieldGroup child : copy.children) {
			child.setParent(copy);
		}
		
		return copy;
	}	
	
	public int getActualEbcdicWidth() {
		return actualWidth;
	}
	
	/**
	 * An uninitialized group returns an empty array without touching parentResource; otherwise
	 * parentResource must already be set.
	 */
	public byte[] getEbcdicValue() {		
        if (!initialized) {
            return new byte[0];
        }
        
        if (ebcdicWidth < 0) {
            return parentResource.getRecordContent(recordOffset, actualWidth);	
        } else {
            return parentResource.getRecordContent(recordOffset, ebcdicWidth);
        }
	}
	
	public int getMaxAsciiWidth() {
		return maxAsciiWidth;
	}
	
	public int getMaxEbcdicWidth() {
		return ebcdicWidth;
	}

    /**
     * decrement is the shift accumulated from earlier groups; the updated value is returned so the
     * next sibling or caller can keep shifting by it.
     */
    public int setEbcdic(byte[] ebcdic, int decrement, boolean initializing, boolean noRedefine, boolean forceVal, boolean fireEvent) throws FMIConversionException, FMIKeyException, FMIModelException {        
            //shift the offset by the accumulated decrement
            if (decrement != 0) {
                recordOffset -= decrement;
            }

            decrement = setChildrenEbcdic(ebcdic, decrement, initializing, noRedefine, forceVal, fireEvent);
            
            initialized = true;
            
            return decrement;
    }

    /**
     * Cuts the bytes from recordOffset to recordOffset + ebcdicWidth out of the full record. It
     * returns null when they match oldEbcdic, and it throws when the slice is empty or longer than
     * a non-empty oldEbcdic. For example, with an 8-byte old array and a different 4-byte slice,
     * the old array's first 4 bytes are overwritten and the old array is returned.
     * System.arraycopy throws when the record is shorter than recordOffset + ebcdicWidth.
     */
    protected byte[] prepareNewEbcdicArr(byte[] oldEbcdic, byte[] newEbcdic) throws FMIConversionException {
        //take this group's slice of the record
        byte[] curPiece = new byte[ebcdicWidth];
        System.arraycopy(newEbcdic, recordOffset, curPiece, 0, ebcdicWidth);
        newEbcdic = curPiece;

        if (newEbcdic.length > ebcdicWidth 
                || (oldEbcdic.length != 0 && newEbcdic.length > oldEbcdic.length) 
                || newEbcdic.length == 0) {
            throw new FMIConversionException(Messages.getString("FieldGroup.InvalidEbcdicWidth")); //$NON-NLS-1$
        }			

        if (Arrays.equals(oldEbcdic, newEbcdic)) {
            return null;
        }

        //reuse the old byte array, overwriting its leading bytes
        if (newEbcdic.length < oldEbcdic.length) {
            System.arraycopy(newEbcdic, 0, oldEbcdic, 0, newEbcdic.length);
            newEbcdic = oldEbcdic;
        }
        return newEbcdic;
    }

	/**
	 * actualWidth is reset before summing, so repeated calls do not add up. For example, children
	 * of 4 and 2 bytes plus a 4-byte redefining child give 6; the redefining child is still set
	 * but not counted. Empty children are neither set nor counted.
	 */
	protected int setChildrenEbcdic(byte[] ebcdic, int decrement, boolean initializing, boolean noRedefine, boolean forceVal, boolean fireEvent) throws FMIConversionException, FMIKeyException, FMIModelException {
		actualWidth = 0;
		for (FieldGroup f : children) {
			if (!f.isEmpty()) {
				decrement = f.setEbcdic(ebcdic, decrement, initializing, noRedefine, forceVal, fireEvent);
				if (!f.hasRedefine) {
					actualWidth += f.actualWidth;
				}
			}
		}
		return decrement;
	}

	/**
	 * A group without children ends with a width of 0.
	 */
	public void calculateWidths() {		
		maxAsciiWidth = 0;
		for (FieldGroup f : children) {			
			maxAsciiWidth += f.getMaxAsciiWidth();						
		}
	}
	
	@Override
	public void removeModelListenerAllLevels(IFMIModelListener listener) {
		for (FieldGroup f : children) {
			f.removeModelListenerAllLevels(listener);
		}
		this.removeModelListener(listener);
	}

	@Override
	public void addModelListenerAllLevels(IFMIModelListener listener) {
		for (FieldGroup f : children) {
			f.addModelListenerAllLevels(listener);
		}
		this.addModelListener(listener);
	}
    
    public boolean containsData() {
        return false;
    }


    public void setParentResource(IFieldGroupContainer parentResource) {
        this.parentResource = parentResource;
    }    

    public int getRecordOffset() {
        return recordOffset;
    }

    public IFieldGroupContainer getParentResource() {
        return parentResource;
    }

    FieldGroup getParent() {
        return parent;
    }

    public void setParent(FieldGroup parent) {
        this.parent = parent;
    }

    public void setModelIndex(int modelIndex) {
        this.modelIndex = modelIndex;
    }

    public int getModelIndex() {
        return modelIndex;
    }

    /**
     * Each non-empty child starts where the previous one ended, and the last child's returned end
     * becomes this group's end. With no non-empty children, the end equals the start.
     */
    public int setStartLayoutIndex(int startLayoutIndex) {
        this.startLayoutIndex = startLayoutIndex;        
        int curIndex = startLayoutIndex;

        for (FieldGroup f : children) {
            if (!f.isEmpty()) {
                curIndex = f.setStartLayoutIndex(curIndex);
            }
        }
        this.endLayoutIndex = curIndex;
        return curIndex;
    }

    public int getStartLayoutIndex() {
        return startLayoutIndex;
    }

	public int getEndLayoutIndex() {
		return endLayoutIndex;
	}

	
	public int numChildren() {
		return children.length;		
	}
	

	/**
	 * Indexes at or past the end give null; a negative index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public FieldGroup getChild(int index) {
		if (index < children.length) {
			return children[index];
		} else {
			return null;
		}
	}


	public boolean isEditable() {
		return editable;
	}
	

	public void setEditable(boolean editable) {
		this.editable = editable;
		for (FieldGroup f : children) {
			f.setEditable(editable);
		}
	}


	public boolean isEmpty() {
		return empty;
	}


	/**
	 * Empty descendants are then skipped by setChildrenEbcdic and setStartLayoutIndex.
	 */
	public void setEmpty(boolean empty) {
		this.empty = empty;
		for (FieldGroup f : children) {
			f.setEmpty(empty);
		}
	}


    public boolean isHasContent() {
        return hasContent;
    }


    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }


    /**
     * Shifts the whole subtree; FieldGroupArray uses it to place each element copy at its own
     * position.
     */
    protected void incrementRecordOffset(int increment) {
        recordOffset += increment;
        for (FieldGroup f : children) {
			f.incrementRecordOffset(increment);
		}
    }


    protected void decrementRecordOffset(int decrement) {
        recordOffset -= decrement;
        for (FieldGroup f : children) {
			f.decrementRecordOffset(decrement);
		}
    }

	protected void setEndLayoutIndex(int endLayoutIndex) {
		this.endLayoutIndex = endLayoutIndex;
	}


	public int getSymbol() {
		return symbol;
	}


    //appends "(n)" to the name, or prepends "n," inside an existing subscript list
    void addNameIndex(int index) {        
        // For example, with index 0, "A" becomes "A(1)", and "B(2)" becomes "B(1,2)". Nested
        // arrays therefore end up with the outer subscript first.
        int startParen = name.indexOf('(');
        if (startParen == -1) {
            name = new StringBuilder(name).append("(").append(index + 1).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else {
            name = new StringBuilder(name.substring(0, startParen + 1)).append(index + 1)
                    .append(",").append(name.substring(startParen + 1, name.length())).toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        for (FieldGroup f : children) {			
            f.addNameIndex(index);						
        }
    }

    /**
     * Returns null when the change misses this group or hits it directly. Otherwise it merges the
     * children's results, giving an empty list when none of them report anything.
     */
    public ArrayList<Field> testRecordChange(int offset, int length, Field changedField) throws FMIModelException {		
        if (!recordChangeApplies(offset, length) || this == changedField) {
            return null;
        }

        ArrayList<Field> changedFields = new ArrayList<Field>();
        ArrayList<Field> childChangedFields;		
		
        for (FieldGroup f : children) {					
            childChangedFields = f.testRecordChange(offset, length, changedField);
            if (childChangedFields != null) {
                changedFields.addAll(childChangedFields);
            }
        }
		
        return changedFields;
    }

    /**
     * For example, a group at offset 10 with width 4 covers bytes 10 to 13. A change at offset 14
     * misses it, since 14 > 13, while a change at offset 6 with length 4 applies, since 10 > 10 is
     * false.
     */
    protected boolean recordChangeApplies(int offset, int length) {
        if (offset > recordOffset + ebcdicWidth - 1 || recordOffset > offset + length) {
            return false;
        } else {
            return true;
        }	
    }


    int getNumSlackBytes() {
        return numSlackBytes;
    }
	
	/**
	 * Each non-redefining child is measured against the next non-redefining sibling, and the last
	 * one against nextGroup. The children's slack is then summed into this group's total.
	 */
	public int setSlackBytes(FieldGroup nextGroup) {
		FieldGroup previousChild = null;
		numSlackBytes = 0;
		for (FieldGroup child : children) {
			if (child.hasRedefine()) {
				continue;
			}
			
			if (previousChild != null)  {
				previousChild.setSlackBytes(child);
				numSlackBytes += previousChild.numSlackBytes;
			}
			previousChild = child;
		}
		
		if (previousChild != null) {
			previousChild.setSlackBytes(nextGroup);
			numSlackBytes += previousChild.numSlackBytes;
		}
		
		return numSlackBytes;
	}

	
	public void setHasRedefine() {
		hasRedefine = true;
		for (FieldGroup c : children) {
			c.setHasRedefine();
		}
	}
	
	
	public boolean hasRedefine() {
		return hasRedefine;		
	}


    public void setContainsODOChild() {
        containsODOChild = true;
    }


    /**
     * Alignment is decided by the first child, so a group without children throws
     * ArrayIndexOutOfBoundsException here and in the two methods below.
     */
    public boolean requiresHalfWordBoundary() {
        return children[0].requiresHalfWordBoundary();
    }


    public boolean requiresFullWordBoundary() {
        return children[0].requiresFullWordBoundary();
    }


    public boolean isAligned() {
        return children[0].isAligned();
    }
	
    /**
     * For example, shrinking a child by 3 also shrinks its parent and every higher ancestor by 3.
     */
    public void decrementWidth(int decrement) {
        ebcdicWidth -= decrement;
        if (parent != null) {
            parent.decrementWidth(decrement);           
        }
    }


    public void setInitialized() {
        initialized = true;
    }


    public void setDefaultValue() throws FMIModelException {
        for (FieldGroup child : children) {
            child.setDefaultValue();
        }
    }
  
    /**
     * Only a move of the first child changes where this group starts. The update keeps rising
     * while each group is its parent's first child.
     */
    void childRecordOffsetUpdate(FieldGroup child, int newOffset) {
        if (child == children[0]) {
            recordOffset = newOffset;
            if (parent != null) {
                parent.childRecordOffsetUpdate(this, newOffset);
            }
        }
    }


    void setRecordOffset(int offset) {
        recordOffset = offset;
    }


    /**
     * Unlike setInitialized(), this can also clear the flag, which makes getEbcdicValue return an
     * empty array.
     */
    public void setInitialized(boolean isInitialized) {
       initialized = isInitialized;        
    }

    public boolean isInitialized() {
        return initialized;
    }

}
