package com.ibm.fmi.model.displayline;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.shadowline.HiddenSet;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Used to iterate over the display lines of the display model and return all
 * real records that are found in the shadow line containers. The iterator
 * will only iterate once.
 */
public class FMIDisplayLineRecordIterator implements Iterator<Record> {

	public ListIterator<DisplayLine> displayLineIterator;
	public FMIResourceIterator<Record> recordIterator;
	public Record next;

	
	/**
	 * Throws if the list holds no Record or HiddenSet, so an empty list is rejected.
	 */
	public FMIDisplayLineRecordIterator(List<DisplayLine>  displayLines) throws FMIModelException {
		displayLineIterator = displayLines.listIterator();
		recordIterator = null;
		next = null;
		findFirstRecord(displayLines);
	}
	
	/**
	 * Display lines that are neither Record nor HiddenSet are skipped. For a HiddenSet, its first
	 * record becomes the pending one.
	 */
	private void findFirstRecord(List<DisplayLine>  displayLines) throws FMIModelException {
		while (displayLineIterator.hasNext()) {
			DisplayLine cur = displayLineIterator.next();
			
			// here's a real record - we can wrap right up.
			if (cur instanceof Record) {
				next = (Record)cur;
				break;
			} else if (cur instanceof HiddenSet) {
				// we found a shadow line... get the container, use the container's iterator to grab the first record.
				recordIterator = ((HiddenSet)cur).getRecordIterator();
				next = recordIterator.next();
				break;
			}
		} // end while
		if (next == null)
			throw new FMIModelException("Could not find record in model");
		
	} // end find first record
	
	
	public boolean hasNext() {
		if (next != null)
			return true;
		return false;
		
	} // end hasNext
	
	
	public Record next() {
		// One record is always fetched ahead. This returns the pending one and looks up its
		// successor before returning.
		Record toReturn = next;
		next = null;
		// little tick tock to get the instructions for the first element out before we search for the next
		
		if (recordIterator != null && !recordIterator.hasNext())
			recordIterator = null;
		
		// The current hidden set is drained before any later display line is read.
		if (recordIterator != null && recordIterator.hasNext()) {
			next = recordIterator.next();
		} else if (displayLineIterator != null && displayLineIterator.hasNext()){
			DisplayLine nextDL = displayLineIterator.next();
			// Non-record lines are skipped. At the end of the list next stays null, so hasNext
			// turns false.
			while (next == null) {
				if (nextDL instanceof Record) {
					next = (Record)nextDL;
					continue;
				} else 
					if (nextDL instanceof HiddenSet) {
						// we found a shadow line... get the container, use the container's iterator to grab the first record.
						recordIterator = ((HiddenSet)nextDL).getRecordIterator();
						next = recordIterator.next();
						continue;
					}
				
				if (!displayLineIterator.hasNext())
					break;
				nextDL = displayLineIterator.next();
			} // end while null
		}
			
		
		// Past the last record this returns null instead of throwing.
		return toReturn;
		
	} // end next()
	
	public void remove() {
		//unsupported - intentionally empty
	}
}
