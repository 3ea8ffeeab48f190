/*
 * Viewer filter that keeps an MVS file resource when its own extension is in the given list or,
 * for a partitioned data set, when at least one member's extension is in the list. Elements that
 * are not MVS file resources are always kept.
 */
package com.ibm.fmi.ui.filters;

import com.ibm.ftt.resource.utils.PBResourceUtils;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;

import java.util.Arrays;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * This viewer filter is responsible for filtering datasets by extension.
 */
public class ExtensionFilter extends ViewerFilter {
	private String[] extensions = null;
	
	public ExtensionFilter(String[] exts){
		extensions = exts;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public boolean select(Viewer viewer, Object parentElement, Object element) {
		ZOSResource resource = null;
		String extension = null;
		if(element instanceof MVSFileResource){
			MVSFileResource res = (MVSFileResource)element;
			resource = res.getZOSResource();
			extension = PBResourceUtils.getExtension(resource);
			
			// Checking the resource's own extension first means a matching data set is kept
			// without reading its members.
			if(Arrays.asList(extensions).contains(extension)){
				return true;
			}

			if(resource instanceof ZOSPartitionedDataSet){
				((ZOSPartitionedDataSet)resource).refresh(1, null); //Not recursive, only go one level deep
				IAdaptable[] members = ((ZOSPartitionedDataSet)resource).members();
				// Returns on the first member whose extension is listed. Children that are not
				// ZOSDataSetMember are skipped, and a PDS with no matching member ends at false.
				for(IAdaptable member : members){
					if(member instanceof ZOSDataSetMember){
						extension = ((ZOSDataSetMember)member).getFileExtension();
						
						if(Arrays.asList(extensions).contains(extension)){
							return true;
						}
					}
				}
			}
			return false;
		}
		return true;
	}
}
