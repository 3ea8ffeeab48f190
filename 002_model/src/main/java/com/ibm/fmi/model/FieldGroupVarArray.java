package com.ibm.fmi.model;

import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

/**
 * A fixed array of maxSize elements. Only the first curSize hold data, and that count is taken
 * from the defining object.
 */
public class FieldGroupVarArray extends FieldGroupArray implements
		IFMIModelListener {
	public final int UNDEFINED = -1;
	public final int LIMIT = 50;
	private boolean fieldsSet = false;
	private int maxSize;
	private int minSize;
	private int curSize;
	private DefiningObject dependsOn;
	private int defaultNumChildren;

	public FieldGroupVarArray(FieldGroup template, int curSize, int level, int recordOffset,
			int length, int minSize, int maxSize, int defaultNumChildren,
			DefiningObject dependsOn) throws FMIModelException {
		// The superclass builds maxSize elements, and curSize only decides how many of them are
		// used.
		super(template, level, recordOffset, length, maxSize);
		// dependsOn must not be null here, since it is called before any check.
		dependsOn.setTgtArray(this);
		this.defaultNumChildren = defaultNumChildren;
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.curSize = curSize;
		//set rows that should be empty
		for (int i=curSize ; i< children.length ; i++) {
			children[i].setEditable(false);
			children[i].setEmpty(true);
		}
		//set NSB and EBCDIC width - template vales * current size
		numSlackBytes = template.numSlackBytes*curSize;
		ebcdicWidth = template.ebcdicWidth*curSize;
		this.dependsOn = dependsOn;
		this.empty = false;
		this.editable = false;
		this.hasContent = false;
	}

	public Field getDependsOn() {
		return dependsOn;
	}

	public FieldGroupVarArray copy() throws FMIModelException {
		FieldGroup copyChildren[] = new FieldGroup[children.length];
		for (int i = 0; i < copyChildren.length; i++) {
			copyChildren[i] = children[i].copy();
		}
		
		FieldGroupVarArray copy = new FieldGroupVarArray(template, curSize, level, recordOffset,
				ebcdicWidth, minSize, maxSize, defaultNumChildren, dependsOn);

		copy.numSlackBytes = numSlackBytes;
		copy.hasRedefine = hasRedefine;
		copy.setParentResource(parentResource);

		// Set parent of all children
		for (FieldGroup child : copy.children) {
			child.setParent(copy);
		}
		copy.setStartLayoutIndex(this.startLayoutIndex);

		return copy;
	}

	public int setEbcdic(byte[] ebcdic, int decrement, boolean initializing,
			boolean forceVal, boolean fireEvent) throws FMIConversionException, FMIKeyException,
			FMIModelException {
		int curDecrement = 0;
		if (decrement != 0)
			recordOffset -= decrement;

		if (children == null) {
			throw new FMIModelException("Array out of bounds");
		}

		// resize the array from the current value of the defining object
		if (dependsOn != null) {
			// The array is resized before its elements are converted, so elements that are no
			// longer used are skipped.
			curDecrement = setSize(dependsOn.getNumericValue());
		}

		decrement = setChildrenEbcdic(ebcdic, decrement, initializing, forceVal, fireEvent);
		initialized = true;
		// The caller shifts later data by this array's own shrinkage plus the shifts from its
		// elements.
		return curDecrement + decrement;
	}

	public void setDependsOn(DefiningObject dependsOn) throws FMIModelException {
		// The defining object cannot be changed once fieldsSet is true.
		if (fieldsSet) {
			throw new FMIModelException("Cannot change defining object");
		}
		this.dependsOn = dependsOn;
	}
	

	/**
	 * here size parm means the number of elements of the array
	 * that should hold data; returns the width removed from the array
	 */
	int setSize(int size) {
		if (size == curSize) return 0;
		//set elements of children that shouldn't contain data to be empty
		for (int i=size ; i< children.length ; i++) {
			children[i].setEditable(false);
			children[i].setEmpty(true);
		}
		//set elements that now hold data to be non-empty
		for (int i=curSize ; i< size && i< children.length ; i++) {
			children[i].setEditable(true);
			children[i].setEmpty(false);
		}
		// Growing gives a negative value. For example, a 20-byte template going from 5 to 3
		// elements gives 40, and going from 3 to 5 gives -40.
		int decrement = (curSize - size)*template.ebcdicWidth;
		curSize = size;
		//set NSB and EWidth to reflect new size
		numSlackBytes = template.numSlackBytes*curSize;
		ebcdicWidth = template.ebcdicWidth*curSize;
		// parent must be set, and its width shrinks by the same amount.
		this.parent.decrementWidth(decrement);
		return decrement;
	}	

	@Override
	protected int setChildrenEbcdic(byte[] ebcdic, int decrement,
			boolean initializing, boolean forceVal, boolean fireEvent) throws FMIConversionException, FMIKeyException,
			FMIModelException {
		// actualWidth is 0 while the elements convert, then becomes the width of the elements in
		// use.
		actualWidth = 0;
		for (FieldGroup f : children) {
			if (!f.isEmpty()) {
				decrement = f.setEbcdic(ebcdic, decrement, initializing, forceVal, fireEvent);
			}
		}
		actualWidth = ebcdicWidth;
		return decrement;
	}
}
