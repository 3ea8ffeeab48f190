package com.ibm.fmi.client.adapter;

import com.ibm.ftt.resources.zos.model.MVSFileResource;
import com.ibm.ftt.rse.mvs.client.ui.views.MVSFileResourceAdapter;

import org.eclipse.core.runtime.IAdapterFactory;

/**
 * This class provides the adapters for VSAM files
 */
public class VsamAdapterFactory implements IAdapterFactory {

   public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

   /**
    * A single adapter, created on first request, is shared by every VSAM resource this factory
    * adapts.
    */
   private VsamAdapter vsamAdapter = null;

    /**
     * Get an Adapter for the resource
     * @param adaptableObject - The resource to adapt
     * @param adapterType - The requested adapter type
     * @return Object - The shared VsamAdapter for VSAM resources, otherwise null
     */
   public Object getAdapter(Object adaptableObject, @SuppressWarnings("rawtypes") Class adapterType) {
	   
	  // The cast throws ClassCastException for anything other than an MVSFileResource. adapterType
	  // is not consulted.
	  MVSFileResource rsc = (MVSFileResource) adaptableObject;
      if (rsc.isVsam()) {
	     if(vsamAdapter==null) {
	        vsamAdapter = new VsamAdapter();
	     }
	     return vsamAdapter;
      } else {
    	 // Non-VSAM resources get no adapter from this factory.
    	 return null;
      } 
   }

   @SuppressWarnings({ "unchecked", "rawtypes" })
   public Class[] getAdapterList() {
      return new Class[] { MVSFileResourceAdapter.class };
   }

}
