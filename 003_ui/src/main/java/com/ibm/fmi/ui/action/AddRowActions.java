/*
 * Inserts a new record into the templated data model beside the selected display line. It can
 * first ask for values of the current layout's defining-object fields. An empty model gets one
 * record at index 0 with no dialog. Otherwise the selected line's display index, moved by one for
 * "add after", is the insert position. A cancelled dialog adds nothing, and model errors are
 * traced through the plug-in with a localized message.
 */
package com.ibm.fmi.ui.action;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.exception.FMIException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.model.fieldgroup.DefiningObject;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.model.fieldgroup.FieldIterator;
import com.ibm.fmi.ui.UiPlugin;
import com.ibm.fmi.ui.dialog.RecordDialog;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AddRowActions extends EditorAction {

   public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Co., "
                                         + "5724-T04, (C) Copyright Example Co. 2007 "
                                         + "All rights reserved.  "
                                         + "US Government Users Restricted Rights - "
                                         + "Use, duplication or disclosure "
                                         + "restricted by GSA ADP Schedule "
                                         + "Contract with Example Co.";
   /**
    * The label is compared with the localized ADD_RECORD_AFTER string; any other label inserts
    * before the selected line.
    */
   protected String text; // add before or add after
   /**
    * When true, run collects the layout's DefiningObject fields and prompts for their values
    * before adding.
    */
   protected boolean getDODefaults;
   protected TemplattedData model;
   
   public AddRowActions(String text, boolean getDefiningObjectDefaults, TemplattedData m) {
      super(text);
      
      this.text = text;
      this.getDODefaults = getDefiningObjectDefaults;
      this.model = m;
   }
   
   public void run() {
      
      // An empty model has no line to place the record against, so it gets one record at index 0
      // and no dialog is shown.
      if (model.numRecords() == 0){
         // special case to handle empty file
         try {
            model.addRecord(model.getCurLayout(), 0);
         } catch (FMIParseException e) {
            UiPlugin.trace(0, this, UiPlugin.getString("error.invald.add"), e);
            e.printStackTrace();
         } catch (FMIException e) {
            UiPlugin.trace(0, this, UiPlugin.getString("error.invald.add"), e);
         }
         return;
      }
      
      // find current selection
      Iterator it = getStructuredSelection().iterator();
      // Only the first selected element is used, and it must be a DisplayLine for the cast to
      // succeed.
      Object obj = it.next();
      DisplayLine line = (DisplayLine)obj;
      
      // find display line index of current line
      FMIResourceIterator dlIter = model.getDisplayLineIterator();
      
      FieldIterator fi = model.getCurLayout().getFieldIterator();
      int[] values = null;
      if (getDODefaults) {
         Vector dOs = new Vector();
         // try and get values for this
         while ( fi.hasNext() ) {
            Field field = (Field) fi.next();
            if ( field instanceof DefiningObject )
               dOs.add ( field );
         }
         // The dialog opens only if the layout has at least one DefiningObject field; otherwise
         // values stays null and the record is added without values.
         if (!dOs.isEmpty() && getDODefaults) {
            // have defining objects
            Shell shell = Display.getDefault().getActiveShell();
            RecordDialog dialog = new RecordDialog(dOs, shell);
            dialog.open();
            values = dialog.getValues();
            // A null result from the dialog means it was cancelled, and no record is added.
            if (values == null) {
               // dialog cancelled
               return;
            }
         }
      }
      int index = 0;
      try {
         index = dlIter.indexOf(line);
      
         // Example: with the selected line at display index 3, "add before" inserts at 3 and
         // pushes that line to 4, while "add after" inserts at 4.
         if (text.equals(UiPlugin.getString("ADD_RECORD_AFTER"))){
            index++;
         }
         if ( values != null )
            model.addRecord(model.getCurLayout(), values, index);
         else 
            model.addRecord(model.getCurLayout(), index);
      } catch (FMIParseException e) {
         UiPlugin.trace(0, this, UiPlugin.getString("error.invald.add"), e);
         e.printStackTrace();
      } catch (FMIException e) {
         UiPlugin.trace(0, this, UiPlugin.getString("error.invald.add"), e);
      }
   }
}
