package com.ibm.fmi.ui.providers;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.event.FMIModelDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelFieldChangeEvent;
import com.ibm.fmi.model.event.FMIModelMultiDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelWindowChangeEvent;
import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.FieldGroupArray;
import com.ibm.fmi.ui.UiPlugin;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

/**
 * 
 * ContentProvider for Table Mode Editor.
 * Also responds to model changes
 * (Only works for Lazy loading)
 */
public class FMITableModeContentProvider implements ILazyContentProvider, 
												   IFMIModelListener {	
	/** CopyRight notice */
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of Example Corp, 5724-T04, (C) Copyright Example Corp. 2007 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";  //$NON-NLS-1$
	/**
	 * input must be a templatedData object
	 */
	TableViewer viewer = null;
	TemplattedData input = null;
	private List<Record> nonShadowRecords;
	private boolean isHex;
	private boolean isShadow;
	/**
	 * Constructor
	 */
	public FMITableModeContentProvider() {
		super();
	}
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = (TableViewer) viewer;

		// Listeners and the cached record list are reset only when the input object itself
		// changes. The table size is recomputed on every call, even for the same input.
		if( oldInput != newInput ){
			nonShadowRecords = null;
			if(input != null){
				input.removeModelListener(this);
			}
			input = (TemplattedData) newInput;
			
			if(input != null){
				input.addModelListener(this);
			}
		}
		
		if(input == null){
			updateTableSize(0);
		}
		else{
			updateTableSize(getTableSize(input));
		}
	}
	/**
	 * Sets the size of the table.
	 */
	public void updateTableSize(int size) {
		if(viewer != null)
			viewer.setItemCount(size);
	}
	/**
	 * Calculates the real size of the table based on the size of the input
	 * list and the current view state (shadow/hex).
	 */
	public int getTableSize(TemplattedData input) {
		if(input == null){
			return 0;
		}
		FMIResourceIterator<DisplayLine> dlIter = input.getDisplayLineIterator();

		// Keep a list of non-shadow records to align the table properly
		if(nonShadowRecords == null){
			nonShadowRecords = new Vector<Record>();
			for(int i = 0; i < input.numDisplayLines(); i ++){
				if(dlIter.getResource(i) instanceof Record){
					nonShadowRecords.add((Record) dlIter.getResource(i));
				}
			}
		}
		
		// Row counts per mode, for 5 display lines of which 3 are records: shadow only 5; hex and
		// shadow 5 + 2*3 = 11; hex only 3*3 = 9; neither 3. In hex mode each record takes three
		// rows: the record, then its first-digit and second-digit hex rows.
		if(! isHex && isShadow) {
			return input.numDisplayLines();
		}
		else if(isHex && isShadow) {
			return input.numDisplayLines() + (nonShadowRecords.size() * 2);
		}
		else if(isHex && ! isShadow) {
			return nonShadowRecords.size() * 3;
		}
		else if(! isHex && ! isShadow) {
			return nonShadowRecords.size();
		}
		
		return 0;
	}
	
	/**
	 * Given a display line, returns the index of it (or of the first record
	 * after it) in the non-shadow list.
	 * @param dl
	 * @return
	 */
	protected int getNonShadowIndex(DisplayLine dl){
		if(input != null){
			int index;
			FMIResourceIterator<DisplayLine> dlIter = input.getDisplayLineIterator();
			
			// A shadow line maps to the next record after it in model order, which equals the
			// number of records before it. If no record follows, it maps to the end of the list.
			if(! (dl instanceof Record)){
				index = dlIter.indexOf(dl);
				// find first after it
				for(index = index + 1; index < dlIter.countResources() && ! (dl instanceof Record); index = index + 1){
					dl = (DisplayLine) dlIter.getResource(index);
				}
				if(! (dl instanceof Record)){
					// doesn't exist - return end of list
					return nonShadowRecords.size();
				}
			}
			// This gives -1 for a record not yet in nonShadowRecords. The add routines depend on
			// that value to skip past it.
			return nonShadowRecords.indexOf(dl);
		}
		// shouldn't get it..
		return 0;
	}
	
	/**
	 * Given a displayline, determine the index in the
	 * current view.  If the display line isn't in the
	 * current view, returns -1.
	 */
	public int getIndexOf(Object dl){
		int index;
		
		if(input != null){
			FMIResourceIterator<DisplayLine> dlIter = input.getDisplayLineIterator();
			if(!isHex && isShadow && (dl instanceof DisplayLine)){
				return dlIter.indexOf((DisplayLine)dl);
			}
			else if(!isHex && !isShadow && (dl instanceof Record)){
				return nonShadowRecords.indexOf(dl);
			}
			else if(isHex && isShadow){
				int hex = 0;
				if(dl instanceof HexRecordWrapper){
					hex = ((HexRecordWrapper) dl).isFirstDigit() ? 1 : 2;
					dl = ((HexRecordWrapper) dl).getRecord();
				}
				index = dlIter.indexOf((DisplayLine)dl);
				if(index == -1)return -1;
				// the record
				index = (3 * index) - 
						2 * (index - getNonShadowIndex((DisplayLine) dl))
						+ hex;
				return index;
				
			}
			else if(isHex && !isShadow){
				int hex = 0;
				if(dl instanceof HexRecordWrapper){
					hex = ((HexRecordWrapper) dl).isFirstDigit() ? 1 : 2;
					dl = ((HexRecordWrapper) dl).getRecord();
				}
				index = nonShadowRecords.indexOf(dl);
				return index == -1 ? -1 : (index * 3) + hex;
			}
		}
		return -1;
	}
	
	/**
	 * Asks the model for the object to display at a particular index,
	 * and notifies the editor model of the object.
	 */
	public void updateElement(int index) {
		int recIndex;
		UiPlugin.trace(3, this, "updating element at index " + index + " hex: " + isHex + " shadow: " + isShadow, null);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try {
			if(input == null)return;
			FMIResourceIterator<DisplayLine> dlIter = input.getDisplayLineIterator();
			if(input.numRecords() == 0
					|| dlIter.countResources() == 0 
					|| index < 0) return;
			if(! isHex && isShadow
					&& dlIter.countResources() > index) {
				viewer.replace(dlIter.getResource(index), index);		
			}
			else if(isHex && isShadow) {
				// A line at i has row i + 2n with n <= i, so its row is at most 3i. Row/3
				// therefore never passes the line that holds the row, and the loop below only
				// needs to scan forward from it.
				recIndex = (index / 3);
				DisplayLine dl = (DisplayLine) dlIter.getResource(recIndex);
				// This evaluates to recIndex + 2n, the table row of line recIndex. For example,
				// row 10 gives recIndex 3. If that line has n=1, it sits at row 5, so the scan
				// walks forward from there.
				int hexShadowIndex = index - ((2* (recIndex - getNonShadowIndex(dl))) + (index % 3));
				while(recIndex < dlIter.countResources()) {
					// if we've found the object, put it in
					if(index == hexShadowIndex) {
						viewer.replace(dlIter.getResource(recIndex), index);
						break;
					}
					if(dlIter.getResource(recIndex) instanceof Record){ 
						if(index <= hexShadowIndex + 2) {
							int hex = index - hexShadowIndex;
							
							viewer.replace(new HexRecordWrapper((Record) dlIter.getResource(recIndex), (hex == 1)), index);
							break;
						}
						// A record's two hex rows come after its own row, so the next line starts
						// 3 rows later instead of 1.
						hexShadowIndex = hexShadowIndex + 2; // for hex lines
					}
					recIndex = recIndex + 1;
					hexShadowIndex = hexShadowIndex + 1;
				}
			}
			else if(isHex && ! isShadow) {
				recIndex = (index / 3);
				// Position 0 is the record itself, 1 its first hex digit row, 2 its second.
				int pos = (index % 3);
				if(pos == 0){
					viewer.replace(nonShadowRecords.get(recIndex), index);
				}
				else{
					viewer.replace(new HexRecordWrapper(nonShadowRecords.get(recIndex),
									(pos == 1)), index);
				}
			}
			else if(! isHex && ! isShadow
					&& nonShadowRecords.size() > index) {
				viewer.replace(nonShadowRecords.get(index), index);	
			}
		}
		catch(IndexOutOfBoundsException ioe){
			UiPlugin.trace(1, this, "updating index: " + index + " isHex: " + isHex + " isShadow: " + isShadow, ioe); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	public void dispose() {
		if(input != null){
			input.removeModelListener(this);
		}
		input = null;
		nonShadowRecords = null;
	}
	/**
	 * a field has been added to the editor model.  It may create a new 
	 * display line.
	 */
	protected void doAdd(final DisplayLine dispLine) {
		// The work runs later on the UI thread, possibly after dispose, so the input is checked
		// again inside the runnable.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if(input == null)return;
				// Keep the non-shadow set in step with the model..
				FMIResourceIterator<DisplayLine> dlIter = input.getDisplayLineIterator();
				if(dispLine instanceof Record){
					int index = dlIter.indexOf(dispLine);
					if(index == -1){
						UiPlugin.trace(0, this, "Cannot find added dispLine" + dispLine + "in input!", null); //$NON-NLS-1$ //$NON-NLS-2$
					}
					else{
						// find the record immediately after this..
						if(index + 1 < dlIter.countResources()){
							DisplayLine tempDL = null;
							// increment and get next..
							int addIndex = 0;
							// The record is inserted before the next later line that maps into the
							// list, which keeps nonShadowRecords in model order. Lines mapping to
							// -1 (other records not yet added) are skipped. If none is found, the
							// record is appended.
							do{
								index = index + 1;
								tempDL = (DisplayLine) dlIter.getResource(index);
							}while((addIndex = getNonShadowIndex(tempDL)) == -1 && index < dlIter.countResources() - 1);
							// insert the record
							if(addIndex == -1){
								// insert at end
								addIndex = nonShadowRecords.size();
							}
							nonShadowRecords.add(addIndex, (Record) dispLine);
						}
						else{
							// insert at end
							nonShadowRecords.add((Record)dispLine);
						}
					}
				}
				updateTableSize(getTableSize(input));
				if(viewer != null && viewer.getTable() != null) {
					viewer.refresh();
				}
			}
		});
	}

	/**
	 * a display line has been split, notification comes back on 
	 * two different items - the original display line, and a list
	 * of new display lines.  If the original is no longer in the model,
	 * we need to remove it from the viewer.
	 */
	protected void doSplit(
		DisplayLine oldSet,
		DisplayLine[] newSets) {
		if(input == null)return;
		FMIResourceIterator<DisplayLine> dlIter = input.getDisplayLineIterator();
		// if it disappeared, remove it..
		if(dlIter.indexOf(oldSet) == -1) {
			doRemove(oldSet);
		}
		else { // otherwise update it
			doChange(oldSet);
		}
		// and add in the new one(s)
		doAddMany(newSets);
	}
	/**
	 * the set of display lines have been added, add them one by one
	 * in case this is actually an insert..
	 * 
	 * (does some optimizing to avoid lots of calls to DoAdd)
	 */
	protected void doAddMany(final DisplayLine[] recSets) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if(input == null)return;
				// Keep the non-shadow set in step with the model..
				FMIResourceIterator<DisplayLine> dlIter = input.getDisplayLineIterator();
				for (DisplayLine dispLine : recSets) {
					if(dispLine instanceof Record){
						int index = dlIter.indexOf(dispLine);
						if(index == -1){
							UiPlugin.trace(0, this, "Cannot find added dispLine" + dispLine + "in input!", null); //$NON-NLS-1$ //$NON-NLS-2$
						}
						else{
							// find the record immediately after this..
							if(index + 1 < dlIter.countResources()){
								DisplayLine tempDL = null;
								// increment and get next..
								int addIndex = 0;
								// Same placement rule as doAdd, applied to each line in array
								// order. Earlier records are already in the list when later ones
								// look for their successor.
								do{
									index = index + 1;
									tempDL = (DisplayLine) dlIter.getResource(index);
								}while((addIndex = getNonShadowIndex(tempDL)) == -1 && index < dlIter.countResources() - 1);
								// insert the record
								if(addIndex == -1){
									// insert at end
									addIndex = nonShadowRecords.size();
								}
								nonShadowRecords.add(addIndex, (Record) dispLine);
							}
							else{
								// insert at end
								nonShadowRecords.add((Record) dispLine);
							}
						}
					}
				}
				updateTableSize(getTableSize(input));
				if(viewer != null && viewer.getTable() != null) {
					viewer.refresh();		
				}
			}
		});
	}

	/**
	 * a display line has changed, are we viewing it?
	 */
	protected void doChange(final DisplayLine dispLine) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if(viewer != null && viewer.getTable() != null) {
					int index = getIndexOf(dispLine);
					if(index == -1){
						UiPlugin.trace(0, this, "Cannot find dispLine to change " + dispLine + "in input!", null); //$NON-NLS-1$ //$NON-NLS-2$
					}
					if(index != -1) {
						viewer.replace(dispLine, index);
						// In hex mode a changed record's two hex rows follow its row. Fresh
						// wrappers make them show the new contents.
						if(isHex() && dispLine instanceof Record) {
							viewer.replace(new HexRecordWrapper((Record)dispLine, true), index + 1);
							viewer.replace(new HexRecordWrapper((Record)dispLine, false), index + 2);
						}
					}
				}
			}
		});
	}
	/**
	 * A display line is being deleted.
	 */	
	protected void doRemove(final DisplayLine dispLine) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if(input == null)return;
				if(dispLine instanceof Record){
					nonShadowRecords.remove(dispLine);
				}
				updateTableSize(getTableSize(input));
				if(viewer != null && viewer.getTable() != null) {
					viewer.refresh();
					// The selection is cleared because the selected row may no longer exist or may
					// now point at a different line.
					viewer.setSelection(new StructuredSelection());
				}
			}
		});
	}
	/**
	 * remove a set of display lines...
	 */	
	protected void doRemoveMany(final DisplayLine[] recSets) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if(input == null)return;
				for (DisplayLine dl : recSets) {
					if(dl instanceof Record){
						nonShadowRecords.remove((Record)dl);
					}
				}
				updateTableSize(getTableSize(input));
				if(viewer != null && viewer.getTable() != null) {
					viewer.refresh();	
					viewer.setSelection(new StructuredSelection());
				}
			}
		});
	}
	/**
	 * Records have been moved in the editor model - just refresh
	 * the table.
	 * 
	 * @param movedSets
	 */
	protected void doMove(DisplayLine[] movedSets) {
		
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if(viewer != null && viewer.getTable() != null) {
					viewer.refresh();
				}
			}
		});
	}
	
	/**
	 * listener for FMI model events...
	 */
	public void handleFieldChangeEvent(FMIModelFieldChangeEvent event) {
		FMIResource parent;
		UiPlugin.trace(3, this, "handling Model Field Event " + event, null); //$NON-NLS-1$
		parent = event.getParent();
		if(FMIModelFieldChangeEvent.FMIFieldOperation.CHANGE.equals(event.getFieldOperation())) {
			if(parent instanceof DisplayLine) {
				doChange((DisplayLine) parent);
			}
			else if(parent instanceof FieldGroupArray 
					&& ((FieldGroupArray) parent).getParentResource() instanceof DisplayLine) {
				doChange((DisplayLine) ((FieldGroupArray) parent).getParentResource());
			}
			else {
				UiPlugin.trace(1, this, "CHANGE EVENT: " + event + " not of recognized type", null); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		else{
			// ignore add/remove events
			UiPlugin.trace(1, this, event + " not of recognized type", null); //$NON-NLS-1$
		}
	}
	/**
	 * Responds to 'single' display line change events.
	 */
	public void handleDisplayLineChangeEvent(
		FMIModelDisplayLineChangeEvent event) {
		FMIResource parent;
		UiPlugin.trace(3, this, "handling Model display line Event " + event, null); //$NON-NLS-1$
		parent = event.getParent();
		// Only events raised directly on the templated data are handled; others are dropped
		// silently.
		if(! (parent instanceof TemplattedData)) return;
		DisplayLine target = event.getChangedLine();
		if(FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.ADD.equals(event.getDisplayLineOperation())) {
			doAdd(target);
		}
		else if(FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.CHANGE.equals(event.getDisplayLineOperation())) {
			doChange(target);
		}
		else if(
			FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.REMOVE.equals(event.getDisplayLineOperation())
			|| FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.REMOVE_FROM_VIEW.equals(event.getDisplayLineOperation())){
			if(viewer != null && viewer.getTable() != null) {
				doRemove(target);
			}
		}
		else{
			UiPlugin.trace(1, this, event + " not of recognized type", null); //$NON-NLS-1$
		}
	}
	/**
	 * Responds to display line multi-change events 
	 */
	public void handleMultiDisplayLineChangeEvent(
		FMIModelMultiDisplayLineChangeEvent event) {
		FMIResource parent;
		UiPlugin.trace(3, this, "handling Model display line multi Event " + event, null); //$NON-NLS-1$
		parent = event.getParent();
		if(! (parent instanceof TemplattedData)) return;
		
		// check the removed
		if(event.getRemovedFromView() != null){
			doRemoveMany(event.getRemovedFromView());
		}
		if(event.getNewlyVisible() != null){
			doAddMany(event.getNewlyVisible());
		}
		if(event.getChangedRecords() != null){
			for (DisplayLine dL : event.getChangedRecords()) {
				doChange(dL);
			}
		}
		if(event.getMoved() != null) {
			doMove(event.getMoved());
		}
	}
	/**
	 * clean/dirty events..  Nothing to do right now.
	 */
	public void handleModelCleanEvent() {
	}
	public void handleModelDirtyEvent() {
	}
	/**
	 * @return true if hex is being shown
	 */
	public boolean isHex() {
		return isHex;
	}
	/**
	 * @param isHex Set to true to show hex part of records
	 */
	public void setHex(boolean isHex) {
		if(this.isHex != isHex) {
			this.isHex = isHex;
			// The item count is set before refresh, so the lazy viewer requests rows in the new
			// layout.
			updateTableSize(getTableSize(input));
			
			if(viewer != null && viewer.getTable() != null) {
				viewer.refresh();
			}
		}
	}
	/**
	 * @return true, if shadow lines are being shown.
	 */
	public boolean isShadow() {
		return isShadow;
	}
	/**
	 * @param isShadow Set to true to show shadow lines.
	 */
	public void setShadow(boolean isShadow) {
		if(this.isShadow != isShadow){
			this.isShadow = isShadow;
			// The item count is set before refresh, so the lazy viewer requests rows in the new
			// layout.
			updateTableSize(getTableSize(input));
			
			if(viewer != null && viewer.getTable() != null) {
				viewer.refresh();
			}
		}
	} 
	
	public void handleModelWindowChangeEvent(FMIModelWindowChangeEvent event) throws FMIModelException{
		//ignore
	}
}
