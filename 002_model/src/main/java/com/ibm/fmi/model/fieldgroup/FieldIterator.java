package com.ibm.fmi.model.fieldgroup;

import java.util.Iterator;
import java.util.Stack;

/**
 * FieldIterator, An iterator for Fields. Can be applied to a Field or FieldGroup.
 * 
 * 
 */
public class FieldIterator implements Iterator {
	protected FieldGroup topLevelDataItem;

	protected FieldGroup curItem;

	/**
	 * This holds the child indexes along the current path. The top is the position inside curItem,
	 * which is a Field's parent while iteration continues.
	 */
	protected Stack<Integer> curPosition;

	private boolean topLevelIsField;

	/**
	 * Constructor for the FieldIterator class.
	 * 
	 * @param topLevelDataItem
	 *            Either Field or FieldGroup used to indicate the scope.
	 */
	public FieldIterator(FieldGroup topLevelDataItem) {
		topLevelIsField = topLevelDataItem instanceof Field;
		this.topLevelDataItem = topLevelDataItem;
		reset();
	}

	/*
	 * Finds the next Field container.
	 */
	private void findNextFieldContainer() {
		// Descends through first children until a Field is reached. A top group with no children
		// sets curItem to null, which ends iteration.
		FieldGroup curFG;
		while (true) {
			if (curItem.numChildren() == 0) {
				if (curItem == topLevelDataItem) {
					curItem = null;
				} else {
					curItem = curItem.getParent();
					moveToNextItem();
				}
				return;
			}
			curFG = curItem.getChild(0);
			curPosition.push(0);
			if (curFG instanceof Field)
				break;
			curItem = curFG;
		}
	}

	/*
	 * Moves the FieldIterator to the next position.
	 */
	private void moveToNextItem() {
		FieldGroup child;
		int curChild;
		if (!curPosition.isEmpty()) {
			
			// Advance to the next sibling. When the group is exhausted, climb to its parent and
			// continue there. Iteration ends once the stack is empty.
			curChild = curPosition.pop();
			curChild++;
			if (curChild < curItem.numChildren()) {
				curPosition.push(curChild);
				child = curItem.getChild(curChild);
				if (child instanceof Field){
					return;
				}
				else {
					curItem = child;
					findNextFieldContainer();
					return;
				}
			} else {
				curItem = curItem.getParent();
				moveToNextItem();
				return;
			}
		}
	}

	/*
	 * Gets the next Field container
	 */
	private Field getNext() {
		int position = curPosition.peek();
		FieldGroup fg = curItem.getChild(position);
		if (!(fg instanceof Field))
			return null;
		return (Field)fg;
	}

	/**
	 * Returns true if it is valid to call the next method. If the value of the
	 * top node is an individual Field, then it is only valid once.
	 */
	public boolean hasNext() {
		if (topLevelIsField) {
			if (curItem != null)
				return true;
			else
				return false;
		} else {
			if (curItem != null && !curPosition.isEmpty())
				return true;
			else
				return false;
		}
	}

	/**
	 * Returns the next Field.
	 */
	public Field next() {
		Field nextField;

		// A Field scope yields itself exactly once.
		if (topLevelIsField && curItem != null) {
			curItem = null;
			return (Field) topLevelDataItem;
		} else if (topLevelIsField) {
			return null;
		} else
			nextField = curItem == null ? null : getNext();
		//we left the current token where it was the first time this was
		//called. Now it is time to move to the next position.
		moveToNextItem();
		return nextField;
	}

	/**
	 * Used to reset the iterator to the beginning for the topLevelDataItem.
	 */
	public void reset() {
		curItem = topLevelDataItem;
		if (topLevelIsField)
			return;
		curPosition = new Stack<Integer>();
		findNextFieldContainer();
	}

	public void remove() {
		//not supported
	}
}
