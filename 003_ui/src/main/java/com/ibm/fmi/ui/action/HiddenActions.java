/*
 * Handles an unselected set chosen in the editor. The set may be selected directly or wrapped for
 * hex mode. updateSelection enables the action only when the first selected element is such a set.
 * run shows an informational dialog for it and changes nothing in the model.
 */
package com.ibm.fmi.ui.action;

import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.shadowline.UnselectedSet;
import com.ibm.fmi.ui.dialogs.GenericDialog;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class HiddenActions extends EditorAction{
   /**
    * Not assigned in this class, so the dialog's parent is whatever a subclass sets, or null.
    */
   protected Shell shell = null;
   public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Co., "
      + "5724-T04, (C) Copyright Example Co. 2007 "
      + "All rights reserved.  "
      + "US Government Users Restricted Rights - "
      + "Use, duplication or disclosure "
      + "restricted by GSA ADP Schedule "
      + "Contract with Example Co.";
   
   /**
    * Holds the line found by the latest updateSelection call; run uses its own local variable
    * instead.
    */
   private DisplayLine line;
   
   /**
    * @param action
    */
   public HiddenActions(String action) {
      super(action);
   }
   
   /* (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   public void run() {
      Iterator it = getStructuredSelection().iterator();
      if (!it.hasNext()) return;
      
      Object obj = it.next();
      // Hex-mode wrappers are unwrapped to their record; any other element must be a DisplayLine
      // for the cast to succeed.
      DisplayLine line = (obj instanceof HexRecordWrapper)
         ? ((HexRecordWrapper)obj).getRecord() : (DisplayLine)obj;
      
      if (line instanceof UnselectedSet){
         
         // The title and info arguments are message keys that the dialog resolves.
         GenericDialog unSelectedDialog = new GenericDialog(shell, "Dialog.unselected.title", "Dialog.unselected.info");
         unSelectedDialog.open();
         return;
      }
   }
   /**
    * @param selection
    * @return
    * method that enables/disables the options when a DisplayLine is selected.
    */
   public boolean updateSelection(IStructuredSelection selection){
      
      Iterator it = getStructuredSelection().iterator();
      // An empty selection disables the action.
      if (!it.hasNext()){
         return false;
      }
      
      // Only the first selected element decides enablement.
      Object obj = it.next();
      if (obj instanceof DisplayLine) {
         line = (DisplayLine)obj;
      }
      else if (obj instanceof HexRecordWrapper){
         line = ((HexRecordWrapper)obj).getRecord();
      }
      
      if(line instanceof  UnselectedSet){
         return true;
      }
      return false;
   }
}
