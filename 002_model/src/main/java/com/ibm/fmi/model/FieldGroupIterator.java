package com.ibm.fmi.model;

import java.util.Iterator;
import java.util.Stack;

/**
 * Pre-order depth-first walk that returns the top item first. The stack holds the next child index
 * to visit at each level.
 */
public class FieldGroupIterator implements Iterator
{
	FieldGroup topLevel;
	FieldGroup curItem;
	Stack<Integer> nextPosition;
	
	public FieldGroupIterator(FieldGroup topLevelItem)
	{
		topLevel = topLevelItem;
		reset();
	}
	
	private void moveToNext()
	{
		int position = nextPosition.peek().intValue();
		// This level has no children left, so drop its index, return to the parent and move the
		// parent's index on by one.
		if (position >= curItem.numChildren()) {
			nextPosition.pop();
			if (nextPosition.isEmpty()) {
				// An empty stack means the top item's subtree is finished. The iterator never
				// climbs above the top item.
				curItem = null; //indicates that last item has been returned
				return ;
			}
			curItem = curItem.getParent();
			nextPosition.push(nextPosition.pop()+1);
			moveToNext();
		} else {
			// dive deeper...
			curItem = curItem.getChild(position);
			nextPosition.push(0);
		}
	}
	
	public boolean hasNext()
	{
		if (curItem != null) return true;
		return false;
	}

	public FieldGroup next()
	{
		FieldGroup toReturn = curItem;
		// Once hasNext is false the stack is empty, so calling next again throws
		// EmptyStackException.
		moveToNext();
		return toReturn;
	}

	public void remove()
	{
	}
	
	public void reset() {
		curItem = topLevel;
		nextPosition = new Stack<Integer>();
		nextPosition.push(0);	
	}
	
	/** Method to find field group with given model index from a top level group
	 *  recurses through structure by finding next group with model index <= target index of level 0
	 *
	 * @param topLevelItem group in which to find field group
	 * @param modelIndex model index of the field to find
	 * @return returns the field or null if not found
	 */
	public static FieldGroup findFieldGroup(FieldGroup topLevelItem, int modelIndex) {
		return findFieldGroupHelper(topLevelItem, modelIndex);
	}
	
	/**
	 * Helper function that goes through structure
	 *
	 * @param curGroup current field group through field is being searched
	 * @param modelIndex model index of field to find
	 * @return returns the field or null if not found
	 */
	public static FieldGroup findFieldGroupHelper(FieldGroup curGroup, int modelIndex) {
		// A group with no children returns null here. It can only be matched as a child at the
		// equality check below.
		if (curGroup.numChildren() ==  0) {
			return null;
		}

		if (curGroup.getModelIndex() == modelIndex) {
			return curGroup;
		}
		int i;
		// Children must be in ascending model index order. The scan stops at the first child whose
		// index is not below the target.
		for (i=0;((curGroup.numChildren()>i) &&
				(curGroup.getChild(i).getModelIndex()<modelIndex));i++);
		if ((i < curGroup.numChildren()) && (curGroup.getChild(i).getModelIndex() == modelIndex)) {
			return curGroup.getChild(i);
		} else {
			// For example, with child indices 3, 7 and 12 and a target of 9, the scan stops at 12
			// and the search continues in the child with index 7.
			return findFieldGroupHelper(curGroup.getChild(i-1), modelIndex);
		}
	}
	
}
