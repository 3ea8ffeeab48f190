/*
 * Viewer filter that shows an MVS file resource wrapping a z/OS data set only when that data set
 * is an instance of the class passed in; every other element is shown.
 */
package com.ibm.fmi.ui.filters;

import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class DatasetFilter extends ViewerFilter {
	
	Class filter;
	
	public DatasetFilter(Class filter){
		this.filter = filter;
	}

	public boolean select(Viewer viewer, Object parentElement, Object element) {
		
		// A resource whose z/OS resource is not a ZOSDataSet, and any element that is not an
		// MVSFileResource, falls through to true.
		if(element instanceof MVSFileResource){
			MVSFileResource res = (MVSFileResource)element;
			ZOSResource zosResource = res.getZOSResource();
			if(zosResource instanceof ZOSDataSet){
				if(filter.isInstance(zosResource)){
					return true;
				}

				return false;
			}
		}
		return true;
	}
}
