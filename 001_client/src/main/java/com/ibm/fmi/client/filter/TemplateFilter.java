/*
 * Viewer filter that decides which data set elements appear, in one of two modes fixed at
 * construction. With onlyTemplates false, every MVSFileResource is shown except one that wraps a
 * sequential data set. With onlyTemplates true, a member is shown only if its extension is tmpl,
 * cpy or inc. A partitioned data set is shown if, after a refresh, any of its members has one of
 * those extensions. Elements that are not MVSFileResource are hidden in both modes.
 */
package com.ibm.fmi.client.filter;

import com.ibm.fmi.client.FMITrace;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSDataSetMember;
import com.ibm.ftt.resources.zos.zosphysical.ZOSPartitionedDataSet;
import com.ibm.ftt.resources.zos.zosphysical.ZOSResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSequentialDataSet;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class TemplateFilter extends ViewerFilter{

  final static public String COPY_RIGHT =
    "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government " +
	"Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
  
  /**
   * Mode switch: true keeps only template-like members and the partitioned data sets that hold
   * them.
   */
  boolean onlyTemplates;
  
  public TemplateFilter(boolean onlyTemplates){
	  this.onlyTemplates = onlyTemplates;
  }
  
//filter the paticrual data matching the selection criteria of the user
  public boolean select(Viewer viewer, Object parent, Object element){
	  FMITrace.trace(this,3,"select ENTRY.");
	  // If not restricted to templates - exclude only sequential data sets
	  if(!onlyTemplates && element instanceof MVSFileResource){
		  // Check if the MVSFileResource is wrapping a sequential data set
		  boolean isMember = ((MVSFileResource) element).getZOSResource() instanceof ZOSSequentialDataSet; 
		  // True here means the wrapped resource is a sequential data set, which is the one kind
		  // hidden in the unrestricted mode.
		  if(isMember){
			  FMITrace.trace(this,3,"select (false) EXIT.");
			  return false;
		  } else {
			  FMITrace.trace(this,3,"select (true) EXIT.");
			  return true;
		  }
	  }
	  // Reached only in template mode, or for non-MVSFileResource elements, which skip this block
	  // and return false.
	  if(element instanceof MVSFileResource){
	      MVSFileResource file = (MVSFileResource)element;
	      ZOSResource resource = file.getZOSResource();
	      if(resource instanceof ZOSPartitionedDataSet){
	    	  ((ZOSPartitionedDataSet) resource).refresh(1, null);
	    	  // Members are read after the refresh call on the data set, each time this element is
	    	  // filtered.
	    	  List members = ((ZOSPartitionedDataSet) resource).getMembers();
	    	  // Stops at the first match: members A.cbl then B.cpy gives true at B; an empty data
	    	  // set never enters the loop and ends at false.
	    	  for(int i = 0; i < members.size(); i++){
	    		  Object cur = members.get(i);
	    		  if(cur instanceof ZOSDataSetMember){
	    	    	  // The extension test uses equals, so it is case-sensitive: "CPY" does not
	    	    	  // match "cpy".
	    	    	  if(((ZOSDataSetMember) cur).getFileExtension().equals("tmpl") || ((ZOSDataSetMember) cur).getFileExtension().equals("cpy") || ((ZOSDataSetMember) cur).getFileExtension().equals("inc")){
	    	    		  FMITrace.trace(this,3,"select (true) EXIT.");
	    	    		  return true;
	    	    	  }
	    		  }
	    	  }
	      } else if(resource instanceof ZOSDataSetMember){
	    	  if(((ZOSDataSetMember) resource).getFileExtension().equals("tmpl") || ((ZOSDataSetMember) resource).getFileExtension().equals("cpy") || ((ZOSDataSetMember) resource).getFileExtension().equals("inc")){
	    		  FMITrace.trace(this,3,"select (true) EXIT.");
	    		  return true;
	    	  }
	      }
	  }
	  FMITrace.trace(this,3,"select (false) EXIT.");
	  return false;
  }
}
