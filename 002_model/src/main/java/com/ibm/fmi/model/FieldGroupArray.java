package com.ibm.fmi.model;

import com.ibm.fmi.model.event.FMIModelDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelFieldChangeEvent;
import com.ibm.fmi.model.event.FMIModelMultiDisplayLineChangeEvent;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

/**
 * An array of identical groups copied from a template. Field changes raised by its elements are
 * re-fired as this group's own events.
 */
public class FieldGroupArray extends FieldGroup implements IFMIModelListener
{
	public final int UNDEFINED = -1;
	public final int LIMIT = 50;
	protected FieldGroup template = null;
	protected int endSlackBytes;
	protected int rightMostSlack;

	public FieldGroupArray(FieldGroup template, int level, int recordOffset, int length, int size) throws FMIModelException
	{
		// getGroups runs before the superclass constructor, so the elements already exist when
		// super stores them.
		super(template.name, level, recordOffset, length, template.symbol, getGroups(template, size));
		this.template = template;
		//set num slack and ebcdic width of array as numslack and ewidth of template *size - i.e. all array elements will be same size
		numSlackBytes = template.numSlackBytes*size;
		// All elements share the template's size. For example, a 6-byte template with 10 elements
		// gives a width of 60.
		ebcdicWidth = template.ebcdicWidth*size;
		int curIncrement = 0;
		for (FieldGroup f : children)
		{
			f.setParent(this);
			// Element i is shifted by i times the template's maximum width. With a maximum of 8,
			// elements start at +0, +8, +16 and so on.
			f.incrementRecordOffset(curIncrement);
			curIncrement += template.getMaxEbcdicWidth();
		}
		this.editable = false;
		this.empty = false;
		this.hasContent = false;
	}

	protected int setChildrenEbcdic(byte[] ebcdic, int decrement, boolean initializing, boolean forceVal, boolean fireEvent) throws FMIConversionException, FMIKeyException, FMIModelException
	{
		// A positive decrement means earlier data shrank, so this group moves left by that many
		// bytes.
		if (decrement != 0)
			recordOffset -= decrement;
		
		//set each non-empty child's ebcdic
		for (FieldGroup f : children)
		{
			// Empty elements take no bytes and leave the running decrement unchanged.
			if (!f.isEmpty())
			{
				// Each element's result is passed to the next, so later elements shift by the
				// total so far.
				decrement = f.setEbcdic(ebcdic, decrement, initializing, forceVal, fireEvent);
			}
		}
		//actual width set to width of all children (size of ebcdic array)
		actualWidth = ebcdicWidth;
		initialized = true;
		return decrement;
	}

	/** helper function for constructor to create individual elements of array
	 * 
	 * @param template type of element of array
	 * @param size number of elements in array
	 * @return array of fieldgroups containing the array elements
	 * @throws FMIModelException
	 */
	private static FieldGroup[] getGroups(FieldGroup template, int size) throws FMIModelException
	{
		FieldGroup[] children = new FieldGroup[size];

		// Slack is set on the template before copying, so every element has the same padding. The
		// template is passed as its own next group because each element is followed by another of
		// the same layout.
		template.setSlackBytes(template);
		for (int i = 0; i < children.length; i++)
		{
			children[i] = template.copy();
			// Each copy gets its zero-based position in the array.
			children[i].addNameIndex(i);
		}
		return children;
	}

	public FieldGroupArray copy() throws FMIModelException
	{
		FieldGroup copyChildren[] = new FieldGroup[children.length];
		for (int i = 0; i < copyChildren.length; i++)
			copyChildren[i] = children[i].copy();
		
		FieldGroupArray copy =  new FieldGroupArray(template, level, recordOffset, ebcdicWidth, children.length);
		// Copied over because the constructor only sets template slack times size, and end slack
		// added by setSlackBytes would otherwise be lost.
		copy.numSlackBytes = numSlackBytes;
		copy.hasRedefine = hasRedefine;
		copy.setParentResource(parentResource);

		// Set parent of all children - to avoid copying work done in constructor, re set all children here
		for (FieldGroup child : copy.children) {
			child.setParent(copy);
		}
		copy.setStartLayoutIndex(this.startLayoutIndex);

		return copy;
	}
	
	@Override
	public void handleFieldChangeEvent(FMIModelFieldChangeEvent event) throws FMIModelException
	{
		this.fireModelFieldChangeEvent(event);	
	}

	@Override
	public void handleDisplayLineChangeEvent(FMIModelDisplayLineChangeEvent event) throws FMIModelException
	{
		// Display-line events are not expected from array elements, so any that arrive are
		// reported as an internal error.
		throw new FMIModelException("Internal Error: Unknown");
	}

	@Override
	public void handleMultiDisplayLineChangeEvent(FMIModelMultiDisplayLineChangeEvent event) throws FMIModelException
	{
		throw new FMIModelException("Internal Error: Unknown");
	}
	
	// Pads the end of the array so the next group starts on its required boundary
	public int setSlackBytes(FieldGroup nextGroup)
	{
		// End slack is only added when a following group exists and is aligned. Any earlier end
		// slack is taken out first, so numSlackBytes counts it only once.
		numSlackBytes -= endSlackBytes;
		endSlackBytes = 0;
		if ((nextGroup != null) && (nextGroup.isAligned()))
		{
			int endPosition = recordOffset + ebcdicWidth;
			if (nextGroup.requiresFullWordBoundary())
			{
				if (endPosition % 4 != 0)
				{
					// For example, an end at 22 gives 22 % 4 = 2, so 2 bytes are added and the
					// next group starts at 24.
					endSlackBytes = 4 - (endPosition % 4);
				}
			}
			else if (nextGroup.requiresHalfWordBoundary())
			{
				if (endPosition % 2 != 0)
				{
					endSlackBytes = 1;
				}
			}
		}
		numSlackBytes += endSlackBytes;
		return numSlackBytes;
	}
}
