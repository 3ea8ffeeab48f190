/*
 * Switches the bound editor between hex and normal record display. setEditor binds it to a
 * FileManagerIntegrationEditor and copies the editor's hex mode into the checked state. run clears
 * the selection and then pushes the checked state back to the editor.
 */
package com.ibm.fmi.ui.action;

import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;

public class HexAction extends Action {
   
   public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Co., "
                                         + "5724-T04, (C) Copyright Example Co. 2007 "
                                         + "All rights reserved.  "
                                         + "US Government Users Restricted Rights - "
                                         + "Use, duplication or disclosure "
                                         + "restricted by GSA ADP Schedule "
                                         + "Contract with Example Co.";
   
   FileManagerIntegrationEditor editor;

	/**
	 * Constructor for HexAction
	 * @param text
	 * @param imageDescriptor
	 * @param style
	 */
	public HexAction(String text, ImageDescriptor imageDescriptor, int style) {		
		super(text, style);		
		this.setImageDescriptor(imageDescriptor);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() { 
		// Does nothing until setEditor has bound a FileManagerIntegrationEditor.
		if(	editor != null ) {		   
		    // The selection is cleared before the switch so nothing chosen in the old display mode
		    // stays selected.
		    editor.deselectAll();
			// For a check-box style action, the checked state has already flipped when run is
			// called, so it gives the new mode.
			editor.setHexMode(this.isChecked());			
		}
	}
	/**
	 * Parts of any other type are ignored, and the previously bound editor is kept.
	 */
	public void setEditor(IEditorPart part) {
	   if (part instanceof FileManagerIntegrationEditor) {
	      this.editor = (FileManagerIntegrationEditor)part;
         this.setChecked(editor.isHexMode());	      
      }
	}
}
