/*
 * Supplies tree labels and contents whose top level is a fixed array of z/OS system images, by
 * default every MVS subsystem. Image elements are handled here: their children come from the
 * system implementation they wrap, their label is their name, and they always report having
 * children. Every other element goes to the inherited provider.
 */
package com.ibm.fmi.ui.providers.formatted;

import com.ibm.ftt.resources.zos.PBResourceMvsUtils;
import com.ibm.ftt.resources.zos.zosphysical.ZOSSystemImage;
import com.ibm.ftt.ui.rse.utils.RSEViewLabelAndContentProvider;

public class MVSBrowseProvider extends RSEViewLabelAndContentProvider {

    /** The copyright notice. */
    public static final String COPY_RIGHT =
    "  Licensed Materials - Property of Example Vendor, 5724-T07, "
    + "Copyright Example Vendor Ltd. 2007, 2010 All rights reserved.  "
    + "US Government Users Restricted Rights - "
    + "Use, duplication or disclosure restricted "
    + "by GSA ADP Schedule Contract with Example Vendor Ltd.";
	
	/**
	 * Top-level elements; getElements returns this array whatever input it is given.
	 */
	private ZOSSystemImage[] systems;
   
	public MVSBrowseProvider(boolean fileMode) {
    	this(fileMode, PBResourceMvsUtils.getAllMVSSubSystems());
    }
    public MVSBrowseProvider(boolean fileMode, ZOSSystemImage[] systems) {
    	super(fileMode);
    	this.systems = systems;
    }
      
    public Object[] getChildren(Object element){
		if(element instanceof ZOSSystemImage) {
			// Unwraps the image to its implementation so the inherited lookup can list it.
			return super.getChildren(((ZOSSystemImage)element).getSystemImplementation());
		}
    	return super.getChildren(element);
    }

	public String getText(Object element) {
		if(element instanceof ZOSSystemImage){
		  return ((ZOSSystemImage)element).getName();
		}
		return super.getText(element);
	}
	
	public Object[] getElements(Object element) {
		return systems;
	}
	
	public boolean hasChildren(Object element) {
		if (element instanceof ZOSSystemImage)
			return true;
		return super.hasChildren(element);
		
	}
}
