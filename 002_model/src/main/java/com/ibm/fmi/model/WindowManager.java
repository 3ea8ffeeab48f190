package com.ibm.fmi.model;

import com.ibm.fmi.client.FMIClientDisconnectedException;
import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FileUtilities;
import com.ibm.fmi.client.SearchResult;
import com.ibm.fmi.model.displayline.BlindPlaceholder;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.Placeholder;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.record.RecordComparator;
import com.ibm.fmi.model.displayline.record.header.RecordHeader;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Keeps a window of display lines from the remote dataset. Records scrolled out of it are held as
 * placeholders above and below, and the local indexes move by the records those placeholders
 * represent.
 */
public class WindowManager {

	
	/**
	 * The split headers stay null unless the line was split. Callers then fall back to the whole
	 * line's headers.
	 */
	private class RemoveDisplayLineResults { 
		Placeholder placeholder;
		boolean removeLine;
		int numRecordsRemoved;
		RecordHeader topSplitHeader;
		RecordHeader bottomSplitHeader;
		
		public RemoveDisplayLineResults() { 
			topSplitHeader = null;
			bottomSplitHeader = null;
		}
	}
	/**
	 * removeLines lists only whole lines to drop from the model. The placeholder also counts
	 * records split off lines that stay.
	 */
	private class StepRemoveResults {
		List<DisplayLine> removeLines;
		Placeholder placeholder;
	}
	
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010" + 
		" All rights reserved." + 
		"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " + 
		"Schedule Contract with Example Corp.";
/**
 * totalRemoteRecords holds this value until setNumRemoteRecords is called. stepDown skips its
 * end-of-dataset clamp while it does.
 */
public static final int UNKNOWN_NUM_RECORDS = -82;

	
	// List of placeholders.
	// These placeholders represent the spaces where things were removed to
	// keep the size of the data in the viewport equal to the window size.
	// Each placeholder represents one step worth of records
	// Which means that none, one or a list of placeholders will exist.
	private List<Placeholder> placeholdersAbove;
	private List<Placeholder> placeholdersBelow;

	// position of the data that has just been read from the remote dataset
	// this includes records that were read from the local file.
	// It starts at 0 which refers to the first record in the dataset.
	private int remoteDatasetPosition;

	// boolean flag indicates if the application is currently connected to
	// the remote data store
	private boolean connectedToFM;


	// variables for holding the current indexes of the data that appears in the browser
	private int topLocalIndex;
	private int bottomLocalIndex;
	private int topRemoteIndex;
	private int bottomRemoteIndex;
	private int numShadowLines;
	// total number of records in the remote dataset
	private int totalRemoteRecords;

	private TemplattedData model;
	private RecordHeader previousHeader;

	/*
	 * constructor that initializes the start indexes for viewport navigation.
	 * topLocalIndex - the local index all the way at the top of the browser
	 * topRemoteIndex - the remote index all the way at the top of the browser
	 * The bottom indexes automatically start at (topIndex - 1)
	 */
	public WindowManager(TemplattedData model, int localTopIndex, int remoteTopIndex) {

		initializeIndexes(localTopIndex, remoteTopIndex);
		this.model = model;
		previousHeader = new RecordHeader();
		totalRemoteRecords = UNKNOWN_NUM_RECORDS;
		numShadowLines = 0;
		remoteDatasetPosition = 0;
		placeholdersAbove = new ArrayList<Placeholder>();
		placeholdersBelow = new ArrayList<Placeholder>();
	}

	// sets up the browser indexes for the start of the DataModel
	// one call gets the local index and creates the remote index
	// from that start index.
	private void initializeIndexes(int localTopIndex, int remoteTopIndex)
	{
		topLocalIndex = localTopIndex;
		// Bottom one below top means an empty window. For example, a top of 5 and a bottom of 4
		// give numRecords 0.
		bottomLocalIndex = topLocalIndex - 1;
		topRemoteIndex = remoteTopIndex;
		bottomRemoteIndex = topRemoteIndex - 1;
	}

	// for reloading
	private void resetPlaceholders()
	{
		previousHeader = new RecordHeader();
		placeholdersAbove = new ArrayList<Placeholder>();
		placeholdersBelow = new ArrayList<Placeholder>();
	}

	public void setConnectedToFM(boolean conn)
	{
		connectedToFM = conn;
	}

	public boolean haveConnectionToFM()
	{
		return connectedToFM;
	}

	public int getBottomLocalIndex()
	{
		return bottomLocalIndex;
	}

	public void setBottomLocalIndex(int localBottomIndex)
	{
		bottomLocalIndex = localBottomIndex;
		// A bottom of 0 forces the top to 0, so numRecords reports 0.
		if (bottomLocalIndex == 0) {
			topLocalIndex = 0;
		}
	}

	public int getTopLocalIndex()
	{
		return topLocalIndex;
	}

	public void setTopLocalIndex(int localTopIndex)
	{
		topLocalIndex = localTopIndex;
	}

	public int getBottomRemoteIndex()
	{
		return bottomRemoteIndex;
	}
	
	public void setBottomRemoteIndex(int remoteBottomIndex)
	{
		bottomRemoteIndex = remoteBottomIndex;
	}

	public int getTopRemoteIndex()
	{
		return topRemoteIndex;
	}
	
	public void setTopRemoteIndex(int remoteTopIndex)
	{
		topRemoteIndex = remoteTopIndex;
	}

	public RecordHeader getPreviousRecordHeader()
	{
		return previousHeader;
	}

	/*
	 * returns the number of records in the browser.
	 * 
	 * which is bottom - top + 1
	 * 
	 * Also returns 0 if the top index is 0.
	 */
	public int numRecords()
	{
		if (topLocalIndex == 0) {
			return 0;
		}

		// For example, a top of 3 and a bottom of 7 give 5.
		return bottomLocalIndex - topLocalIndex + 1;
	}

	// sets the number of shadow lines in the dataset
	public void setNumShadowLines(int numShadowLines)
	{
		this.numShadowLines = numShadowLines;
	}

	// sets the total number of records in the remote dataset
	public void setNumRemoteRecords(int remoteRecords)
	{
		totalRemoteRecords = remoteRecords;
	}

	public int numShadowLines()
	{
		return numShadowLines;
	}

	/************************************************************
	 * *
	 * This method returns the placeholder directly below the * user's current
	 * window's view or null if there is none. *
	 ************************************************************/
	Placeholder getBelowPlaceholder()
	{
		if (placeholdersBelow == null || placeholdersBelow.size() == 0) {
			return null;
		}

		// The last element of each placeholder list is the one adjacent to the window.
		return placeholdersBelow.get(placeholdersBelow.size() - 1);

	}

	/************************************************************
	 * *
	 * This method returns the placeholder directly above the * user's current
	 * window's view or null if there is none. *
	 ************************************************************/
	Placeholder getAbovePlaceholder(int position)
	{
		if (placeholdersAbove == null || placeholdersAbove.size() == 0) {
			return null;
		}

		// Position counts away from the window: 0 is adjacent, 1 the next one up. An out-of-range
		// position throws IndexOutOfBoundsException.
		return placeholdersAbove.get(placeholdersAbove.size() - 1 - position);

	}

	// argumentless version of this method
	Placeholder getAbovePlaceholder()
	{
		return getAbovePlaceholder(0);
	}

	/************************************************************
	 * *
	 * This method is invoked when a jump mode jump up is * performed that will
	 * require some movements up and down the dataset * To accomplish this 'jump'
	 * smooth scroll behavior is cancelled and * placeholders are used to
	 * facilitate retrieving records that * don't have to be read in. *
	 * *
	 ************************************************************/
	boolean jumpUp(IProgressMonitor progressMonitor, Object zOSResource, String datasetName,
		int targetRemoteIndex) throws FMIModelException, FMIParseException, FMIConversionException
	{
		int numPrePlaceholderRecs = 0;
		int topRestorePlaceholderIndex = -1, bottomRestorePlaceholderIndex = -1;
		int numWindowRecsRemaining = FMIClientUtilities.getWindowSize();
		boolean topFound = false;
		List<DisplayLine> newRecords = new ArrayList<DisplayLine>();
		// Index 0 of placeholdersAbove is the placeholder farthest up, so its top is the highest
		// record already visited.
		int firstVisitedRecord = placeholdersAbove == null || placeholdersAbove.isEmpty() ? getTopWindowRemoteIndex()
			: placeholdersAbove.get(0).getTopRemoteIndex();
		// convert the user requested target to a multiple of the step size
		// so that the remote read starts at a step boundary
		int targetRemoteStep = targetRemoteIndex - (targetRemoteIndex % FMIClientUtilities.getStepSize());

		// first determine if no placeholders or placeholders all the way up past target
		// this is where the first visited record is below the target index
		if (placeholdersAbove == null || placeholdersAbove.isEmpty() || targetRemoteIndex < placeholdersAbove.get(0).getTopRemoteIndex()) {
			// These are records above everything visited, so they must be read fresh, capped at
			// one window. For example, a first visited record of 100, a target step of 40 and a
			// window of 50 give 60, capped to 50.
			numPrePlaceholderRecs = firstVisitedRecord - targetRemoteStep;
			if (numPrePlaceholderRecs >= FMIClientUtilities.getWindowSize()) {
				numPrePlaceholderRecs = FMIClientUtilities.getWindowSize();
			}
			numWindowRecsRemaining -= numPrePlaceholderRecs;
			topFound = true;
		}

		// now see if placeholders are applicable for existing lines and comparing them
		// to the target jump index
		if (placeholdersAbove != null && numWindowRecsRemaining > 0) {
			// Walks from the farthest placeholder to the nearest. It finds the one holding the
			// target, then takes following placeholders until their represented records fill the
			// window.
			for (int i = 0; i < placeholdersAbove.size(); i++) {
				Placeholder curPlaceholder = placeholdersAbove.get(i);
				// we know we have the range when the top index is the lowest part
				// with the bottom index being the highest part
				if (!topFound && curPlaceholder.getTopRemoteIndex() <= targetRemoteIndex
					&& curPlaceholder.getBottomRemoteIndex() >= targetRemoteIndex) {
					topFound = true;
					topRestorePlaceholderIndex = i;
					numWindowRecsRemaining -= curPlaceholder.getNumRecordsRepresented();
				} 
				else
					// after the top is found we need to find the end of the window so that
					// we can get all the intermediate placeholders and know the bounds on where
					// this new window will fit
					if (topFound) {
						numWindowRecsRemaining -= curPlaceholder.getNumRecordsRepresented();
						if (numWindowRecsRemaining <= 0) {
							bottomRestorePlaceholderIndex = i;
							break;
						}
					}
			}
			if (topFound && bottomRestorePlaceholderIndex == -1) {
				bottomRestorePlaceholderIndex = placeholdersAbove.size() - 1;
			}
		}

		// placeholders above the target window are going to be on the data model below
		// the top placeholder and above the displayLines
		// move counts off the top moving them down to the bottom

		// get the lines at the bottom to make room
		List<DisplayLine> displayLines = model.getDisplayLines();
		// This is the number of records shown beyond the space left after the restored part. With
		// 50 represented and 20 remaining, 30 go to below placeholders as a step of 20 and then
		// 10.
		int numWindowRecsRemove = calcNumRecordsRepresented(displayLines) - numWindowRecsRemaining;
		while (numWindowRecsRemove > 0) {
			// call method to remove records from bottom based on number of records
			StepRemoveResults step = new StepRemoveResults();
			step.placeholder = null;
			step.removeLines = new ArrayList<DisplayLine>();
			// The last chunk may be smaller than a step.
			int curNumRemove = (FMIClientUtilities.getStepSize() < numWindowRecsRemove ? FMIClientUtilities.getStepSize() : numWindowRecsRemove);
			step = removeRecordsUp(curNumRemove);
			placeholdersBelow.add(step.placeholder);
         model.addRemoveDisplayLinesFromView(0, null, step.removeLines, false);
			bottomLocalIndex -= step.placeholder.getNumRecordsRepresented();
			numWindowRecsRemove -= curNumRemove;
		}

		if (placeholdersAbove != null) {
			// move the placeholders that are lower than the one needed for the first
			// placeholdersAbove
			// to placeholderBelow
			// The lowest is moved first, as the last below placeholder is the one next to the window.

			while (placeholdersAbove.size() > bottomRestorePlaceholderIndex + 1) {
				Placeholder cur = placeholdersAbove.remove(placeholdersAbove.size() - 1);
				// Each placeholder moved below shifts both local indexes by its represented count.
				topLocalIndex -= cur.getNumRecordsRepresented();
				bottomLocalIndex -= cur.getNumRecordsRepresented();
				placeholdersBelow.add(cur);
			}
			// now add needed above placeholders back into the displayLines
			while (placeholdersAbove.size() > topRestorePlaceholderIndex && placeholdersAbove.size() != 0) {
				Placeholder nextPlaceholderAbove = getAbovePlaceholder();
				int cursorPosition = nextPlaceholderAbove.getTopRemoteIndex();
				newRecords.addAll(0, pullRecords(cursorPosition, (int) nextPlaceholderAbove.numRemoteRecordsForRestore(),
					nextPlaceholderAbove.getTopRemoteIndex(), progressMonitor, zOSResource, datasetName, nextPlaceholderAbove));
				topLocalIndex -= nextPlaceholderAbove.getNumRecordsRepresented();
				placeholdersAbove.remove(nextPlaceholderAbove);
			}
		}

		// skip the records between the bottom placeholder and the target
		// by putting blind placeholders in.
		// No records are loaded for them
		if (placeholdersAbove == null || (placeholdersAbove.size() == 0 && model.getDisplayLines() == null)
			|| model.getDisplayLines().size() == 0) {
			int topRec = getBelowPlaceholder().getTopRemoteIndex();
			// Adds step-sized blind placeholders until the top is within one window of the target
			// step. With a window of 50, a step of 20, a start at 200 and a target step of 40, six
			// are added and the top ends at 80.
			while ((topRec - FMIClientUtilities.getWindowSize()) > targetRemoteStep) {
				int newPlaceholderTopRemoteIndex = topRec - FMIClientUtilities.getStepSize();
				// create a new blind placeholder starting one step above the previous top
				BlindPlaceholder newPlaceholder =	new BlindPlaceholder( FMIClientUtilities.getStepSize(), newPlaceholderTopRemoteIndex);
				topLocalIndex -= newPlaceholder.getNumRecordsRepresented();
				bottomLocalIndex -= newPlaceholder.getNumRecordsRepresented();
				placeholdersBelow.add(newPlaceholder);
				topRec = newPlaceholderTopRemoteIndex;
			}
		}

		if (numPrePlaceholderRecs > 0) {
			// only get the number indicated by FMIClientUtilities.getWindowSize() minus any
			// number of records obtained from placeholders
			List<DisplayLine> pulledRecords = pullRecords(targetRemoteStep, FMIClientUtilities.getWindowSize() - newRecords.size(),
				targetRemoteStep, progressMonitor, zOSResource, datasetName, null);
			newRecords.addAll(0, pulledRecords);
			topLocalIndex -= calcNumRecordsRepresented(pulledRecords);
		}
		if (!newRecords.isEmpty())
			model.addRemoveDisplayLinesFromView(0, newRecords, null, false);
		// set indexes for remoteDataset
		topRemoteIndex = getTopWindowRemoteIndex();
		bottomRemoteIndex = getBottomWindowRemoteIndex();

		return true;
	}
	/*
	 * This method is invoked when a jump mode jump down is performed that will
	 * require some movements up and down the dataset To accomplish this 'jump'
	 * smooth scroll behavior is cancelled and placeholders are used to facilitate
	 * retrieving records that don't have to be read in.
	 */
	boolean jumpDown(IProgressMonitor progressMonitor, Object zOSResource, String datasetName, 
		int targetRemoteIndex)	throws FMIModelException, FMIParseException,
			FMIConversionException
	{
		// move all current lines into placeholders above the window
		while (model.getDisplayLines() != null && model.getDisplayLines().size() != 0) {
			StepRemoveResults step = new StepRemoveResults();
			step.placeholder = null;
			step.removeLines = new ArrayList<DisplayLine>();
			// call method to remove records from top based on number of records
			step = removeRecordsDown(FMIClientUtilities.getStepSize());
			placeholdersAbove.add(step.placeholder);
         model.addRemoveDisplayLinesFromView(0, null, step.removeLines, false);
		}

		// update topLocal after top is removed
		topLocalIndex = bottomLocalIndex + 1;

		// move placeholdersBelow above the window and adjust local indexes
		Placeholder nextPlaceholderBelow = getBelowPlaceholder();

		// Pops below placeholders, nearest first, that end before the target. Each shifts both
		// local indexes by its represented count.
		while (nextPlaceholderBelow != null && nextPlaceholderBelow.getBottomRemoteIndex() < targetRemoteIndex) {
			placeholdersAbove.add(nextPlaceholderBelow);
			placeholdersBelow.remove(nextPlaceholderBelow);
			topLocalIndex += nextPlaceholderBelow.getNumRecordsRepresented();
			bottomLocalIndex += nextPlaceholderBelow.getNumRecordsRepresented();
			nextPlaceholderBelow = getBelowPlaceholder();
		}

		// if none or not enough placeholders to get to the target then create
		// blind placeholders all the way down to it
		if (nextPlaceholderBelow == null) {
			// Adds one-step blind placeholders until the target is within one step past the bottom
			// of the nearest above placeholder.
			while ((targetRemoteIndex - getAbovePlaceholder().getBottomRemoteIndex()) > FMIClientUtilities.getStepSize()) {
				int newPlaceholderTopRemoteIndex = getAbovePlaceholder().getBottomRemoteIndex() + 1;
				// create a new blind placeholder starting right after the previous one
				BlindPlaceholder newPlaceholder =	new BlindPlaceholder(FMIClientUtilities.getStepSize(), newPlaceholderTopRemoteIndex);
				placeholdersAbove.add(newPlaceholder);
				topLocalIndex += FMIClientUtilities.getStepSize();
				bottomLocalIndex += FMIClientUtilities.getStepSize();
			}
		}
		int numWindowRecords = 0;
		// restore placeholders below until numRecords is equal to the
		// records needed according to the window size
		nextPlaceholderBelow = getBelowPlaceholder();
		List<DisplayLine> newRecords = new ArrayList<DisplayLine>(FMIClientUtilities.getWindowSize());
		// A value of -1 marks that no placeholder supplied the top. It is then taken from the
		// first pulled line.
		topRemoteIndex = nextPlaceholderBelow == null ? -1 : nextPlaceholderBelow.getTopRemoteIndex();
		// Restores below placeholders, nearest first, until their represented records reach the
		// window size.
		while (nextPlaceholderBelow != null && numWindowRecords < FMIClientUtilities.getWindowSize()) {
			int cursorPosition = nextPlaceholderBelow.getTopRemoteIndex();
				newRecords.addAll(pullRecords(cursorPosition, (int) nextPlaceholderBelow.numRemoteRecordsForRestore(),
					nextPlaceholderBelow.getTopRemoteIndex(), progressMonitor, zOSResource, datasetName, nextPlaceholderBelow));
			placeholdersBelow.remove(nextPlaceholderBelow);
			numWindowRecords += nextPlaceholderBelow.getNumRecordsRepresented();
			// setup for next round and make sure to get the next bottom out of the loop after
			// this iteration
			bottomRemoteIndex = nextPlaceholderBelow.getBottomRemoteIndex();
			nextPlaceholderBelow = getBelowPlaceholder();
		}

		// check to see if we still need records from the remoteDataset
		// done if numWindowRecords equal to FMIClientUtilities.getWindowSize()
		if (calcNumRecordsRepresented(newRecords) < FMIClientUtilities.getWindowSize()) {
			int cursorPosition = -44; // continue from the current remote position
			// if records is empty indicates for certain that no placeholders used
			// in which case records need to be read starting at target
			if (newRecords.size() == 0) {
				// If nothing was restored, the read starts at the step boundary at or before the
				// target.
				cursorPosition = targetRemoteIndex - (targetRemoteIndex % FMIClientUtilities.getStepSize());
			}
			// The first pulled record is numbered one past the last restored record. If nothing
			// was restored, it takes the read start.
			int pullTopRemoteIndex = newRecords.size() != 0 ? newRecords.get(newRecords.size() - 1).getHighRemoteRecordIndex() + 1
				: cursorPosition;
			newRecords.addAll(pullRecords(cursorPosition, FMIClientUtilities.getWindowSize() - calcNumRecordsRepresented(newRecords),
				pullTopRemoteIndex, progressMonitor, zOSResource, datasetName, null));
			if (topRemoteIndex == -1) {
				topRemoteIndex = newRecords.get(0).getLowRemoteRecordIndex();
			}
			bottomLocalIndex += calcNumRecordsRepresented(newRecords);
			bottomRemoteIndex = newRecords.get(newRecords.size() - 1).getHighRemoteRecordIndex();
		}
		// at this point the new data lines just need to get into the model.
        model.addRemoveDisplayLinesFromView(0, newRecords, null, false);
		return true;
	}

	/*
	 * This method implements step (or smooth scroll) mode for moving down
	 * the dataset based on the window size. If no updated data is there to be
	 * added then false is returned to the caller to signal an end to this part of
	 * the dataset.
	 */
	boolean stepDown(IProgressMonitor progressMonitor, Object zOSResource, String datasetName)
		throws FMIModelException, FMIParseException, FMIConversionException
	{

//		check if disconnected and attempt a reconnect if needed
		if (!checkConnected(progressMonitor)) {
			return false;
		}

		Placeholder belowPlaceholder = getBelowPlaceholder();
		int stepSize = belowPlaceholder == null ? FMIClientUtilities.getStepSize() : (int) belowPlaceholder
			.numRemoteRecordsForRestore();
		int newBottomRemoteIndex = belowPlaceholder != null ? bottomRemoteIndex + 
			(int) belowPlaceholder.getNumRecordsRepresented() : bottomRemoteIndex + stepSize;

		// check if there are going to be too many records pulled down when the previous calculation was added to the current bottomRemoteIndex
		// if so change step size to prevent duplicates!!!
		if (totalRemoteRecords != UNKNOWN_NUM_RECORDS && (newBottomRemoteIndex+1) > totalRemoteRecords) {
		   stepSize = totalRemoteRecords - (bottomRemoteIndex + 1);
			newBottomRemoteIndex = totalRemoteRecords - 1;
		}
		// don't bother if going to do a no-op anyway
		if (stepSize < 0) { 
      return false;
      }
		int firstRemoteIndex = belowPlaceholder != null ? belowPlaceholder.getTopRemoteIndex() : bottomRemoteIndex + 1;

		// get rid of the top line if adding more lines to the bottom would exceed the
		// window size
		StepRemoveResults stepResults = new StepRemoveResults();
		stepResults.placeholder = null;
		stepResults.removeLines = new ArrayList<DisplayLine>();
      // Removal happens only if the shown records plus the incoming step exceed the window. With a
      // window of 50, 45 shown and a step of 20, 65 exceeds 50, so 20 records are removed from the
      // top.
      if ((bottomLocalIndex - topLocalIndex + 1) + stepSize > FMIClientUtilities.getWindowSize()) {
			// call method to remove records from top based on number of records
			stepResults = removeRecordsDown(stepSize);
		}

		Placeholder placeholder = stepResults.placeholder;
		// stop if keeping more records locally would exceed the maximum
		checkIfMaxRecordsExceeded(placeholder);
		// if already positioned at the first record, use -44 to continue from there
		int cursorPosition = firstRemoteIndex == remoteDatasetPosition ? -44 : firstRemoteIndex;
		List<DisplayLine> newRecords = pullRecords(cursorPosition, stepSize,
			firstRemoteIndex, progressMonitor, zOSResource, datasetName, belowPlaceholder);
		
		// don't need this placeholder anymore
		if ( belowPlaceholder != null ) {
			// The placeholder is dropped whether or not the read returned lines.
			placeholdersBelow.remove(belowPlaceholder);
		}
		
		// On an empty read, the top removal is still passed to the model and its placeholder is
		// kept.
		if (newRecords == null || newRecords.size() == 0) {
			if (placeholder != null) {
				model.addRemoveDisplayLinesFromView(model.getDisplayLines().size(), null, stepResults.removeLines);

				placeholdersAbove.add(placeholder);
			}
			return false;
		}
      // New lines are appended at the end, and the top removal is applied in the same call.
      model.addRemoveDisplayLinesFromView(model.getDisplayLines().size(), newRecords,
		    stepResults.removeLines);
		// refresh indexes 
		topRemoteIndex = model.getDisplayLines().get(0).getLowRemoteRecordIndex();
		bottomRemoteIndex = model.getDisplayLines().get(model.getDisplayLines().size() - 1).getHighRemoteRecordIndex();
		if (placeholder != null) {
			// It becomes the above placeholder nearest the window.
			placeholdersAbove.add(placeholder);
		}	
		return true;
	}

	private void checkIfMaxRecordsExceeded(Placeholder placeholder)
		throws FMIModelException
	{

		// With no placeholder, nothing was moved out of the window, so there is nothing to check.
		if (placeholder == null) {
			return;
			// can't predict the future before contacting remoteDataSet so just
			// need to wait for a contact to be made before stopping
		} else if (placeholder.getNumRemoteRecords() == 0) {
			if (model.getDisplayLines().size() + FMIClientUtilities.getStepSize() > FMIClientUtilities.getMaxNumLocalRecords())
				throw new FMIModelException(Messages.getString("WindowManager.Info.MustSave")); //$NON-NLS-1$
		} else {
			int remainingInPlaceholder = getModifiedRecordsInRange(placeholder);
			if (model.getDisplayLines().size() + remainingInPlaceholder + FMIClientUtilities.getStepSize() > 
			   FMIClientUtilities.getMaxNumLocalRecords())
				throw new FMIModelException(Messages.getString("WindowManager.Info.MustSave")); //$NON-NLS-1$
		}
	}

	/*
	 * see comments for stepDown above they are practically the same except this is
	 * for stepping up the remoteDataset
	 */
	boolean stepUp(IProgressMonitor progressMonitor, Object zOSResource, String datasetName)
		throws FMIModelException, FMIParseException, FMIConversionException
	{
//		check if disconnected and attempt a reconnect if needed
		if (!checkConnected(progressMonitor)) {  		
	      return false;
      }
		// The window is already at the top of the dataset, so there is nothing to read.
		if (topRemoteIndex == 0) {  // top of dataset
		   return false;
		}
		// use preexisting placeholder if there is one
		// and get the top record from it not necessarily the bottom like stepDown
      int stepSize = FMIClientUtilities.getStepSize();
		Placeholder abovePlaceholder = placeholdersAbove == null || placeholdersAbove.size() == 0 ? null : placeholdersAbove
			.get(placeholdersAbove.size() - 1);
		int firstRemoteIndex = abovePlaceholder != null ? abovePlaceholder.getTopRemoteIndex() : topRemoteIndex - stepSize;
		if (abovePlaceholder != null) {
			// Restoring a placeholder reads its remote record count. If its top record is new, the
			// read starts one index lower in the dataset.
			stepSize = (int) abovePlaceholder.getNumRemoteRecords();
			if (abovePlaceholder.topRecordIsNew()) {
				firstRemoteIndex += 1;
			}
		} else if (stepSize > topRemoteIndex) { // don't step past the top of the dataset
			stepSize = topRemoteIndex;  
			firstRemoteIndex = 0;
		}
		// The read count is stepSize plus deleted minus new records in the placeholder. For
		// example, a placeholder with 20 remote records, 3 deleted and 1 new pulls 22.
		int numDeletedInPlaceholder = abovePlaceholder != null ? (int) abovePlaceholder.getNumDeletedRecords() : 0;
		int numNewInPlaceholder = abovePlaceholder != null ? (int) abovePlaceholder.getNumNewRecords() : 0;
		// don't read more lines if none to be read
		if (stepSize < 0) { return false; }
		// get rid of the bottom line if adding more lines to the top would exceed the
		// window size
		StepRemoveResults stepResults = new StepRemoveResults();
		stepResults.placeholder = null;
		stepResults.removeLines = new ArrayList<DisplayLine>();
      if ((bottomLocalIndex - topLocalIndex + 1) + stepSize > FMIClientUtilities.getWindowSize()) {
			// call method to remove records from bottom based on number of records
			stepResults = removeRecordsUp(stepSize);
		}

		Placeholder placeholder = stepResults.placeholder;
		// stop if keeping more records locally would exceed the maximum
		checkIfMaxRecordsExceeded(placeholder);
		// if already positioned at the first record, use -44 to continue from there
		int cursorPosition = firstRemoteIndex == remoteDatasetPosition ? -44 : firstRemoteIndex;
		List<DisplayLine> newRecords = pullRecords(cursorPosition, stepSize + numDeletedInPlaceholder - numNewInPlaceholder, 
			firstRemoteIndex, progressMonitor, zOSResource, datasetName, abovePlaceholder);
		
		// don't need this placeholder anymore
		if ( abovePlaceholder != null ) {
			placeholdersAbove.remove(abovePlaceholder);
		}
		
		// On an empty read, the bottom removal is still passed to the model and its placeholder is
		// kept.
		if (newRecords == null || newRecords.size() == 0) {
			if (placeholder != null) {
				model.addRemoveDisplayLinesFromView(0, null, stepResults.removeLines);
				placeholdersBelow.add(placeholder);
			}
			return false;
		}
		// New lines go in at index 0, and the bottom removal is applied in the same call.
		model.addRemoveDisplayLinesFromView(0, newRecords, stepResults.removeLines);
		// refresh indexes 
		bottomRemoteIndex = model.getDisplayLines().get(model.getDisplayLines().size() - 1).getHighRemoteRecordIndex();
		// refresh this remoteDataSet lowest record index from the first displayLine
		topRemoteIndex = model.getDisplayLines().get(0).getLowRemoteRecordIndex();
		if (placeholder != null) {
			// The placeholder removed from the bottom becomes the below placeholder nearest the
			// window.
			placeholdersBelow.add(placeholder);
		}

		return true;
	}

	/******************************************************************************
	 * Removes records from the top of the data model working down and records *
	 * them in a placeholder. Display lines that can be split are split so that *
	 * only the requested number of records is removed. Returns the display *
	 * lines to remove together with the placeholder. *
	 ******************************************************************************/
	private StepRemoveResults removeRecordsDown(int numRecords)
		throws FMIModelException
	{

		StepRemoveResults stepResults = new StepRemoveResults();
		stepResults.placeholder = new Placeholder();


		List<DisplayLine> displayLines = model.getDisplayLines();
		int numRemoveDL = 0;
		boolean gotTopInformation = false;
		RecordHeader bottomHeader = null;
		// used to determine if the split bounds or the dataline bounds
		// should be used for calculating the placeholder bounds.
		RemoveDisplayLineResults results;
		for (DisplayLine dl : displayLines) {
			results = removeDisplayLine(dl, numRecords, stepResults.placeholder, true);
			stepResults.placeholder = results.placeholder;
			// Only whole lines are counted. The walk starts at index 0 and stops early, so these
			// are the first numRemoveDL lines.
			if (results.removeLine == true) {
				numRemoveDL++;
			}
			numRecords -= results.numRecordsRemoved;
			// top header will be set in the first iteration
			if (!gotTopInformation) {
				RecordHeader topHeader = results.topSplitHeader != null ? results.topSplitHeader: dl.getTopRecordHeader();
				stepResults.placeholder.setTopRecordHeader(topHeader);
				gotTopInformation = true;
			}
			// Overwritten on each pass, so it ends at the last line touched.
			bottomHeader = results.bottomSplitHeader != null ? results.bottomSplitHeader : dl.getBottomRecordHeader();
			stepResults.placeholder.setBottomRecordHeader(bottomHeader);
			// stop once enough records have been removed
			if (numRecords <= 0) {
				break;
			}
		}

		// A split line stays in the model and is not listed. If the first line was split, the list
		// is empty.
		stepResults.removeLines = new ArrayList<DisplayLine>(numRemoveDL);
		for (int i = 0; i < numRemoveDL; i++) {
			stepResults.removeLines.add(model.getDisplayLines().get(i));
		}

		if (stepResults.placeholder == null) {
			stepResults.placeholder = new Placeholder();
			stepResults.placeholder.setNoRemoteRecords(true);
		}

		stepResults.placeholder = calcNumAddedDeletedInPlaceholder(stepResults.placeholder);

		return stepResults;
	}

	/******************************************************************************
	 * Removes records from the bottom of the data model working up and records *
	 * them in a placeholder. Display lines that can be split are split so that *
	 * only the requested number of records is removed. Returns the display *
	 * lines to remove together with the placeholder. *
	 ******************************************************************************/
	private StepRemoveResults removeRecordsUp(int numRecords) throws FMIModelException
	{
		StepRemoveResults stepResults = new StepRemoveResults();
		stepResults.placeholder = new Placeholder();

		List<DisplayLine> displayLines = model.getDisplayLines();

		int numRemoveDL = 0;
		boolean gotBottomInformation = false;
		// used to determine if the split bounds or the dataline bounds
		// should be used for calculating the placeholder bounds.
		RemoveDisplayLineResults results;
		for (int i = displayLines.size() - 1; i >= 0; i--) {
			DisplayLine dl = displayLines.get(i);
			results = removeDisplayLine(dl, numRecords, stepResults.placeholder, false);
			stepResults.placeholder = results.placeholder;

			if (results.removeLine == true) {
				numRemoveDL++;
			}
			numRecords -= results.numRecordsRemoved;
			if (!gotBottomInformation) {
				RecordHeader bottomHeader = results.bottomSplitHeader != null ? results.bottomSplitHeader : dl
					.getBottomRecordHeader();
				stepResults.placeholder.setBottomRecordHeader(bottomHeader);
				gotBottomInformation = true;
			}

			// once enough records have been removed set the top header and stop
			if (numRecords <= 0) {
				RecordHeader topHeader = results.topSplitHeader != null ? results.topSplitHeader : dl.getTopRecordHeader();
				stepResults.placeholder.setTopRecordHeader(topHeader);
				break;
			}
		}

		if (stepResults.placeholder != null) {
			stepResults.removeLines = new ArrayList<DisplayLine>(numRemoveDL);
			// collect the displayLines from the bottom up
			int lastIndex = model.getDisplayLines().size() - 1;
			// Collected bottom-up, so removeLines is in reverse display order.
			for (int i = lastIndex; i > lastIndex - numRemoveDL; i--) {
				stepResults.removeLines.add(model.getDisplayLines().get(i));
			}
			stepResults.placeholder = calcNumAddedDeletedInPlaceholder(stepResults.placeholder);
			return stepResults;
		}

		stepResults.placeholder = new Placeholder();
		stepResults.placeholder.setNoRemoteRecords(true);
		return stepResults;
	}

	// if adding a placeholder to a list of records for the placeholder list 
	// a new placeholder's numDeleted and numAdded must be calculated otherwise
	// subsequent window adds and removes will not be correct!
	private Placeholder calcNumAddedDeletedInPlaceholder(Placeholder placeholder)
	{

		if (placeholder.getNumRemoteRecords() == 0) {
			return placeholder;
		}

		List<Record> modifiedRecords = model.getModifiedRecordList();

		boolean inRange = false;
		RecordComparator recComparator = new RecordComparator();

		// The loop breaks at the first record past the bottom header, so modifiedRecordList must
		// be sorted in RecordComparator order. Counts are added to what the placeholder already
		// holds, so call this once per new placeholder.
		for (Record rec : modifiedRecords) {
			// break out when out of range because if not in range it is an unecessary
			// compare
			if (recComparator.compare(rec, placeholder.getBottomRecordHeader()) > 0) {
				break;
			}
			// make sure that we are looking at the range specified by the bounds as the
			// modifiedRecordList spans the entire logical dataset
			if (!inRange && recComparator.compare(rec, placeholder.getTopRecordHeader()) >= 0) {
				inRange = true;
			}
			// A record flagged both deleted and new counts only as deleted.
			if (inRange && rec.getHeader().isDeleted()) {
				placeholder.setNumDeletedRecords((int) placeholder.getNumDeletedRecords() + 1);
			} else if (inRange && rec.getHeader().isNew()) {
				placeholder.setNumNewRecords((int) placeholder.getNumNewRecords() + 1);
			}
		}

		return placeholder;
	}

	/**
	 * sends a cursor movement command to FMI and then pulls the lines. These
	 * lines are parsed by the FMRecordParser and as a side effect the
	 * remoteDatasetPosition is updated and a list of displayLine entries is
	 * returned.
	 */
	private List<DisplayLine> pullRecords(int newPosition, int numRecords, int firstRemoteIndex,
			IProgressMonitor monitor, Object editObject, String datasetName, Placeholder placeholder)
			throws FMIModelException, FMIParseException {
		final boolean forceLayout = false;

		try {
			// send move command to emulator
			if (!FMIClientUtilities.stepFile(monitor, model.getLayoutChangeSymbol(forceLayout),
					newPosition, numRecords, editObject, atBottomRemotePosition())) {
				throw new FMIModelException(Messages.getString("WindowManager.Error.Step")); //$NON-NLS-1$
			}

			// important to set the new layout if it changed or the parsing won't really work
			if (model.getLayoutChangeSymbol(forceLayout) != null) {
				model.setStartLayoutSymbol(model.getLayoutChangeSymbol(forceLayout)); // non-null symbol changes layout
			}

			byte[] contents = FileUtilities.getRawContents(datasetName);

			ParseRecordsResults results = FMRecordParser.parseRecords(model, contents,
					model.getShadowLines(), model.getLayouts(), firstRemoteIndex, placeholder);

			// The cursor-continuation checks in stepUp and stepDown compare against this position.
			this.remoteDatasetPosition = results.lastRemoteIndex + 1;

			return results.displayLines;
		} catch (FMIClientException fce) {
			throw new FMIModelException(Messages.getString("WindowManager.Error.Step")); //$NON-NLS-1$
		} catch (FMIClientDisconnectedException dce) {
			// Only a disconnect clears connectedToFM, so the next step's checkConnected tries to
			// reconnect. All other failures map to the same FMIModelException.
			setConnectedToFM(false);
			throw new FMIModelException(Messages.getString("WindowManager.Error.Step")); //$NON-NLS-1$
		} catch (FMIConversionException fce) {
			throw new FMIModelException(Messages.getString("WindowManager.Error.Step")); //$NON-NLS-1$
		}
	}

	// helper method for getting rid of DisplayLines and transferring top and
	// bottom record index information to placeholders
	private RemoveDisplayLineResults removeDisplayLine(DisplayLine dl, int numRecords,
		Placeholder placeholder, boolean fromTop) throws FMIModelException
	{
		RemoveDisplayLineResults results = new RemoveDisplayLineResults();
		// if it can be split off go ahead and do it
		if (dl.getNumRecordsRepresented() > numRecords && dl.canSplit()) {
			DisplayLine removeRecords = fromTop ? dl.splitOffBeginning(numRecords) : dl.splitOffEnd(numRecords);
			// Splitting off the top moves topLocalIndex down the dataset by the split count, and
			// splitting off the bottom moves bottomLocalIndex up. Removing a whole line changes
			// neither index here.
			if ( fromTop ) { 
				topLocalIndex += removeRecords.getNumRecordsRepresented();
         }
         else {
				bottomLocalIndex -= removeRecords.getNumRecordsRepresented();
         }
			results.topSplitHeader = removeRecords.getTopRecordHeader();
			results.bottomSplitHeader = removeRecords.getBottomRecordHeader();
			// release the split off records
			removeRecords = null;
			// A split-off part adds numRecords to both the represented and the remote count. A
			// whole line adds represented and contained counts separately.
			placeholder.incrementRecordsRepresentedCount(numRecords);
			placeholder.incrementRemoteRecordCount(numRecords);
			results.numRecordsRemoved = numRecords;

		} 
		else {
			// When the whole line goes, the placeholder counts every record the line represents
			// and contains, but numRecordsRemoved is capped at numRecords. For example, needing 5
			// from an unsplittable line of 8 adds 8 to the placeholder and reports 5 removed.
			placeholder.incrementRecordsRepresentedCount(dl.getNumRecordsRepresented());
			placeholder.incrementRemoteRecordCount(dl.getNumRecordsContained());
			results.removeLine = true;
			// records removed is either the numRecords represented by the dataline
			// or the remaining number if more than the current dataline records would take
			if (dl.getNumRecordsRepresented() > numRecords) {
				results.numRecordsRemoved = numRecords;
			} else {
				results.numRecordsRemoved = (int) dl.getNumRecordsRepresented();
			}

		}
		// if the display line being removed forces a restore then
		// add it to the placeholder's forced shadow lines
		if ( dl.forceRestoreOnReload() ) {
			Record topRec = (Record)dl.getRecordIterator().getResource(0);
			placeholder.addForcedShadowLine(dl.getClass(), topRec.getRemoteRecordIndex(), topRec.getSequenceNumber(),
		   	(int)dl.getNumRecordsContained()); 
		}
		results.placeholder = placeholder;
		return results;
	}

	/**************************************************
	 * *
	 * This method is used for setting the remote * position information for a
	 * dataset. *
	 *************************************************/
	public void setRemoteDatasetPosition(int remoteDatasetPosition)
	{
		this.remoteDatasetPosition = remoteDatasetPosition;
	}

	/********************************************************
	 * *
	 * This method gets the number of modified records * in
	 * the specified placeholder range. *
	 ********************************************************/
	public int getModifiedRecordsInRange(Placeholder p)
	{
		// if there were no modifications then all the records will be valid.
		if (p.noModificationsPossible() == true) {
			return 0;
		}

		List<Record> modifiedRecords = model.getModifiedRecordList();
		// nothing to search if no modified records found
		if (modifiedRecords == null) {
			return 0;
		}

		boolean inRange = false;
		int numInRange = 0;
		RecordComparator comparator = new RecordComparator();

		// Counts modified records between the top and bottom headers inclusive. Like
		// calcNumAddedDeletedInPlaceholder, this relies on the list being in RecordComparator
		// order to stop at the first record past the bottom.
		for (Record r : modifiedRecords) {
			// make sure that we are looking at the range specified by the placeholder as the
			// modifiedRecordList spans the entire logical dataset
			if (!inRange && comparator.compare(r, p.getTopRecordHeader()) >= 0) {
				inRange = true;
			}
			if (inRange && comparator.compare(r, p.getBottomRecordHeader()) > 0) {
				inRange = false;
				break;
			}
			if (inRange) {
				numInRange++;
			}
		}

		return numInRange;
	}

	/**
	 * reconnects to FM if the connection was lost and returns whether connected.
	 */
	public boolean checkConnected(IProgressMonitor monitor)
	{
		if (!connectedToFM) {
			// Reconnects positioned at the current window top.
			connectedToFM = FMIClientUtilities.reconnectToFM(monitor, model.getZosResource(),
				topRemoteIndex, model.getEditSessionProperties());
      }
		return connectedToFM;
	}

	/**
	 * true when the remote position is at or past the last remote record
	 */
	public boolean atBottomRemotePosition()
	{
		// While totalRemoteRecords is UNKNOWN_NUM_RECORDS, which is negative, any position of 0 or
		// more reports true.
		if (remoteDatasetPosition >= totalRemoteRecords) {
			return true;
      }
		return false;
	}

	/**
	 * true when the window starts at the top of the remote dataset
	 */
	public boolean atTopRemotePosition()
	{
		if (topRemoteIndex == 0) {
			return true;
         }
		return false;
	}
   
	/*
	 * reloadWindow reloads data starting at the remoteTopIndex and updates
	 * bottomRemoteIndex with the last record read.
	 */
	public void reloadWindow(IProgressMonitor monitor, Object editObject, String datasetName)
		throws FMIModelException
	{
		final boolean forceLayout = false;
		// The whole window is re-read from topRemoteIndex, so every placeholder is discarded.
		resetPlaceholders();

		model.clearDisplayLines();

		// The window stays empty until the parse succeeds.
		bottomLocalIndex = topLocalIndex - 1;
		bottomRemoteIndex = topRemoteIndex - 1;

		try {
			FMIClientUtilities.reloadWindow(monitor, editObject, model.getLayoutChangeSymbol(forceLayout), topRemoteIndex);
		} catch (FMIClientException fmie) {
			throw new FMIModelException(Messages.getString("WindowManager.Error.Step")); //$NON-NLS-1$
		} catch (FMIClientDisconnectedException fmice) {
			setConnectedToFM(false);
			throw new FMIModelException(Messages.getString("WindowManager.Error.Step")); //$NON-NLS-1$
		}

		try {
			byte[] contents = FileUtilities.getRawContents(datasetName);

			ParseRecordsResults results = FMRecordParser.parseRecords(model, contents,
				model.getShadowLines(), model.getLayouts(), topRemoteIndex, null);

			this.remoteDatasetPosition = results.lastRemoteIndex + 1;

			if (results.displayLines != null && results.displayLines.size() != 0) {
				model.addDisplayLines(results.displayLines, true);
			} 
			else {
              // With no parsed lines, bottomRemoteIndex stays at topRemoteIndex - 1.
              return;
            }

			// update indexes for the new data that has been read in to the viewer correctly
         bottomRemoteIndex = model.getDisplayLines().get(model.getDisplayLines().size() - 1).getHighRemoteRecordIndex(); 
		} catch (FMIParseException e) {
			throw new FMIModelException(Messages.getString("WindowManager.Error.Step")); //$NON-NLS-1$
		} catch (FMIException e) {
			throw new FMIModelException(Messages.getString("WindowManager.Error.Step")); //$NON-NLS-1$
		}
   }
   
	// add or subtract a number from the number of of remote records
	public void updateTotalRemoteRecords(int change)
	{
		// Called while the total is unknown, this makes it no longer equal UNKNOWN_NUM_RECORDS.
		totalRemoteRecords += change;
	}
	
	// returns the total number of remote records
	public int getTotalRemoteRecords() {
		return totalRemoteRecords;
	}
   
	public boolean findNextMatch(IProgressMonitor monitor, Object editObject, 
		String datasetName, String searchString, Shell parentShell)
	{
		try {
			int positionChange = 0;
			int originalPosition = remoteDatasetPosition;
		   Placeholder nextPlaceholder = getBelowPlaceholder();
			if (nextPlaceholder != null) {
			   // With a below placeholder, the search starts at its top, skipping the window.
			   positionChange = nextPlaceholder.getTopRemoteIndex() - remoteDatasetPosition; 
			}
			else {
				// since there are no placeholders below, the search starts at the record
				// after either the highest viewable or deleted record number,
				// whichever is larger.
				int highWindowIndex = getBottomWindowRemoteIndex();
				int highDeletedRecordIndex = getBottomDeletedRecordRemoteIndex();
				// With a window bottom of 120 and the highest deleted record at 130, the search
				// starts at 131.
				int nextRemoteIndex = highWindowIndex > highDeletedRecordIndex ? 
				                      highWindowIndex + 1 : highDeletedRecordIndex + 1;
				positionChange = nextRemoteIndex - remoteDatasetPosition;
			}
			// only need to reposition if the position needs to be 
			// changed (a negative number would be positioned up while positive is down)
			if ( positionChange != 0 )  {
				// Reposition takes a relative change, and the tracked position moves by the same
				// amount.
				FMIClientUtilities.reposition(new NullProgressMonitor(), positionChange, editObject); 
				remoteDatasetPosition += positionChange;			
			}
			// if the search string is found.
			// now we have the number of records searched and set it to the current position
			SearchResult findResult = FMIClientUtilities.findNextMatch(editObject, null, searchString);
			if (findResult.matchFound()) {
				// The position becomes the matched record.
				remoteDatasetPosition += findResult.numRecsSearched();
				// positioned at found record
				jumpDown(monitor, editObject, datasetName, remoteDatasetPosition);
				return true;
			}
			else {
				boolean promptSearchTop = MessageDialog.openQuestion(parentShell, 
					Messages.getString("WindowManager.SearchStringNotFound"),
					Messages.getString("WindowManager.SearchFromTop"));
				// If the user declines, the cursor returns to where it was and true is still
				// returned.
				if (!promptSearchTop) {
					// reposition to original spot
					FMIClientUtilities.reposition(new NullProgressMonitor(), 
						originalPosition - remoteDatasetPosition, editObject);
					remoteDatasetPosition = originalPosition;
					return true;
				}
				else {
					// move the remote cursor back to the top
					FMIClientUtilities.moveCursorToTop(new NullProgressMonitor(), editObject); 
					remoteDatasetPosition = 0;
					findResult = FMIClientUtilities.findNextMatch(editObject, null, searchString);
					remoteDatasetPosition += findResult.numRecsSearched();
					// the window only moves if the match is outside the current window
					if (findResult.matchFound()) {
						// A match inside the current window leaves the window in place and
						// restores the cursor.
						boolean windowMoveRequired = (remoteDatasetPosition > bottomRemoteIndex ||
							remoteDatasetPosition < topRemoteIndex);
						if ( !windowMoveRequired ) {
							// reposition to original spot
							FMIClientUtilities.reposition(new NullProgressMonitor(), 
								originalPosition - remoteDatasetPosition, editObject);
							remoteDatasetPosition = originalPosition;
							return true;
						}
						jumpUp(monitor, editObject, datasetName, remoteDatasetPosition);
						return true;
					}
					else {
						// reposition to original spot
						FMIClientUtilities.reposition(new NullProgressMonitor(), 
							originalPosition - remoteDatasetPosition, editObject);
						remoteDatasetPosition = originalPosition;
						return false;
					}
				}
			}
		}
		catch(Exception e) {
			// Any failure is printed and false is returned.
			e.printStackTrace();
		}
		return false;
	}
   
	// find the previous match based on the current position and the position 
	// of any existing placeholders in the windowManager; jump up or down if
	// the match is found, else ask to start from the bottom.
	public boolean findPrevMatch(IProgressMonitor monitor, Object editObject, 
		String datasetName, String searchString, Shell parentShell)
	{
		try {
			int originalPosition = remoteDatasetPosition;
			// get the placeholder above the window
		   Placeholder abovePlaceholder = getAbovePlaceholder();
			int positionChange;
			// without a placeholder above, the top of the window denotes the position
			if ( abovePlaceholder == null ) {
				// With no placeholder above, the search starts at the window top, or at a lower
				// deleted record if there is one.
				positionChange = getTopWindowRemoteIndex() - remoteDatasetPosition; 
			}
			// move to the bottom of the above placeholder if it exists
			else {
				positionChange = abovePlaceholder.getBottomRemoteIndex() - remoteDatasetPosition; 
			}
			// only need to reposition if the position needs to be changed
			if ( positionChange != 0 )  {
				FMIClientUtilities.reposition(new NullProgressMonitor(), positionChange, editObject);
				remoteDatasetPosition += positionChange;			
			}

			// if the previous match is found.
			// now we have the number of records searched and subtract it from the current position
			SearchResult findResult = FMIClientUtilities.findPrevMatch(editObject, null, searchString);
			if (findResult.matchFound()) {
				remoteDatasetPosition -= findResult.numRecsSearched();
				// positioned at found record
				jumpUp(monitor, editObject, datasetName, remoteDatasetPosition);
				return true;
			}
			else {
				boolean promptSearchTop = MessageDialog.openQuestion(parentShell, 
					Messages.getString("WindowManager.SearchStringNotFound"),
					Messages.getString("WindowManager.SearchFromBottom"));
				if (!promptSearchTop) {
					// reposition to original spot
					FMIClientUtilities.reposition(new NullProgressMonitor(), 
						originalPosition - remoteDatasetPosition, editObject);
					remoteDatasetPosition = originalPosition;
					return true;
				}
				else {
					// move the remote cursor to the bottom
					FMIClientUtilities.moveCursorToBottom(new NullProgressMonitor(), editObject); 
					// After moving to the bottom, the position becomes the session's record count.
					remoteDatasetPosition = model.getEditSessionProperties().getNumRecords();
					findResult = FMIClientUtilities.findPrevMatch(editObject, null, searchString);
					remoteDatasetPosition -= findResult.numRecsSearched();

					// the window only moves if the match is outside the current window
					if (findResult.matchFound()) {
						boolean windowMoveRequired = (remoteDatasetPosition > bottomRemoteIndex ||
							remoteDatasetPosition < topRemoteIndex);
						if ( !windowMoveRequired ) {
							// reposition to original spot
							FMIClientUtilities.reposition(new NullProgressMonitor(), 
								originalPosition - remoteDatasetPosition, editObject);
							remoteDatasetPosition = originalPosition;
							return true;
						}
						jumpDown(monitor, editObject, datasetName, remoteDatasetPosition);
						return true;
					}
					else {
						// reposition to original spot
						FMIClientUtilities.reposition(new NullProgressMonitor(), 
							originalPosition - remoteDatasetPosition, editObject);
						remoteDatasetPosition = originalPosition;
						return false;
					}
				}
			}
		}
		catch(Exception e) {
			// Any failure is printed and false is returned.
			e.printStackTrace();
			return false;
		}
	}

	// returns the remote index of the deleted record with the highest index
	// or -1 if there is none
	public int getBottomDeletedRecordRemoteIndex() 
	{
		List<Record> modList = model.getModifiedRecordList();
		int greatestRemoteIndex = -1;
		
		for (Record rec : modList) {
			if (rec.getHeader().isDeleted() && 
			    rec.getHeader().getRemoteIndex() > greatestRemoteIndex) {
				greatestRemoteIndex = rec.getHeader().getRemoteIndex();
			}
		}
		return greatestRemoteIndex;
	}

	// returns the remote record index for the last windowed record
	public int getBottomWindowRemoteIndex() 
	{
		List<DisplayLine> dLines = model.getDisplayLines();
	
		if (dLines != null && dLines.size() != 0) {
			DisplayLine topDL = dLines.get(dLines.size() - 1);
		   return topDL.getHighRemoteRecordIndex();
		}
		return -1;
	}

	// returns either the lowest windowed record index or the lowest 
	// deleted record index whichever is lower 
	public int getTopWindowRemoteIndex() 
	{
		int lowDeleted = getLowestDeletedRecordRemoteIndex();
		int lowWindow = getLowestWindowRemoteIndex();
		if (lowDeleted == -1) {
			return lowWindow;
		}
		else if (lowWindow == -1) {
			return lowDeleted;
      }
      // With the lowest deleted record at 3 and the window starting at 10, this gives 3. It gives
      // -1 only when both are -1.
      return lowDeleted < lowWindow ? lowDeleted : lowWindow;
  	}
	
	// returns the remote index of the deleted record with the lowest index
	// or -1 if there is none
	public int getLowestDeletedRecordRemoteIndex() 
	{
		List<Record> modList = model.getModifiedRecordList();
		int lowestRemoteIndex = -1;
		
		for (Record rec : modList) {
			if (rec.getHeader().isDeleted() && 
				(lowestRemoteIndex == -1 || rec.getHeader().getRemoteIndex() < lowestRemoteIndex)) {
					lowestRemoteIndex = rec.getHeader().getRemoteIndex();
			}
		}
		return lowestRemoteIndex;
	}
	
	// returns the remote record index for the first windowed record
	public int getLowestWindowRemoteIndex()  
	{
		List<DisplayLine> dLines = model.getDisplayLines();
	   if (dLines != null && dLines.size() != 0)	{
	   	DisplayLine firstDL = dLines.get(0);
	   	return firstDL.getLowRemoteRecordIndex();
      }
		return -1;
	}
   
	// calculate the total number of records represented by the supplied list of DisplayLines
	public int calcNumRecordsRepresented(List<DisplayLine> dl)
	{
	   int numRecsRepresented = 0;
		// A null or empty list gives 0. Each line may represent several records, so this can
		// exceed the list size.
		if (dl != null && dl.size() != 0)	{
		   for (DisplayLine line : dl) {
			   numRecsRepresented += line.getNumRecordsRepresented();
		   }
		   return numRecsRepresented;
	   }
      return numRecsRepresented;
	}
  
}
