package com.ibm.fmi.ui.action;

import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * Base for editor actions. It adds one global switch on top of the selection-driven enablement.
 */
public class EditorAction extends BaseSelectionListenerAction{

   public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Co., "
                                         + "5724-T04, (C) Copyright Example Co. 2007 "
                                         + "All rights reserved.  "
                                         + "US Government Users Restricted Rights - "
                                         + "Use, duplication or disclosure "
                                         + "restricted by GSA ADP Schedule "
                                         + "Contract with Example Co.";

    // set enabled to false to make all action buttons appear grey - i.e. disabled
    protected boolean enabled = true;

    /**
    *
    * Constructor for EditorAction
    *
    */
   public EditorAction(String text) {
      super(text);
   }

   /**
    * Sets the global enabled/disabled state.
    *
    * @param g the enabled value that is relevant to this action.
    */
   public void setGlobalEnabled (boolean g) {
      enabled = g;
   }

   /**
    * With the global flag off the action is disabled whatever the selection is. With it on, the
    * superclass's selection-based state applies.
    */
   public boolean isEnabled ()
   {
      if ( enabled )
         return super.isEnabled();
      else
         return false;
   }
}
