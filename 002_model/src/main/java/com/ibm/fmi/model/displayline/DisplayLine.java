package com.ibm.fmi.model.displayline;

import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.displayline.record.header.RecordHeader;
import com.ibm.fmi.model.event.FMIModelDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelFieldChangeEvent;
import com.ibm.fmi.model.event.FMIModelMultiDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;

import java.util.List;

/**
 * A Display Line represents a line of records on the screen. These
 * display line objects may be individual records, or records grouped together
 * by position on display.
 */
public abstract class DisplayLine extends FMIResource implements IFMIModelListener {
	/**
	 * Common message text available to subclasses.
	 */
	protected final String INTERNAL_ERROR = "Internal Error";


	/**
	 * Container of this line. setParent only stores the reference and registers no listener, so
	 * event wiring has to be done separately.
	 */
	protected FMIResource parent;
	
	/**
	 * Layout the records of this line are expected to follow. changeLayout returns a list because
	 * one line may become several.
	 */
	protected RecordLayout layout;
	
	/**
	 * Change this display line to display records that are expected to have layout defined by 
	 * the parameter.
	 * 
	 * @param newLayout
	 * @throws FMIModelException 
	 */
	public abstract List<DisplayLine> changeLayout(RecordLayout newLayout) throws FMIModelException;

	/**
	 * Declares parse, conversion, key and model failures, so callers must handle all four.
	 */
	public abstract DisplayLine copy() throws  FMIParseException, FMIConversionException, FMIKeyException, FMIModelException;
	
	
	/**
	 * This display line will attempt (it is assumed that correct checks have already
	 * been performed) to merge with the item that has been described by its parameter.
	 * The parameter cannot be changed - it is merged with this line.
	 * 
	 * @param DisplayLine d
	 * @return returns true if merge was successful
	 */
	public abstract boolean mergeBeginning(DisplayLine d);
	
	/**
	 * This display line will attempt (it is assumed that correct checks have already
	 * been performed) to merge with the item that has been described by its parameter.
	 * The parameter cannot be changed - it is merged with this line.
	 * 
	 * @param DisplayLine d
	 * @return returns true if merge was successful
	 */
	public abstract boolean mergeEnd(DisplayLine d);
	
	/**
	 * All subclasses must be HIGHLY aware of the abilities of other members in the hierarchy and
	 * can only retrieve things from their own fields. The proper usage of this call is first
	 * to make an additional split call and then fill it into a blank.
	 * 
	 * This call will be required by the display model to assist with splitting display line objects
	 * into ones that can or cannot be merged. IMPORTANT: merges always take place on ACTUAL display lines,
	 * so if this object is a hidden set, its removal from the display model will need to be compensated 
	 * by the calling agent by splicing the hidden set's records into the display model.
	 *
	 * @return
	 */
	public abstract boolean canSplit();
	
	/**
	 * Designed typically to split off the record(s) that occur at the beginning of a group
	 * of display lines - this DisplayLine object, after split occurs, should still be at its
	 * original location in the display model.
	 * 
	 * Implementing agent is responsible for fixing logical and actual display ID's.
	 * @return returns a new DisplayLine object that represents the results of the split. 
	 */
	public abstract DisplayLine splitOffBeginning() throws FMIModelException;
	
	/**
	 * Designed typically to split off the record(s) that occur at the end of a group
	 * of display lines - this DisplayLine object, after split occurs, should still be at its
	 * original location in the display model.
	 * 
	 * Implementing agent is responsible for fixing logical and actual display ID's.
	 * @return returns a new DisplayLine object that represents the results of the split. 
	 */
	public abstract DisplayLine splitOffEnd() throws FMIModelException;

	
	/**
	 * Designed typically to split off the record(s) that occur at the beginning of a group
	 * of display lines - this DisplayLine object, after split occurs, should still be at its
	 * original location in the display model.
	 * 
	 * Implementing agent is responsible for fixing logical and actual display ID's.
	 * @return returns a new DisplayLine object that represents the results of the split. 
	 */
	public abstract DisplayLine splitOffBeginning(int dispId) throws FMIModelException;
	
	/**
	 * Designed typically to split off the record(s) that occur at the end of a group
	 * of display lines - this DisplayLine object, after split occurs, should still be at its
	 * original location in the display model.
	 * 
	 * Implementing agent is responsible for fixing logical and actual display ID's.
	 * @return returns a new DisplayLine object that represents the results of the split. 
	 */
	public abstract DisplayLine splitOffEnd(int dispId) throws FMIModelException;
	
	
	/**
	 * These agents are merely listeners and will pass on any events that propagate up to them
	 * to their listeners (thus expanding their audience).
	 * @param event
	 */
	public void  handleFieldChangeEvent(FMIModelFieldChangeEvent event) throws FMIModelException {
		
			// The same event object is re-fired to this line's own listeners with no filtering, so
			// every event from a child reaches everyone listening above.
			this.fireModelFieldChangeEvent(event);
	}
	
	public void  handleDisplayLineChangeEvent(FMIModelDisplayLineChangeEvent event) throws FMIModelException  {
		// Forwarded unchanged, as for field events.
		this.fireModelDisplayLineChangeEvent(event);
	}
	
	public void  handleMultiDisplayLineChangeEvent(FMIModelMultiDisplayLineChangeEvent event) throws FMIModelException   {
		// Forwarded unchanged, as for field events.
		this.fireModelMultiDisplayLineChangeEvent(event);
	}
	
	public void handleModelDirtyEvent() {
		// Forwarded, as for field events.
		this.fireModelDirtyEvent();
	}

	public void handleModelCleanEvent() {
		this.fireModelCleanEvent();
	}

	public FMIResource getParent() {
		return parent;
	}
	
	public void setParent(FMIResource par) {
		parent = par;
	}
	
	public abstract RecordLayout getLayout();
	
	/**
	 * EBCDIC bytes of everything this line holds.
	 */
	public abstract byte[] getFullEbcdic();
	/**
	 * The record iterators in this package call this on HiddenSet lines to reach the records
	 * inside them.
	 */
	public abstract FMIResourceIterator<Record> getRecordIterator();
	public abstract boolean containsDuplicateKey();

	/**
	 * Indexes of the records in the host data set that this line spans.
	 */
	public abstract int getHighRemoteRecordIndex();
	public abstract int getLowRemoteRecordIndex();

	/**
	 * Records this line stands for, and records it holds itself.
	 */
	public abstract long getNumRecordsRepresented();
	public abstract long getNumRecordsContained();

	/**
	 * Whether this line must be shown again when its window is reloaded from the host.
	 */
	public abstract boolean forceRestoreOnReload();

	public abstract RecordHeader getTopRecordHeader();
	public abstract RecordHeader getBottomRecordHeader();
}
