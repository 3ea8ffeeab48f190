/*
 * Viewer filter that, among elements of the given class, keeps only the one object passed in;
 * elements of any other class always pass.
 */
package com.ibm.fmi.ui.filters;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class SystemFilter extends ViewerFilter {
	
	Object filter;
	Class superClass;
	
	/**
	 * Uses the filter's runtime class, so the filter must not be null.
	 */
	public SystemFilter(Object filter){
		this(filter, filter.getClass());
	}
	
	public SystemFilter(Object filter, Class superClass){
		this.filter = filter;
		this.superClass = superClass;
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		if(superClass.isInstance(element)){
			// Compared by identity, not by equals.
			if(element == filter){
				return true;
			}
			else{
				return false;
			}
		}
		return true;
	}
}
