/*
 * Action that flips the formatted-data editor's overwrite mode, acting only on an editor passed in
 * through setEditor.
 */
package com.ibm.fmi.ui.actions;

import com.ibm.fmi.ui.editors.formatted.FMIFormattedDataEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorPart;

public class ToggleOverwriteAction extends Action {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	FMIFormattedDataEditor  editor = null;
	
	public void run() {
		if ( editor != null ){
	       	editor.setOverwriteMode(!editor.isOverwriteMode());			
		}
	}

	public void setEditor(IEditorPart part) {
	    // Any other kind of part clears the editor, which makes run do nothing.
	    if (part instanceof FMIFormattedDataEditor)
	    	editor = (FMIFormattedDataEditor) part;
	    else
	        editor = null;
		
	}

}
