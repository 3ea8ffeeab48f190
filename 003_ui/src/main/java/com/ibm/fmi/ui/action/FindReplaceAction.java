package com.ibm.fmi.ui.action;

import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialog.FindReplaceWindow;
import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;

/**
 * @see org.eclipse.jface.action.Action
 */

public class FindReplaceAction extends Action
{
   public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Co., "
                                         + "5724-T04, (C) Copyright Example Co. 2007 "
                                         + "All rights reserved.  "
                                         + "US Government Users Restricted Rights - "
                                         + "Use, duplication or disclosure "
                                         + "restricted by GSA ADP Schedule "
                                         + "Contract with Example Co.";
   
   FileManagerIntegrationEditor editor = null;
   /**
    * open stays true while a window started here is showing, which prevents a second window from
    * opening.
    */
   boolean open;
   UiPlugin ui;
   /**
    * Constructor for FindReplaceAction.
    */
   public FindReplaceAction(String text)
   {
      super(text);
      open = false;
   }

   /**
    * With the single-argument constructor, editor stays null until setEditor receives a
    * FileManagerIntegrationEditor.
    */
   public FindReplaceAction(String text, FileManagerIntegrationEditor editor) {
      super(text);
      this.editor = editor;
      open = false;
   }
   
   /**
    * Opens the find/replace window unless it is already open.
    */
   public void run()
   {
      if (!open) {
         FindReplaceWindow fpr = 
            new FindReplaceWindow(Display.getDefault().getActiveShell());
         fpr.setEditor(editor);
         // The window is registered as both focus and message listener. setClosed removes both
         // registrations.
         editor.addFMIEditorFocusEventListener(fpr);
         editor.addFMIEditorMessageEventListener(fpr);
         /*
          * Use this to tell the action that we're done with it only in the
          * event that the action is running the dialog and there is no
          * way to tell that the dialog is closed and action can be called
          * again.
          */
         fpr.setOriginatingAction(this);
         // Set before fpr.open(), so a setClosed call made while opening is not overwritten
         // afterwards.
         open = true;
         fpr.open();
      }
   }
   public void setEditor(IEditorPart part) {
      // Other editor parts are ignored, and the previous editor is kept.
      if (part instanceof FileManagerIntegrationEditor) {
         this.editor = (FileManagerIntegrationEditor)part;
      }
   }
   /**
    * Sets the state for the action to be closed
    */
   public void setClosed () {
      this.open = false;
      // remove Find Replace Window as an FMI Editor Event Listener
      this.editor.removeFMIEditorFocusEventListener();
      this.editor.removeFMIEditorMessageEventListener();
   }
}
