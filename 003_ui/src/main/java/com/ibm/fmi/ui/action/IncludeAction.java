package com.ibm.fmi.ui.action;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.ExcludedSet;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.editors.FileManagerIntegrationEditor;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;

/**
 * Action called when there are records in a File that are not being displayed 
 * the action will display a dialog of those excluded records and then allow 
 * user to precipitate an include action on the excluded records
 */
public class IncludeAction extends EditorAction {

   protected FileManagerIntegrationEditor editor;

   public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Co., "
                                         + "5724-T04, (C) Copyright Example Co. 2007 "
                                         + "All rights reserved.  "
                                         + "US Government Users Restricted Rights - "
                                         + "Use, duplication or disclosure "
                                         + "restricted by GSA ADP Schedule "
                                         + "Contract with Example Co.";

   /**
    * Constructor for IncludeAction
    * @param text
    * @param editor
    */
   public IncludeAction(String text, 
                        FileManagerIntegrationEditor editor) {

      super(text);
      this.editor = editor;

   }

   /*
    * (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   public void run() {
      
      Shell shell = Display.getDefault().getActiveShell();     

      // Determine the current selected Objects.
      
      Vector records = new Vector();
      // Reads the editor's selection, not the one this action tracks.
      List listedItem = editor.getStructuredSelection().toList();
      
      for (Iterator it = listedItem.iterator(); it.hasNext();) {
         
         Object line = it.next();
         
         // Only ExcludedSet elements contribute. The records of several sets are merged into one
         // list.
         if (line instanceof ExcludedSet){
            ExcludedSet es = (ExcludedSet)line;
            
            // create an array of records for all the elements in the 
            // excluded set.
            FMIResourceIterator ri = es.getRecordIterator();
            while (ri.hasNext()) {
               Record r = (Record)ri.next();
               records.add(r);
            }
         }
      }
      // When the selection holds no excluded records, no dialog is shown.
      if (records.isEmpty())
         return;
      
      // The records vector is the dialog's input. The content provider receives it through
      // inputChanged and lists its elements.
      ListSelectionDialog selectDialog =  new ListSelectionDialog(shell, records,
         // using a Anonymous IStructuredContentProvider as this class
         // needs a specific version to display the records vector
         new IStructuredContentProvider() {
            Vector records;
            
            public Object[] getElements(Object inputElement) {
               // Before any input has been set there is nothing to list.
               if (records == null)
                  return null;
               return records.toArray();
            }

            public void dispose() {
               // nothing to do on dispose
               
            }

            public void inputChanged(Viewer viewer, Object oldInput,
                  Object newInput) {
               this.records = (Vector)newInput;               
            }
         },
         // Anonymous localLabelProvider to display getText values for field's
         // in the records
         new LabelProvider() {
            
            @Override
            /**
             * Overrides LabelProvider.getText() to go through the record's 
             * fields that are not empty and displays their get ascii strings 
             * in a line
             * @return String value of the fields in the record.
             */
            public String getText(Object element) {
               // The label joins the record's non-empty display fields. Each field is padded to
               // its maximum ASCII width and followed by a space, so a width of 5 turns "AB" into
               // "AB   " plus " ".
               if ( element instanceof Record ) {
                  Record rec = (Record) element;
                  String ret = "";
                  Field [] displayFields = rec.getDisplayFields();
                  for (Field field : displayFields)
                     if ( !field.isEmpty()) {
                        // pad the field's text value to its width and append a space to it.
                        String ascii = field.getAsciiStr();
                        for ( int j = ascii.length(); j < field.getMaxAsciiWidth(); j++ )
                           ascii += " ";
                        ret += ascii + " ";
                     }                   
                  return ret;
               }
               else 
                  return super.getText(element);
               
            }
         }, UiPlugin.getString("Dialog.excluded.msg"));
         
      selectDialog.open();
      // getResult is null when the dialog is cancelled, and then nothing is made visible.
      Object[] selected = selectDialog.getResult();
         
      /**
       * iterate through the return object's from the select dialog
       * and make the selected items visible in the fmi record display
       */
      if (selected != null) {
         for (Object obj : selected)
            try {
               editor.getActiveModel().makeRecordVisible((Record)obj);
            } catch (FMIModelException e) {
               UiPlugin.trace(0, this, UiPlugin.getString("error.include"), e);
            }
      }
         
      // The selection is cleared after the records are made visible.
      selectDialog.close();
      editor.deselectAll();

   }
   
   /**
    * Enables the action when any selected object is an excluded set.
    */
   public boolean updateSelection(IStructuredSelection sel){
      // The parameter is ignored. The action is enabled when any selected element is an
      // ExcludedSet.
      IStructuredSelection selection = getStructuredSelection();
      for(Iterator it = selection.toList().iterator(); it.hasNext();) {
         if (it.next() instanceof ExcludedSet)
            return true;
      }
      return false;
   }

}
