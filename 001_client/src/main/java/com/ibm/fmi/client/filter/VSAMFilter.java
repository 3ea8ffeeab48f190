/*
 * Viewer filter that shows an element only when it is an MVSFileResource whose underlying ZOS
 * resource is a VSAM data set; the parent and viewer are ignored.
 */
package com.ibm.fmi.client.filter;

import com.ibm.fmi.client.FMITrace;
import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.resources.zos.zosphysical.ZOSVsamDataSet;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class VSAMFilter extends ViewerFilter {

  final static public String COPY_RIGHT =
	  "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government " +
	  "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  public  VSAMFilter(){
  }

//filter the paticrual data matching the selection criteria of the user
  public boolean select(Viewer viewer, Object parent, Object element){
	  FMITrace.trace(this,3,"select ENTRY/EXIT.");
	  // Any other element type, including null, is rejected.
	  if(element instanceof MVSFileResource){
		  MVSFileResource file = (MVSFileResource)element;
		  return 
		  (file.getZOSResource() instanceof ZOSVsamDataSet);
	  }
	  return false;
  }
}
