/*
 * Builds an array of fields by repeating a template group a given number of times as consecutive
 * children laid end to end in the record. getGroups works out the template's padding, deep-copies
 * the template for each element and adds a subscript to each copy's name. The constructor then
 * shifts each copy's offsets by one template width per element. Field change events are passed on
 * to this array's own listeners, while display line, multi-line and window events raise an
 * exception. setSlackBytes adds padding after the last element so the following group starts on
 * the boundary it needs.
 */
package com.ibm.fmi.model.fieldgroup;

import com.ibm.fmi.model.event.FMIModelDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelFieldChangeEvent;
import com.ibm.fmi.model.event.FMIModelMultiDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelWindowChangeEvent;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

public class FieldGroupArray extends FieldGroup implements IFMIModelListener {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Vendor, 5724-T07, Copyright Sample Vendor Corp. 2007, 2010 All rights reserved." +
    "  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.";	
	
	public final int UNDEFINED = -1;
	public final int LIMIT = 50;
	
	protected FieldGroup template = null;
	
	/**
	 * Padding counted after the last element; it is kept separately so a later setSlackBytes call
	 * can remove it before recomputing.
	 */
	protected int endSlackBytes;
	protected int rightMostSlack;
	
	/**
	 * The length argument is replaced by the template width times size. For example, a 6-byte
	 * template with size 3 gives a width of 18, with elements at offsets +0, +6 and +12.
	 */
	public FieldGroupArray(FieldGroup template, int level, int recordOffset, int length, int size) throws FMIModelException {
		super(template.name, level, recordOffset, length, template.symbol, getGroups(template, size));
		this.template = template;
		
		this.numSlackBytes = template.numSlackBytes * size;
		
		this.ebcdicWidth = template.ebcdicWidth * size;
		
		int curIncrement = 0;
        for (FieldGroup f : children) {
			f.setParent(this);
            // Each copy starts at the template's offset, so this shift moves element i to
            // recordOffset + i * template width.
            f.incrementRecordOffset(curIncrement);
            curIncrement += template.getMaxEbcdicWidth();
		}
		
		editable = false;
		empty = false;
        hasContent = false;
	}
	


    @Override
    protected int setChildrenEbcdic(byte[] ebcdic, int decrement, boolean initializing, boolean noRedefine, boolean forceVal, boolean fireEvent) throws FMIConversionException, FMIKeyException, FMIModelException {
        //shift the offset by the accumulated decrement
        if (decrement != 0) {
            recordOffset -= decrement;
        }

        for (FieldGroup f : children) {
            //skip empty children
            if (!f.isEmpty()) {
                decrement = f.setEbcdic(ebcdic, decrement, initializing, noRedefine, forceVal, fireEvent);
            }
        }

        actualWidth = ebcdicWidth;
        initialized = true;
        
        return decrement;
    }
	
	private static FieldGroup[] getGroups(FieldGroup template, int size) throws FMIModelException {
		FieldGroup[] children = new FieldGroup[size];		
		
		// Measuring the template against itself gives each element the padding it needs before the
		// next element; this runs before copying so every copy inherits it.
		template.setSlackBytes(template);
		
		for (int i = 0; i < children.length; i++) {
			children[i] = template.copy();
			children[i].addNameIndex(i);
		}		
		
		return children;
	}
	
	
	@Override
	public FieldGroupArray copy() throws FMIModelException {
		FieldGroup[] copyChildren = new FieldGroup[children.length];
		
		for (int i = 0; i < copyChildren.length; i++) {
			copyChildren[i] = children[i].copy();
		}
	
		FieldGroupArray copy = new FieldGroupArray(template, level, recordOffset, ebcdicWidth, children.length);
		copy.numSlackBytes = numSlackBytes;
		copy.hasRedefine = hasRedefine;
        copy.setParentResource(parentResource);
        
		
		for (FieldGroup child : copy.children) {
			child.setParent(copy);
		}

		copy.setStartLayoutIndex(startLayoutIndex);
		
		return copy;
	}


    @Override
    public void handleFieldChangeEvent(FMIModelFieldChangeEvent event) throws FMIModelException {
        fireModelFieldChangeEvent(event);
    }


	@Override
	public void handleDisplayLineChangeEvent(
			FMIModelDisplayLineChangeEvent event) throws FMIModelException {
		throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
	}


    @Override
    public void handleModelCleanEvent() {
        //do nothing        
    }


    @Override
    public void handleModelDirtyEvent() {
       //do nothing        
    }


    @Override
	public void handleMultiDisplayLineChangeEvent(
			FMIModelMultiDisplayLineChangeEvent event) throws FMIModelException {
		throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
	}


	@Override
	public int setSlackBytes(FieldGroup nextGroup) {
		// Any earlier end padding is removed first so repeated calls do not count it twice. For
		// example, ending at byte 23 before a full-word group gives 4 - 3 = 1 byte; ending at 22
		// gives 2; ending at 23 before a half-word group gives 1.
		numSlackBytes -= endSlackBytes;
		endSlackBytes = 0;
		if (nextGroup != null && nextGroup.isAligned()) {
			int endPosition = recordOffset + ebcdicWidth;
		
			if (nextGroup.requiresFullWordBoundary() && endPosition % 4 != 0) {
				endSlackBytes = 4 - (endPosition % 4);
			} else if (nextGroup.requiresHalfWordBoundary() && endPosition % 2 != 0) {
				endSlackBytes = 1;
			}
		}
		
		// endSlackBytes replaces any earlier end padding, so numSlackBytes counts it only once.
		numSlackBytes += endSlackBytes;
		return numSlackBytes;
	}


    @Override
    public void handleModelWindowChangeEvent(FMIModelWindowChangeEvent event)
            throws FMIModelException {
		throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
    }

}
