/*
 * Builds the rows of the formatted editor's virtual table from an EditType's records and keeps
 * them as a cache, nonShadowRecords, which getIndexOf and getVisibleRecords read. getElements
 * turns each plain record into one row, or three in hex mode. It folds each run of excluded,
 * suppressed or not-selected records into one shadow line, listed only when the shadow flag or the
 * matching show flag is set. A new input drops the cache; getTableSize then rebuilds it through
 * getElements and sets the count on the viewer. Each flag setter recounts and refreshes only when
 * its value changes.
 */
package com.ibm.fmi.ui.providers.formatted;

import com.ibm.fmi.model.formatted.EditType;
import com.ibm.fmi.model.formatted.RecType;
import com.ibm.fmi.ui.data.display.DisplayLine;
import com.ibm.fmi.ui.data.display.ExcludedRecordsShadowLine;
import com.ibm.fmi.ui.data.display.HexRecordWrapper;
import com.ibm.fmi.ui.data.display.NotSelectedRecordsShadowLine;
import com.ibm.fmi.ui.data.display.ShadowLine;
import com.ibm.fmi.ui.data.display.SuppressedSetShadowLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Rows for the formatted editor tables (table and character pages). The row count and row order
 * depend on the hex and shadow flags and on the active layout.
 */
public class FMITableModeContentProvider implements IStructuredContentProvider {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010" +
	" All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	/**
	 * Set on every inputChanged call; while it is null, updateTableSize and the setters leave the
	 * table alone.
	 */
	TableViewer viewer = null;
	EditType input = null;
	/**
	 * Rows last built by getElements, hex and shadow rows included; null after a new input until
	 * getTableSize runs.
	 */
	private List<DisplayLine> nonShadowRecords = new ArrayList<DisplayLine>();
	/**
	 * Filled by the first pass in getTableSize with suppressed and not-selected lines; getElements
	 * keeps its own local list of the same name.
	 */
	private List<ShadowLine> shadowRecords = new ArrayList<ShadowLine>();
	// isShowNot, isShowSup and isShowEx list a line for each run of not-selected, suppressed or
	// excluded records also while shadow lines are hidden.
	private boolean isHex, isShadow, isShowNot, isShowSup, isShowAll, isShowEx;
	/**
	 * Changing it does not recount rows; the next getElements call applies it.
	 */
	private int activeLayout;

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		this.viewer = (TableViewer)viewer;
	
		// The cache is dropped only for a different input object, so a call with the same input
		// keeps it until getElements rebuilds it.
		if (oldInput != newInput) {
			nonShadowRecords = null;		
			input = (EditType) newInput;
		}
		if (input == null) {
			updateTableSize(0);
		} else {
			updateTableSize(getTableSize(input));
		}
	}
	
	/**
	 * Sets the table size if a virtual table
	 * @param size THe virtual table size if allowed
	 */
    public void updateTableSize(int size) {
			if (viewer != null)
				viewer.setItemCount(size);
    }
    
    /**
     * Get the number of table rows for the current display mode.
     * @param input
     * @return the number of rows, 0 if there is no input
     */
	public int getTableSize(EditType input) {
        
        if(input == null){
            return 0;
        }
        Iterator<RecType> iter = input.getRec().iterator();
        // First pass after a new input: records neither suppressed nor not-selected become
        // DisplayLines, and the others go to the shadowRecords field. This pass runs only while
        // the cache is null.
        if (nonShadowRecords == null){
		nonShadowRecords= new ArrayList<DisplayLine>();
		for (int i = 0; i < input.getRec().size(); i ++) {
			RecType rec = (RecType) iter.next();
			if (!rec.isSup() && !rec.isNot())
				nonShadowRecords.add(new DisplayLine(rec));
			else if (rec.isSup()) {
				shadowRecords.add(new SuppressedSetShadowLine(rec));
			} else if (rec.isNot()) {
				shadowRecords.add(new NotSelectedRecordsShadowLine(rec));
			}
		}

        }

		// The rows come from getElements, which also replaces the cache with them.
		if (getElements(input) != null)
			return nonShadowRecords.size();

		// These per-mode counts are reached only when getElements returns null, which for an
		// EditType input means it has no records.
		if (!isHex && isShadow)
			return input.getRec().size();

		if (isHex && isShadow) // 1 shadow line + 2 hex (1st and 2nd digits) lines
			return input.getRec().size()+nonShadowRecords.size()*2;

		if (isHex && !isShadow) // Hex and 2 hex lines for regular records
			return nonShadowRecords.size()*3;

		if (!isHex && !isShadow) // Just regular records
			return nonShadowRecords.size();
		return 0;

	}
	public void dispose() {
		
	}

	public void handleModelCleanEvent() {

	}

	public void handleModelDirtyEvent() {

	}
    /**
     * Returns 0, not -1, when there is no input; with an input, -1 means the line is not in the
     * cache.
     */
    protected int getNonShadowIndex(DisplayLine dl) {
    	if (input != null) {
    		return nonShadowRecords.indexOf(dl);
    	}
    	return 0;
    }
    
    /**
     * Maps a row object to its table index for the current mode. Returns -1 when there is no input
     * or no branch matches, such as a row that is not a DisplayLine outside hex mode.
     */
    public int getIndexOf(Object dl) {
    	if (input != null) {
    		// Regular lines
    		if (!isHex && isShadow && (dl instanceof DisplayLine)) {
    			// Here the index is the record's position in the model list, which counts every
    			// record, deleted ones included.
    			return input.getRec().indexOf(((DisplayLine)dl).getRecord());
    		}
    		
    		if (!isHex && !isShadow && (dl instanceof DisplayLine)) {
    			return nonShadowRecords.indexOf(dl);
    		}

    		if (isHex && isShadow) {
    			// The cache holds every row, hex and shadow rows included, so the position in it
    			// is the row index.
    			return nonShadowRecords.indexOf(dl);
    		}

    		if (isHex && !isShadow) {
    			// The cache holds every row, hex rows included, so the position in it is the row
    			// index.
    			return nonShadowRecords.indexOf(dl);
    		}
    	}
    	return -1;
    }

	public boolean isHex() {
		return isHex;
	}

	public void setHex(boolean isHex) {
        if (this.isHex != isHex) {
            this.isHex = isHex;

            // With an input, recounting calls getElements, so the cache is rebuilt in the new mode
            // before the refresh.
            updateTableSize(getTableSize(input));
            if (viewer != null && viewer.getTable() != null)
                viewer.refresh();
        }
	}

	public boolean isShadow() {
		return isShadow;
	}

	public boolean isShowNot() {
		return isShowNot;
	}

	public boolean isShowSup() {
		return isShowSup;
	}

	public boolean isShowAll() {
		return isShowAll;
	}

	public void setShadow(boolean isShadow) {
        if (this.isShadow != isShadow) {
            this.isShadow = isShadow;
            updateTableSize(getTableSize(input));
            if (viewer != null && viewer.getTable() != null)
                viewer.refresh();
        }
	}

	public void setShowNot(boolean isShowNot) {
        if (this.isShowNot != isShowNot) {
            this.isShowNot = isShowNot;
            updateTableSize(getTableSize(input));
            if (viewer != null && viewer.getTable() != null)
                viewer.refresh();
        }
	}

	public void setShowSup(boolean isShowSup) {
        if (this.isShowSup != isShowSup) {
            this.isShowSup = isShowSup;
            updateTableSize(getTableSize(input));
            if (viewer != null && viewer.getTable() != null)
                viewer.refresh();
        }
	}

	public void setShowEx(boolean isShowEx) {
        if (this.isShowEx != isShowEx) {
            this.isShowEx = isShowEx;
            updateTableSize(getTableSize(input));
            if (viewer != null && viewer.getTable() != null)
                viewer.refresh();
        }
	}

	public void setShowAll(boolean isShowAll) {
        if (this.isShowAll != isShowAll) {
            this.isShowAll = isShowAll;
            updateTableSize(getTableSize(input));
            if (viewer != null && viewer.getTable() != null)
                viewer.refresh();
        }
	}

	/**
	 * Rebuilds the row list in one pass over the records; an empty record list gives null without
	 * touching the cache.
	 */
	public Object[] getElements(Object input) {
		List<DisplayLine> visibleRecords = new ArrayList<DisplayLine>();
		List<ShadowLine> shadowRecords = new ArrayList<ShadowLine>();
		if(input != null && input instanceof EditType){

			List<RecType> records = ((EditType)input).getRec();
			int recs = records.size();
			if(((EditType)input).getRec().size()==0) {
				return null;
			} else {
				ListIterator<RecType> iter = records.listIterator();
				while (iter.hasNext()) {
					// rec is the record at nextIndex. Before next() is called, previousIndex
					// points at the record before it, or is -1 for the first record, which leaves
					// prevRec null.
					RecType rec = records.get(iter.nextIndex());
					int prevIndex = iter.previousIndex() != -1 ? iter.previousIndex() : -1;
					RecType prevRec = prevIndex != -1 ? records.get(iter.previousIndex()) : null;
					iter.next();
					ShadowLine line = null;
					// The else branches bind to the inner if, so a deleted record adds no row at
					// all.
					if (!rec.isDel())
					if (rec.isHidden()){
						line = new ExcludedRecordsShadowLine(rec);	
						// A new excluded line starts when there is no previous record, the
						// previous record is not hidden, or no shadow line exists yet; otherwise
						// the run is extended. For example, hidden records 4, 5 and 6 give one
						// line, with 5 and 6 merged into the line of 4.
						if (prevRec == null || prevRec == rec || !prevRec.isHidden() || !(shadowRecords.size() > 0)) {
							shadowRecords.add(line);
							if (isShadow() || isShowEx)
								visibleRecords.add(line);
							
						} else {
							ShadowLine prevline = shadowRecords.get(shadowRecords.size()-1);
							// The last shadow line can be of another kind when the previous record
							// matched but added no line, for example because it was deleted; then
							// a new line starts instead of merging.
							if (prevline instanceof ExcludedRecordsShadowLine) {	
								((ExcludedRecordsShadowLine)prevline).mergeEnd(line);
							} else {
								shadowRecords.add(line);
								if (isShadow() || isShowEx)
									visibleRecords.add(line);
							}
						}
					} else if (isSuppressed(rec)){
						// Suppression comes from the record flag or from a layout other than the
						// active one; runs merge as excluded ones do and are shown with isShadow
						// or isShowSup.
						line = new SuppressedSetShadowLine(rec);
						if (prevRec == null || prevRec == rec || !isSuppressed(prevRec) || !(shadowRecords.size() > 0)) {
							shadowRecords.add(line);
							if (isShadow() || isShowSup)
								visibleRecords.add(line);
						} else {
							ShadowLine prevline = shadowRecords.get(shadowRecords.size()-1);
							if (prevline instanceof SuppressedSetShadowLine) {	
								((SuppressedSetShadowLine)prevline).mergeEnd(line);
							} else {
								shadowRecords.add(line);
								if (isShadow() || isShowSup)
									visibleRecords.add(line);
							}
						}
						
						
					} else if (rec.isNot()) {
						line = new NotSelectedRecordsShadowLine(rec);
						if (prevRec == null || prevRec == rec || !prevRec.isNot() || !(shadowRecords.size() > 0)) {
							shadowRecords.add(line);
							// With isShowNot, the first record of a run appears as an ordinary
							// DisplayLine, and the later records merged into that run add no row.
							if (isShowNot)
								visibleRecords.add(new DisplayLine(rec));
							else if (isShadow())
								visibleRecords.add(line);
						} else {
							ShadowLine prevline = shadowRecords.get(shadowRecords.size()-1);
							if (prevline instanceof NotSelectedRecordsShadowLine) {	
								((NotSelectedRecordsShadowLine)prevline).mergeEnd(line);
							} else {
								shadowRecords.add(line);
								if (isShowNot)
									visibleRecords.add(new DisplayLine(rec));
								else if (isShadow())
									visibleRecords.add(line);
							}
						}

					} else {
						// A plain record gives one DisplayLine, or in hex mode the line followed
						// by two HexRecordWrapper rows (true, then false) that are also linked to
						// it. So 5 plain records give 15 rows in hex mode.
						if (!isHex()) {
						visibleRecords.add(new DisplayLine(rec));

						} else {
							DisplayLine dl = new DisplayLine(rec);
							visibleRecords.add(dl);
							HexRecordWrapper hexWrapper = new HexRecordWrapper(rec, true);
							dl.addHexRecordWrapper (hexWrapper);
							visibleRecords.add(hexWrapper);
							hexWrapper = new HexRecordWrapper(rec, false);
							visibleRecords.add(hexWrapper);
							dl.addHexRecordWrapper(hexWrapper);
						}
					}
				}

				// The cache now matches the table rows exactly, so a position in it is a row
				// index.
				nonShadowRecords = visibleRecords;
			}
			return visibleRecords.toArray();
		}
		else
			return null;
	}
    
	/**
	 * Records of a layout other than the active one are shown as suppressed; 0 shows every layout.
	 */
	public void setActiveLayout(int layout) {
		// Only stored; rows reflect the new value at the next getElements call.
		activeLayout = layout;
	}

	private boolean isSuppressed(RecType rec) {
		// With activeLayout 3, a record of id 5 counts as suppressed, while a record of id 3
		// counts only if its own flag is set.
		return rec.isSup() || (activeLayout != 0 && rec.getId() != activeLayout);
	}

	public List getVisibleRecords(){
		// Returns the cache list itself, not a copy; it is null once the input has been set to
		// null.
		return nonShadowRecords;
	}													

}
