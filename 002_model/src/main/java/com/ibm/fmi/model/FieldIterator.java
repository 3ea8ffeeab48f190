package com.ibm.fmi.model;

import java.util.Iterator;
import java.util.Stack;

/**
 * Returns only leaf Field objects, in layout order. If the top item is itself a Field, it is
 * returned once.
 */
public class FieldIterator implements Iterator
{
	protected FieldGroup topLevelDataItem;
	protected FieldGroup curItem;
	protected Stack<Integer> curPosition;
	private boolean topLevelIsField;
	
	public FieldIterator(FieldGroup topLevelDataItem)
	{
		topLevelIsField = topLevelDataItem instanceof Field;
		this.topLevelDataItem = topLevelDataItem;
		reset();
	}

	/**
	 * Follows first children down until the first child is a Field. curItem is then that field's
	 * container, and the stack top is the field's position.
	 */
	private void findNextFieldContainer()
	{
		FieldGroup curFG;
		
		while (true) {
			if (curItem.numChildren() == 0) {
				if (curItem == topLevelDataItem) {
					curItem = null;//indicates last item returned
				} else {
					curItem = curItem.getParent();
					moveToNextItem();
				}
				return;
			}
			curFG = curItem.getChild(0);
			curPosition.push(0);
			if (curFG instanceof Field) {
				return;
			}
			curItem = curFG;
		}
	}
	
	private void moveToNextItem()
	{
		// An empty stack means the walk has already climbed past the top item.
		if (curPosition.isEmpty())
			return;
		int curChild = curPosition.pop().intValue()+1;
		// Go to the next sibling. If none is left, climb to the parent and advance its index
		// instead.
		if (curChild < curItem.numChildren()) {
			curPosition.push(curChild);
			FieldGroup child = curItem.getChild(curChild);
			if (child instanceof Field)
				return;
			curItem = child;
			findNextFieldContainer();
			return;
		}
		else {
			curItem = curItem.getParent();
			moveToNextItem();
		}
	}


	private Field getNext()
	{
		int position = curPosition.peek().intValue();
		FieldGroup fg = curItem.getChild(position);
		if (!(fg instanceof Field))
			return null;
		return (Field)fg;
	}
	
	public boolean hasNext()
	{
		if (topLevelIsField) {
			if (curItem != null) {
				return true;
			} else {
				return false;
			}
		}
		// After the walk climbs past the top item, curItem can be the top item's parent. The empty
		// stack is what ends iteration then.
		if ((curItem != null) && (!curPosition.isEmpty())) {
			return true;
		}
		else {
			return false;
		}
	}

	public Field next()
	{
		if (topLevelIsField && (curItem != null)) { //case when field is top level item
			//set field based on top level item and update curItem
			curItem = null;// set curItem to null
			return (Field)topLevelDataItem;
		} 
		// Once a Field top item has been returned, further calls give null rather than throwing.
		if (topLevelIsField) return null;
		
		//case when topLevel is field group and curItem null - in this case when curPosition.isEmpty()
		Field nextField = (curItem == null ? null : getNext());
		moveToNextItem();
		return nextField;
	}

	public void reset()
	{
		//just set the current item to the topLevelDataItem
		curItem = topLevelDataItem;
		if (topLevelIsField) return;
		//start with an empty position stack and descend to the first field
		curPosition = new Stack<Integer>();
		findNextFieldContainer();
	}
	
	@Override
	public void remove()
	{
	}
}
