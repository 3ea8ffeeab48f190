/*
 * Acts as both the content provider and the label provider for a one-column list of field names
 * taken from the editor's active layout. getElements reads the display fields of the current
 * layout and returns each name once. getColumnText then shows each of those name strings in column
 * 0. Images, listeners and disposal do nothing.
 */
package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import java.util.ArrayList;
import java.util.HashSet;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class FMIFindReplaceProvider
       implements IStructuredContentProvider, 
                  ITableLabelProvider {
	       
	/**
	 * Copyright notice
	 */
	public final static String COPY_RIGHT = 
		"  Licensed Materials - Property of Example Vendor, 5724-T04, " +								//$NON-NLS-1$
		"(C) Copyright Example Vendor Ltd. 2007" +														//$NON-NLS-1$
                                " All rights reserved.  US Government Users Restricted Rights - " +		//$NON-NLS-1$
                                "Use, duplication or disclosure restricted by GSA ADP Schedule" +       //$NON-NLS-1$
                                " Contract with Example Vendor Ltd.";                                             //$NON-NLS-1$

                          
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
     */
    public Object[] getElements(Object closing) {
         
         // Casting a null input yields null without error, and that case is handled by the check
         // below.
         FileManagerIntegrationEditor ed = (FileManagerIntegrationEditor)closing;     

         if (closing != null) {
         	RecordLayout layout = ed.getActiveModel().getCurLayout();  

        	if (layout != null) {
        		
        		int numFields = layout.numDisplayFields();
        		ArrayList elements = new ArrayList();
        		// The set gives quick duplicate checks while the list keeps first-seen order; for
        		// display fields named A, B, A the result is [A, B].
        		HashSet elementsHash = new HashSet();

        		for (int i= 0; i < numFields; i++) {
        		    String field = layout.getDisplayField(i).getName();
        		    
        		    if (!elementsHash.contains(field)) {
        		    	elements.add(field); 
        		    	elementsHash.add(field);
        		    }
        		}

		
        		return elements.toArray();
        	}
         }
         // Null is returned when the input is null or the active model has no current layout.
         return null;
    }
        
	 public void dispose() {}

	 public void inputChanged(Viewer  arg0, Object  arg1, Object  arg2) {}
	 
    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
     */
    public boolean isLabelProperty(Object  arg0, String  arg1) {
        // Returning false means no property change on an element forces its label to be redrawn.
        return false;
    }

	public Image getColumnImage(Object  arg0, int  arg1) {
		return null;
	}

	public String getColumnText(Object  arg0, int colIndx) {
		String result = null;

        // Only column 0 has text, and only for String elements, which are the field names from
        // getElements; every other case gives null.
        if (colIndx == 0 && arg0 instanceof String) {
			result = (String)(arg0);
		}
		
		return result ;
	}

	public void removeListener(ILabelProviderListener arg0) {}

	public void addListener(ILabelProviderListener arg0) {} 
}
