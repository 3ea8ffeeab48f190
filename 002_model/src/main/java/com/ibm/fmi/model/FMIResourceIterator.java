package com.ibm.fmi.model;

import com.ibm.fmi.model.event.FMIResource;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Represents a relatively standard iterator whose purpose is to point to the various
 * objects contained in the lists that make up the data model. It is started with a pointer
 * AT THE BEGINNING of the list.
 */
public class FMIResourceIterator<T extends FMIResource> implements Iterator {
	
	/**
	 * The list is held by reference, not copied.
	 */
	protected List<T> resourceList;
	protected ListIterator<T> it_resourceList;

	public FMIResourceIterator(List<T> resourceList) {
		this.resourceList = resourceList;
		// Cursor starts before the first element. A null list fails here with
		// NullPointerException.
		it_resourceList = resourceList.listIterator();
	}
	
	public int countResources() {
		if (resourceList != null)
			return resourceList.size();
		return 0;
	}
	
	public T getResource(int index) {
		if (resourceList != null)
			return resourceList.get(index);
		return null;
	}
	
	/**
	 * Returns the -1 if the resource requested doesn't exist in the underlying model
	 * @param resource
	 * @return
	 */
	public int indexOf(T resource) {
		if (resourceList != null)
			return resourceList.indexOf(resource);
		return -1;
	}
	
	public boolean hasNext() {
		if (it_resourceList != null)
			return it_resourceList.hasNext();
		return false;
	}
	
	
	public boolean hasPrevious() {
		return (it_resourceList != null) ?  it_resourceList.hasPrevious() : false;
	}
	
	public T previous() {
		// At either end, the ListIterator throws NoSuchElementException rather than returning
		// null.
		return (it_resourceList != null) ? it_resourceList.previous() : null;
	}
	
	public T next() {
		if (it_resourceList != null) {
			return it_resourceList.next();
		} else 
			return null;
	}
	
	
	/**
	 * Removal is not supported, and the call does nothing.
	 */
	public void remove() {
		// unsupported
	}
}
