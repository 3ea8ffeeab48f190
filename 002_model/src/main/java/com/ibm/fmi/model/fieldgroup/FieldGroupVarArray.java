/*
 * Models an array of field groups whose number of elements in use follows the numeric value of a
 * defining object. The constructor allocates room for maxSize elements, marks those from curSize
 * onward as empty and non-editable, and scales width and slack bytes to curSize. setEbcdic reads
 * the size from dependsOn, applies it with setSize, and then passes the record bytes only to
 * non-empty children. The decrement it returns lets later items shift their record offsets. resize
 * wraps setSize and asks the parent resource to insert or remove bytes at the array's old end.
 */
package com.ibm.fmi.model.fieldgroup;

import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;

/**
 * FieldGroupVarArray, Field group for variable length arrays.
 * 
 * 
 */
public class FieldGroupVarArray extends FieldGroupArray implements
		IFMIModelListener, IVarLengthObject {
	private boolean fieldsSet;
	
	private int maxSize;
	
	private int minSize;
	
	private int curSize;
	
	private DefiningObject dependsOn;
	
	private int defaultNumChildren;
	
	public final int UNDEFINED = -1;
	
	public final int LIMIT = 50;

	/**
	 * Constructor
	 * 
	 * @param template
	 *            template FieldGroup for each element
	 * @param curSize
	 *            current number of elements in use
	 * @param minSize
	 *            minimum number of elements
	 * @param maxSize
	 *            maximum number of elements
	 * @param dependsOn
	 *            defining object controlling the size
	 */
	public FieldGroupVarArray(FieldGroup template, int curSize, int level, int recordOffset,
			int length, int minSize, int maxSize, int defaultNumChildren, DefiningObject dependsOn) throws FMIModelException {
		super(template, level, recordOffset, length, maxSize);
		// dependsOn is dereferenced before it is stored, so the constructor needs a non-null
		// defining object, which then targets this array.
		dependsOn.setTgtArray(this); 
		fieldsSet = false;
		this.defaultNumChildren = defaultNumChildren;
		this.minSize = minSize;
		this.maxSize = maxSize;
		this.curSize = curSize;
		//Mark unused spaces
		for (int i = curSize; i < children.length; i++) {
			children[i].setEditable(false);
			children[i].setEmpty(true);
		}
		// Width and slack count only the elements in use, e.g. a template width of 10 with curSize
		// 3 gives ebcdicWidth 30.
		numSlackBytes = template.numSlackBytes * curSize;
		ebcdicWidth = template.ebcdicWidth * curSize;
		this.dependsOn = dependsOn;
		empty = false;
		editable = false;
		hasContent = false;
	}

	public Field getDependsOn(){
		return dependsOn;
	}
	
	/**
	 * Construct a copy of this object
	 */
	public FieldGroupVarArray copy() throws FMIModelException {
		FieldGroup[] copyChildren = new FieldGroup[children.length];
		for (int i = 0; i < copyChildren.length; i++)
			copyChildren[i] = children[i].copy();
		
		// The constructor re-registers dependsOn, so after copying, the defining object targets
		// the copy.
		FieldGroupVarArray copy = new FieldGroupVarArray(template, curSize, level,
				recordOffset, ebcdicWidth, minSize, maxSize, defaultNumChildren, dependsOn);
		copy.numSlackBytes = numSlackBytes;
		copy.hasRedefine = hasRedefine;
		copy.setParentResource(parentResource);
		for (FieldGroup child : copy.children)
			child.setParent(copy);
		copy.setStartLayoutIndex(startLayoutIndex);
		return copy;
	}

	public int setEbcdic(byte[] ebcdic, int decrement, boolean initializing,
			boolean noRedefine, boolean forceVal, boolean fireEvent) throws FMIConversionException,
			FMIKeyException, FMIModelException {
		//Adjust the position of the array
		if (decrement != 0)
			recordOffset = recordOffset - decrement;
		
		if (children == null) {
			throw new FMIModelException(
					FMIModelException.FMI_MODEL_EXCEPTION_MSG_ARRAY_OUT_OF_BOUNDS);
		} else {
			int curDecrement = 0;
			if(dependsOn != null){
				// setSize yields a positive value when the array shrinks and a negative one when
				// it grows; this is added to the children's running decrement.
				curDecrement = setSize(dependsOn.getNumericValue());
			}
			decrement = setChildrenEbcdic(ebcdic, decrement, initializing, noRedefine, forceVal, fireEvent);
			initialized = true;
			return curDecrement + decrement;
		}
	}
	
	public void setDependsOn(DefiningObject dependsOn) throws FMIModelException{
		if(fieldsSet){
			throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_CANNOT_CHANGE_DEFINING_OBJ);
		}
		this.dependsOn = dependsOn;
	}
	
	/**
	 * Shrinking from 5 to 3 with template width 10 gives decrement (5-3)*10 = 20 and ebcdicWidth
	 * 30; growing from 3 to 5 gives -20. Slack bytes are not part of the decrement.
	 */
	public int setSize(int size) throws FMIModelException {
		if(size == curSize){
			return 0;
		}
		if(size < curSize){
			for(int i = size; i < children.length; i++){
				children[i].setEditable(false);
				children[i].setEmpty(true);
				if(i == 0){
					children[0].setRecordOffset(recordOffset);
				}else{
					// Offsets of now-empty elements are laid out back to back: the previous
					// element's offset plus the template width and slack.
					children[i].setRecordOffset(children[i - 1].getRecordOffset() + template.ebcdicWidth + template.numSlackBytes);
				}
			}
		}
		else{
			for(int i = curSize; i < size; i++){
				children[i].setEditable(true);
				children[i].setEmpty(false);
			}
		}
		int decrement = (curSize - size) * template.ebcdicWidth;
		curSize = size;
		numSlackBytes = template.numSlackBytes * curSize;
		ebcdicWidth = template.ebcdicWidth * curSize;
		// Needs a non-null parent so that enclosing widths shrink or grow by the same amount.
		parent.decrementWidth(decrement);
		return decrement;
	}
	
	public void resize(int newSize) throws FMIModelException {
		// Computed before setSize because it uses the old curSize, e.g. offset 100, width 10,
		// slack 2, curSize 3 gives 136.
		int curFGEnd = recordOffset + (template.ebcdicWidth + template.numSlackBytes) * curSize;
		int oldSize = curSize;
		int decrement = setSize(newSize);
		if(decrement == 0)
			return;
		if(decrement < 0){
			// Space is added first, then the new elements from oldSize up to curSize receive
			// default values.
			parentResource.addFieldGroupSpace(this, curFGEnd, -decrement);
			for(int i = oldSize; i < curSize; i++){
				children[i].setDefaultValue();
			}
		}else if (decrement > 0)
			parentResource.removeFieldGroupSpace(this, curFGEnd - decrement, decrement);
	}
	
	/**
	 * Convenience method for setting the ebcdic value of the field group
	 * 
	 * @param ebcdic
	 * @param initializing
	 * @param noRedefine
	 * @throws FMIConversionException
	 */
	protected int setChildrenEbcdic(byte[] ebcdic, int decrement, boolean initializing,
			boolean noRedefine, boolean forceVal, boolean fireEvent) throws FMIConversionException,
			FMIKeyException, FMIModelException {
		//Divide up ebcdic value for various fields
		actualWidth = 0;
		// Empty elements take no bytes, so only the active elements consume the input and adjust
		// the running decrement.
		for (FieldGroup f : children) {
			if (!f.isEmpty()){
				decrement = f.setEbcdic(ebcdic, decrement, initializing, noRedefine, forceVal, fireEvent);
			}
		}
		actualWidth = ebcdicWidth;
		return decrement;
	}

	public void validateResize(int newSize) throws FMIConversionException {
		// Both bounds are inclusive.
		if(newSize < minSize || newSize > maxSize)
			throw new FMIConversionException();
	}

}
