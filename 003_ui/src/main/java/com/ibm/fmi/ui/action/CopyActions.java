package com.ibm.fmi.ui.action;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.shadowline.UnselectedSet;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.exception.FMIException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;
import com.ibm.fmi.ui.providers.HexRecordWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;

/**
 * Cut or copy of the selected lines. The buffer and the cut state are static, so all instances
 * share them and the last run wins.
 */
public class CopyActions extends EditorAction {
   /**
    * Copy flag
    */
   private boolean cp;

   /**
    * Buffer for all the elements that are to be cut or copied
    */
   static Object[] copyBuffer;
   static Clipboard clipboard;
   FileManagerIntegrationEditor editor;

   /**
    * Objects required for Cut without Selection in which we are selecting the
    * whole record.
    */
   static Object objCutNoSelection;
   static DisplayLine dLineCutNoSelection;
   static TemplattedData inputCutNoSelection;
   static int indexCutNoSelection;
   static Object[] valueCutNoSelection;

   public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Co., "
         + "5724-T04, (C) Copyright Example Co. 2007 "
         + "All rights reserved.  "
         + "US Government Users Restricted Rights - "
         + "Use, duplication or disclosure "
         + "restricted by GSA ADP Schedule "
         + "Contract with Example Co.";

   /**
    * copy true copies; false cuts. Each new instance replaces the shared clipboard.
    */
   public CopyActions(String text, boolean copy) {
      super(text);
      cp = copy;
      if (clipboard != null && !clipboard.isDisposed()) {
         clipboard.dispose();
      }
      clipboard = new Clipboard(null);
   }

   public void run() {

      IStructuredSelection selectedRecords = getStructuredSelection();
      // The buffer must be filled before cutRecords, which stores getcopyBuffer() as the cut
      // values while the lines are still in the model.
      copyBuffer = createCopyBuffer(selectedRecords);

      if (!cp && copyBuffer != null) {
         cutRecords(selectedRecords);
      }

   }
   /**
    * Method to collect all the records, that are selected to be cut or copied and to
    * create a copy of them in the buffer
    * @param selection
    * @return Object[]
    */
   private Object[] createCopyBuffer(IStructuredSelection selection) {
      List list = selection.toList();
      Iterator it = selection.iterator();
      ArrayList copyBufferList = new ArrayList(list.size());
      Object obj = null;
     
      // If nothing is selected will return
      if (list.isEmpty()) {
         // An empty selection sets copyBuffer to null, which discards any earlier buffer.
         return null;
      }
      
      DisplayLine dLine;
      while(it.hasNext()) {
         obj = it.next();
         // Next will give us the object selected
         dLine = null;

         // In hex mode the selection holds HexRecordWrapper objects, and these are unwrapped to
         // their record.
         if (obj instanceof DisplayLine) {
            dLine = (DisplayLine) (obj);
         } else if (obj instanceof HexRecordWrapper) {
            dLine = ((HexRecordWrapper) (obj)).getRecord();
         }

         // A line whose copy throws is traced and the whole buffer is discarded, so nothing is cut.
         try {
            copyBufferList.add(dLine.copy());
         } catch (FMIParseException e) {
            UiPlugin.trace(0, this, UiPlugin.getString("error.copy.invalid"), e);
            return null;
         } catch (FMIException e) {
            UiPlugin.trace(0, this, UiPlugin.getString("error.copy.invalid"), e);
            return null;
         }
      }
      return copyBufferList.toArray();
   }

   /**
    * Method to remove the selected records from the Model
    * @param selection
    */
   private void cutRecords(IStructuredSelection selection) {
      List list = selection.toList();
      Iterator it = selection.iterator();
      
      // If nothing is selected will return
      if (list.isEmpty()) {
         return;
      }
      // Remember the first selected line for cut without selection
      Iterator itCutNoSelection = getStructuredSelection().iterator();
      objCutNoSelection = itCutNoSelection.next();

      if (objCutNoSelection instanceof DisplayLine) {
         dLineCutNoSelection = (DisplayLine) (objCutNoSelection);
      } else if (objCutNoSelection instanceof HexRecordWrapper) {
         dLineCutNoSelection = ((HexRecordWrapper) (objCutNoSelection))
               .getRecord();
      }
      inputCutNoSelection = (TemplattedData) dLineCutNoSelection.getParent();

      FMIResourceIterator dlIter = inputCutNoSelection
            .getDisplayLineIterator();
      
      // The index must be read here, while the line is still in the model.
      indexCutNoSelection = dlIter.indexOf(dLineCutNoSelection);
      valueCutNoSelection = getcopyBuffer();
      // For cutRecords
      Object obj = null;
      DisplayLine dLine = null;
      TemplattedData input;
      
      while(it.hasNext()) {
         obj = it.next();
         dLine = null;
         input = null;

         if (obj instanceof DisplayLine) {
            dLine = (DisplayLine) (obj);
         } else if (obj instanceof HexRecordWrapper) {
            dLine = ((HexRecordWrapper) (obj)).getRecord();
         }
         if (dLine != null) {
            try {
               input = (TemplattedData) dLine.getParent();
               // A failed removal is traced and the loop continues with the remaining lines.
               input.removeDisplayLine(dLine);
            } catch (FMIKeyException e) {
               UiPlugin.trace(0, this, UiPlugin.getString("error.copy.invalid"), e);
               e.printStackTrace();
            } catch (FMIModelException e) {
               UiPlugin.trace(0, this, UiPlugin.getString("error.copy.invalid"), e);
               e.printStackTrace();
            }
         }
      }
   }
   
   public static Object getObjCutNoSelection(){
      return objCutNoSelection;
   }
   public static DisplayLine getDLineCutNoSelection(){
      return dLineCutNoSelection;
   }
   public static TemplattedData getInputCutNoSelection(){
      return inputCutNoSelection;
   }
   public static int getIndexCutNoSelection(){
      return indexCutNoSelection;
   }
   public static Object[] getValueCutNoSelection(){
      return valueCutNoSelection;
   }
   public static Object[] getcopyBuffer()
   {
      return copyBuffer;
   }
   /**
    * Disables the action when an unselected set is part of the selection.
    */
   public boolean updateSelection(IStructuredSelection sel){
      IStructuredSelection selection = getStructuredSelection();
      for(Iterator it = selection.toList().iterator(); it.hasNext();)
         if (it.next() instanceof UnselectedSet)
         return false;
      return true;
   }
}
