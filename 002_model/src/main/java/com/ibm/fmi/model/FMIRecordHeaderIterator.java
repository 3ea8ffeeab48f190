package com.ibm.fmi.model;

import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.shadowline.HiddenSet;
import com.ibm.fmi.model.shadowline.PlaceholderHiddenSet;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Returns Records and PlaceholderHiddenSets as single items, and the records inside other
 * HiddenSets one by one, in either direction. No look-ahead is kept: the cursor sits just before
 * the item next() will return.
 */
public class FMIRecordHeaderIterator implements Iterator<IRecordHeaderContainer> {

	public ListIterator<DisplayLine> displayLineIterator;
	public FMIResourceIterator<Record> recordIterator;

	
	/**
	 * Positioned before the first header. Throws if there is none.
	 */
	public FMIRecordHeaderIterator(List<DisplayLine>  displayLines) throws FMIModelException {
		
		displayLineIterator = displayLines.listIterator();
		
		recordIterator = null;
		findFirstRecord(displayLines);
	}
	
	
	/**
	 * Positioned so that next() returns r. Throws if r is not in the list or in any hidden set.
	 */
	public FMIRecordHeaderIterator(Record r, List<DisplayLine>  displayLines) throws FMIModelException {
		
		displayLineIterator = displayLines.listIterator();
		
		recordIterator = null;
		findRecord(r, displayLines);
	}
	
	
	
	/**
	 * Skips index display lines, not records, so a hidden set counts as one. An index past the end
	 * stops at the end without error.
	 */
	public FMIRecordHeaderIterator(int index, List<DisplayLine>  displayLines) {
		
		displayLineIterator = displayLines.listIterator();
		
		recordIterator = null;
		findRecord(index, displayLines);
	}
	
	
	// advances the display line iterator by index positions
	private void findRecord(int index, List<DisplayLine> displayLines) {
		int curIndex = 0;
		
		while (displayLineIterator.hasNext() && curIndex < index) {
			displayLineIterator.next();
			curIndex++;
		}
	}
	
	
	
	
	private void findFirstRecord(List<DisplayLine>  displayLines) throws FMIModelException {
		boolean lineFound = false;
		while (displayLineIterator.hasNext()) {
			DisplayLine cur = displayLineIterator.next();
			
			// here's a real record - we can wrap right up.
			if (cur instanceof Record || cur instanceof PlaceholderHiddenSet) {
				lineFound = true;
				break;
			} else if (cur instanceof HiddenSet) {
				// we found a shadow line... get the container, use the container's iterator to grab the first record.
				recordIterator = ((HiddenSet)cur).getRecordIterator();
				// The display cursor is already past the set, so next() reads the set's records
				// through recordIterator first.
				lineFound = true;
				break;
			}
		} // end while
		if (!lineFound)
			throw new FMIModelException("Could not find record in model");
		
		// For a whole line, step back so next() returns it. With no previous element, restart at
		// the list head.
		if (recordIterator == null) {
			if (displayLineIterator.hasPrevious())
				displayLineIterator.previous();
			else
				displayLineIterator = displayLines.listIterator();
		}
		
	} // end find first record
	
	
	
	private void findRecord(Record r, List<DisplayLine> displayLines) throws FMIModelException {
		boolean lineFound = false;
		while (displayLineIterator.hasNext()) {
			DisplayLine cur = displayLineIterator.next();
			
			// here's a real record - we can wrap right up.
			if (cur instanceof Record && cur == r ||
				cur instanceof HiddenSet && findRecordInHiddenSet(r, (HiddenSet)cur)) {
					lineFound = true;
					break;
			}
		} // end while
		if (!lineFound)
			throw new FMIModelException("Could not find record in model");
		
		if (recordIterator == null) {
			// if we have no prev - then we need to reset displayLines iterator.
			if (displayLineIterator.hasPrevious())
				displayLineIterator.previous();
			else
				displayLineIterator = displayLines.listIterator();
		}
		
		
	} // end find record
	
	
	
	private boolean findRecordInHiddenSet(Record r, HiddenSet h) {
		recordIterator = h.getRecordIterator();
		Record curRecord;
		while (recordIterator.hasNext()) {
			curRecord = recordIterator.next();
			
			if (curRecord == r) {
				// Step back so the next call to next() returns r.
				if (recordIterator.hasPrevious())
					recordIterator.previous();
				else recordIterator= h.getRecordIterator();
				return true;
			}
		}
		// Cleared on a miss, so recordIterator is non-null only for the set that holds r.
		recordIterator = null;
		return false;
	}
	
	
	public boolean hasPrevious() {
		// True if either the record level or the display line level can still move back.
		if ((recordIterator != null && recordIterator.hasPrevious()) || 
			(displayLineIterator != null && displayLineIterator.hasPrevious()))
			return true;
		return false;
	}
	
	
	public boolean hasNext() {
		if ((recordIterator != null && recordIterator.hasNext()) || 
			(displayLineIterator != null && displayLineIterator.hasNext()))
			return true;
		return false;
		
	} // end hasNext
	
	
	public IRecordHeaderContainer previous() {
		IRecordHeaderContainer previous = null;
		
		
		// An exhausted hidden set is dropped so the step moves to the display line level.
		if (recordIterator != null && !recordIterator.hasPrevious()) {
			recordIterator = null;
			// The display cursor sits past the set just left; step back over it.
			if (displayLineIterator != null && displayLineIterator.hasPrevious())
				displayLineIterator.previous();
		}
		
		if (recordIterator != null && recordIterator.hasPrevious()) {
			previous = recordIterator.previous();
			
		} else if (displayLineIterator != null && displayLineIterator.hasPrevious()){
			
			DisplayLine prevDL = displayLineIterator.previous();
			
			if (prevDL instanceof Record ||
				prevDL instanceof PlaceholderHiddenSet) {
				previous = (IRecordHeaderContainer)prevDL;
			} else 
				if (prevDL instanceof HiddenSet) {
					// turn to the last element of the shadow line iterator
					recordIterator = ((HiddenSet)prevDL).getRecordIterator();
					// Run to the end so previous() yields the set's last record.
					while (recordIterator.hasNext())
						recordIterator.next();
					// Keep the display cursor past the set, as next() leaves it.
					displayLineIterator.next();
					
					previous = recordIterator.previous();
				}
	
		}
		
		// Null at the start, or when the previous line is of any other type; such lines are not
		// skipped.
		return previous;
		
		
	} // end previous()
	
	
	
	public IRecordHeaderContainer next() {
		IRecordHeaderContainer next = null;
		// little tick tock to get the instructions for the first element out before we search for the next
		
		if (recordIterator != null && !recordIterator.hasNext())
			recordIterator = null;
		
		if (recordIterator != null && recordIterator.hasNext()) {
			next = recordIterator.next();
		} else if (displayLineIterator != null && displayLineIterator.hasNext()){
			DisplayLine nextDL = displayLineIterator.next();
			if (nextDL instanceof Record ||
				nextDL instanceof PlaceholderHiddenSet) {
				next = (IRecordHeaderContainer)nextDL;
			} else 
			if (nextDL instanceof HiddenSet) {
				// we found a shadow line... get the container, use the container's iterator to grab the first record.
				recordIterator = ((HiddenSet)nextDL).getRecordIterator();
				next = recordIterator.next();
			}
		}
		// Null at the end, or for display lines of other types, which are not skipped.
		return next;
	}
	
	public void remove() {
		//unsupported - intentionally blank
	}
}
