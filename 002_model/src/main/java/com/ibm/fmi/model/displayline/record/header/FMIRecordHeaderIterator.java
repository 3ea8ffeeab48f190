package com.ibm.fmi.model.displayline.record.header;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.HiddenSet;
import com.ibm.fmi.model.displayline.shadowline.PlaceholderHiddenSet;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Iterator for record headers. Constructor positions iterator at provided offset
 * The offset is starts at relative index of 0 for the first record.
 * 
 */
public class FMIRecordHeaderIterator implements Iterator<IRecordHeaderContainer> {
   /**
    * Yields Records and PlaceholderHiddenSets directly and steps into each HiddenSet record by
    * record. Any other display line makes next or previous return null.
    */
   public final static String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T07, Copyright Example Vendor 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor"; //$NON-NLS-1$

   /**
    * recordIterator is non-null only while positioned inside a HiddenSet.
    */
   public ListIterator<DisplayLine> displayLineIterator;
   public FMIResourceIterator<Record> recordIterator;

   public FMIRecordHeaderIterator(List<DisplayLine> displayLines) throws FMIModelException {
      displayLineIterator = displayLines.listIterator();
      recordIterator = null; // initialization for first or last record
      findFirstRecord(displayLines);
   }

   public FMIRecordHeaderIterator(Record record, List<DisplayLine> displayLines) throws FMIModelException {
      displayLineIterator = displayLines.listIterator();
      recordIterator = null; // initialization for first or last record
     findRecord(record, displayLines);
   }
   
   /**
    * The offset counts display lines, not records, so a HiddenSet counts as one. An offset past
    * the end leaves the iterator at the end.
    */
   public FMIRecordHeaderIterator(int offset, List<DisplayLine> displayLines) {
      displayLineIterator = displayLines.listIterator();
      recordIterator = null; // initialization for first or last record
     findRecord(offset, displayLines);
   }

   /**
    * Find record header at absolute index provided.
    * Positions the iterator at the requested position. 
    * A subsequent next call returns the record at position index.
    * 
    * @param offset
    */
   private void findRecord(int offset, List<DisplayLine> displayLines) {
      // Find the record
      for(int curIndex = 0; displayLineIterator.hasNext() && curIndex < offset; curIndex++) {
         displayLineIterator.next();
      }
   }

   /**
    * Initialize iterator for first record
    * 
    * @param displayLines
    */
   private void findFirstRecord(List<DisplayLine> displayLines) throws FMIModelException {
      // Find the first record
      boolean lineFound = false;

      while (displayLineIterator.hasNext()) {
         DisplayLine cur = displayLineIterator.next();
         if (cur instanceof Record || cur instanceof PlaceholderHiddenSet) {
            lineFound = true;
            break;
         } else if (cur instanceof HiddenSet) {
            // displayLineIterator stays past the HiddenSet and the fresh recordIterator sits
            // before its first record, so next() returns that record.
            recordIterator = ((HiddenSet) cur).getRecordIterator();
            lineFound = true;
            break;
         }
      }
      
      // Did not find a record to iterate over, so throw exception
      if (lineFound == false) {
         throw new FMIModelException(Messages.getString("FMIRecordHeaderIterator.Error.RecNotFound"));

      }

      // If it wasn't a HiddenSet, step the iterator back so that the
      // ListIterator is correctly positioned for a subsequent next() call. 
      if (recordIterator == null){
         // Undoes the next() above so that the following next() returns the found line itself.
         if (displayLineIterator.hasPrevious()){
            displayLineIterator.previous();
         } else {
            displayLineIterator = displayLines.listIterator();
         }
      }
   }
   
   /**
    * Initialize iterator at the given record
    * 
    * @param record
    * @param displayLines
    */
   private void findRecord(Record record, List<DisplayLine> displayLines) throws FMIModelException {
      // Find the record
      boolean lineFound = false;

      while (displayLineIterator.hasNext()) {
         DisplayLine cur = displayLineIterator.next();
         if (cur instanceof Record) {
            if (cur == record){
               lineFound = true; 
               break;
            }
         } else if (cur instanceof HiddenSet) {
            // On a match, recordIterator is left just before the record and displayLineIterator
            // just past the HiddenSet.
            if (findRecordInHiddenSet(record, (HiddenSet) cur)) {
               lineFound = true;
               break;
            }
         }
      }
      
      // Did not find a record to iterate over, so throw exception
      if (lineFound == false) {
         throw new FMIModelException(Messages.getString("FMIRecordHeaderIterator.Error.RecNotFound"));

      }

      // If it wasn't a HiddenSet, step the iterator back so that the
      // ListIterator is correctly positioned for a subsequent next() call. 
      if (recordIterator == null){
         if (displayLineIterator.hasPrevious()){
            displayLineIterator.previous();
         } else {
            displayLineIterator = displayLines.listIterator();
         }
      }
   }
   
   private boolean findRecordInHiddenSet(Record record, HiddenSet hiddenSet) {
      recordIterator = hiddenSet.getRecordIterator();
      while(recordIterator.hasNext()){
         Record curRecord = recordIterator.next();
         if (curRecord == record){
            // position iterator back to initial position
            if (recordIterator.hasPrevious()){
               recordIterator.previous();
            } else {
               recordIterator = hiddenSet.getRecordIterator();
            }
            return true;
         }
      }
      // Cleared so the step-back in findRecord treats this as no HiddenSet.
      recordIterator = null;
      return false;
   }
   
   public boolean hasPrevious() {
      // True when either iterator can move, yet previous() may still return null for lines that
      // are not records.
      // Inside a HiddenSet the line iterator stands just past the set, so the set itself is not
      // counted.
      if (recordIterator != null && recordIterator.hasPrevious()) {
         return true;
      }
      if (displayLineIterator == null) {
         return false;
      }
      return recordIterator != null ? displayLineIterator.previousIndex() > 0 : displayLineIterator.hasPrevious();
   }

   
   @Override
   public boolean hasNext() {
      if ((recordIterator != null && recordIterator.hasNext())
            || (displayLineIterator != null && displayLineIterator.hasNext())){
         return true;
      }
      return false;
   }

   public IRecordHeaderContainer previous() {
      IRecordHeaderContainer previous = null;
      
      // An exhausted record iterator is dropped so the step falls through to the display lines.
      if ((recordIterator != null) && (recordIterator.hasPrevious() == false)) {
         recordIterator = null;
         // Step back over the HiddenSet just left so it is not entered again.
         displayLineIterator.previous();
      }
      
      if ((recordIterator != null) && (recordIterator.hasPrevious())) {
         previous =  (IRecordHeaderContainer) recordIterator.previous();
      }
      else if ((displayLineIterator != null) && (displayLineIterator.hasPrevious())) {
         DisplayLine prevDL = (DisplayLine) displayLineIterator.previous();
         if ((prevDL instanceof Record) || (prevDL instanceof PlaceholderHiddenSet)) {
            previous = (IRecordHeaderContainer) prevDL; 
         }
         else if (prevDL instanceof HiddenSet) {
            recordIterator = ((HiddenSet) prevDL).getRecordIterator();
            // Keep displayLineIterator just past the HiddenSet while inside it.
            displayLineIterator.next();
            // Run to the end so previous() yields the set's last record.
            while(recordIterator.hasNext())
               recordIterator.next();
            previous =  (IRecordHeaderContainer) recordIterator.previous();
         }
      }
      return previous;
   }
   
   @Override
   public IRecordHeaderContainer next() {
      IRecordHeaderContainer next = null;
      
      if ((recordIterator != null) && (recordIterator.hasNext() == false)) {
         recordIterator = null;
      }
      
      if ((recordIterator != null) && (recordIterator.hasNext())) {
         next =  (IRecordHeaderContainer) recordIterator.next();
      }
      else if ((displayLineIterator != null) && (displayLineIterator.hasNext())) {
         DisplayLine nextDL = (DisplayLine) displayLineIterator.next();
         if ((nextDL instanceof Record) || (nextDL instanceof PlaceholderHiddenSet)) {
            next = (IRecordHeaderContainer) nextDL; 
         }
         else if (nextDL instanceof HiddenSet) {
            recordIterator = ((HiddenSet) nextDL).getRecordIterator();
            next =  (IRecordHeaderContainer) recordIterator.next();
         }
      }
      return next;
   }

   /**
    * Removal is not supported and calls are ignored.
    */
   @Override
   public void remove() {
   }
}
