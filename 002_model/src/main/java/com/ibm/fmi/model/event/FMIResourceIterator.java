package com.ibm.fmi.model.event;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**This class represents an iterator for FMIResource objects
 *
 */
public class FMIResourceIterator<T extends FMIResource> implements Iterator {
	
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * getList returns this same list. A structural change made through it while iterating makes
	 * the next cursor call throw ConcurrentModificationException on fail-fast lists such as
	 * ArrayList.
	 */
	protected List<T> resourceList;
	protected ListIterator<T> it_resourceList;	
		
	/**Constructor for an FMIResourceIterator
	 * @param resourceList The List of FMIResource objects
	 */
	public FMIResourceIterator(List<T> resourceList) {
		this.resourceList = resourceList;
		// listIterator is called at once, so a null list throws here; the later null checks matter
		// only if a subclass reassigns the protected fields.
		this.it_resourceList = resourceList.listIterator();
	}

	/** Returns the resource list associated with this FMIResourceIterator
	 * @return The list associated with this object
	 */
	public List<T> getList() {
		return resourceList;
	}
	
	/**Get the number of resources
	 * @return number of resources
	 */
	public int countResources() {
		if (resourceList != null) {
			return resourceList.size();
		}
		return 0;
	}
	
	/** Gets an FMIResource object from the List by index
	 * @param index index of the FMIResource to get
	 * @return The FMIResource at that position
	 */
	public T getResource(int index) {
		if (resourceList != null) {
			// An index outside 0 to size-1 makes the list throw; null comes back only when the
			// list field is null.
			return (T)resourceList.get(index);
		}
		return null;
	}
	
	/**Gets the index of the given FMIResource
	 * @param resource the FMIResource to search
	 * @return index of the FMIResource, or -1 if it doesn't
	 * 	exist in the list.
	 */
	public int indexOf(T resource) {
		if (resourceList != null) {
			return resourceList.indexOf(resource);
		}
		return -1;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		if (it_resourceList != null) {
			return it_resourceList.hasNext();
		}
		return false;
		
	}
	
	/** Returns whether there is a previous resource in the list
	 * @return true if a previous resource exists
	 */
	public boolean hasPrevious() {
		return (it_resourceList != null? it_resourceList.hasPrevious() : null);
	}
	
	/** Returns the previous resource in the list
	 * @return the previous resource
	 */
	public T previous() {
		// previous and next move one shared cursor, so next followed by previous returns the same
		// element twice.
		return (it_resourceList != null? (T)it_resourceList.previous() : null);
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	public T next() {
		if (it_resourceList != null) {
			return (T)it_resourceList.next();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	public void remove() {
		//unsupported
		
	}

}
