/*
 * Status-line field that shows "In Place" when the bound editor works in place or is read-only,
 * and is blank otherwise. setEditor moves its property-listener registration to the new editor and
 * sets the text once. propertyChanged does nothing, so the text changes only through setEditor or
 * setInPlace.
 */
package com.ibm.fmi.ui.action;

import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.texteditor.StatusLineContributionItem;

/**
 * Status line item showing whether the editor works in place.
 */
public class InPlaceStatusLineItem extends StatusLineContributionItem
   implements IPropertyListener{

   public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Co., "
                                         + "5724-T04, (C) Copyright Example Co. 2007 "
                                         + "All rights reserved.  "
                                         + "US Government Users Restricted Rights - "
                                         + "Use, duplication or disclosure "
                                         + "restricted by GSA ADP Schedule "
                                         + "Contract with Example Co.";
    
   /**
    * Also sets the field width: its 8 characters plus 2 give a width of 10.
    */
   public static String str = "In Place";
   private FileManagerIntegrationEditor editor;
   
   public InPlaceStatusLineItem(boolean inPlace) {
      // The inPlace argument is passed on as the item's visibility flag, not as its text.
      super("com.ibm.fmi.InPlaceStatusLine", inPlace, str.length() + 2);
      // Starts blank until setEditor or setInPlace supplies the state.
      this.setText("");
   }
   
   public void setEditor(IEditorPart part) {
      if ( part instanceof FileManagerIntegrationEditor ) {
         // Unregisters from the previous editor so the item listens to only one editor at a time.
         if ( editor != null )
            editor.removePropertyListener(this);
         this.editor = (FileManagerIntegrationEditor)part;
         this.editor.addPropertyListener(this);
         
         // A read-only editor also shows the label.
         setInPlace(this.editor.isInPlace() || this.editor.readOnly());
      }
   }
   
   public void setInPlace(boolean inPlace) {
      if( inPlace )
         this.setText(str);
      else
         this.setText("");
   }
   
   public void propertyChanged(Object source, int propId) {
   }
}
