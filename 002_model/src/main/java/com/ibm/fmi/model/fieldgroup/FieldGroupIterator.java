/*
 * Walks a FieldGroup tree in pre-order, starting with the top group and using a stack of child
 * positions. Each call to next returns the current group and then steps to the next one, climbing
 * back through parent links once a group's children are used up. findFieldGroup looks up a group
 * by model index, relying on each group's children being ordered by ascending model index.
 */
package com.ibm.fmi.model.fieldgroup;

import java.util.Iterator;
import java.util.Stack;

public class FieldGroupIterator implements Iterator{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Vendor, 5724-T07, Copyright Sample Vendor Corp. 2007, 2010 All rights reserved." +
    "  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.";	

	
	FieldGroup topLevel;
	FieldGroup curItem;
	/**
	 * Holds one entry per level from the top down; the top entry is the position of curItem's next
	 * unvisited child.
	 */
	Stack<Integer> nextPosition;
	
	public FieldGroupIterator(FieldGroup topLevelItem){
		topLevel = topLevelItem;
		this.reset();
	}
	
	//depth-first step: descend to the next child, or climb to the parent when the children are used up
	private void moveToNext(){
		// When the climb pops the last entry, the walk has returned past the top group, and
		// curItem becomes null to end the iteration.
		int position = nextPosition.peek();
		
		if (position >= curItem.numChildren()){
			nextPosition.pop();		
			if (nextPosition.isEmpty()){
				curItem = null;
				return;
			}
			// Climbing relies on the parent links set by the FieldGroup constructor; the position
			// one level up then moves past the finished child.
			curItem = curItem.getParent();
			nextPosition.push(nextPosition.pop() + 1);
			this.moveToNext();
		} else {
			curItem = curItem.getChild(position);
			nextPosition.push(0);
		}
		return;
	}
	
	@Override
	public boolean hasNext() {
		if (curItem != null){
			return true;
		}
		return false;
	}

	@Override
	public FieldGroup next() {
		FieldGroup toReturn = curItem;

		this.moveToNext();	

		return toReturn;
	}

	@Override
	public void remove() {
		
	}
	
	public void reset(){
		curItem = topLevel;
		nextPosition = new Stack<Integer>();
		nextPosition.push(0);
	}
	
	public static FieldGroup findFieldGroup(FieldGroup topLevelItem, int modelIndex){
		return findFieldGroupHelper(topLevelItem, modelIndex);
	}
	
	//children are ordered by model index; descend into the last child whose index is below the target
	public static FieldGroup findFieldGroupHelper(FieldGroup curGroup, int modelIndex){
		if (curGroup.numChildren() == 0){
			return null;
		}
		if (curGroup.getModelIndex() == modelIndex){
			return curGroup;
		}
		int i = 0;
		while (curGroup.numChildren() > i && curGroup.getChild(i).getModelIndex() < modelIndex){
			i++;
		}
		if (curGroup.numChildren() > i && curGroup.getChild(i).getModelIndex() == modelIndex){
			return curGroup.getChild(i);
		}
		if (i == 0){
			return null;
		}
		return findFieldGroupHelper(curGroup.getChild(i - 1), modelIndex);
	}

}
