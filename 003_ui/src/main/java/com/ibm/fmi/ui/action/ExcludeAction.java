package com.ibm.fmi.ui.action;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.ExcludedSet;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;

/*
 * This actions is responsible for Excluding the record from the view
 */
public class ExcludeAction extends EditorAction{

   private FileManagerIntegrationEditor editor;
   
   public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Co., "
      + "5724-T04, (C) Copyright Example Co. 2007 "
      + "All rights reserved.  "
      + "US Government Users Restricted Rights - "
      + "Use, duplication or disclosure "
      + "restricted by GSA ADP Schedule "
      + "Contract with Example Co.";
   
   /**
    * Constructor for ExcludeAction
    * @param action
    * @param editor
    */
   public ExcludeAction(String action, FileManagerIntegrationEditor editor) {
      super(action);
      this.editor = editor;
   }
   
   /*
    * (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   public void run() {
      // Reads the editor's selection, not the one this action tracks.
      List listedItem = editor.getStructuredSelection().toList();
      Iterator iterator = listedItem.iterator();
      
      // We need to deselect everything only if something is excluded. 
      boolean deselectNeeded = false;
      while(iterator.hasNext()) {
    	  Object selection = iterator.next();
    	  // Only Record elements are hidden. Other selected lines are skipped.
    	  if(selection instanceof Record) {
        	  Record rec = (Record) (selection);
        	  try {
       		   // The flag is set before hiding, so a deselect follows even when hideRecord throws.
       		   deselectNeeded = true;
       		   editor.getActiveModel().hideRecord(rec, ExcludedSet.class);
        	  } catch (FMIModelException e) {
        		   e.printStackTrace();
        	  }
    	   }  
      }
      
      // Manually deselect.
      if(deselectNeeded) {
    	  // Deselection happens once, after all records have been hidden.
    	  editor.deselectAll(); 
      }
   }
   
   /**
   *  This method checks to see if any of the selected objects is a record. 
   *  If yes then the Exclude action can be performed.
   */
   
   public boolean updateSelection(IStructuredSelection sel) {
      IStructuredSelection selection = getStructuredSelection();
      for(Iterator it = selection.toList().iterator(); it.hasNext();)
           if (it.next() instanceof Record)
              return true;
      return false;
   }

}
