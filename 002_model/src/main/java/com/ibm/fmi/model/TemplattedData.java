package com.ibm.fmi.model;

import com.ibm.fmi.client.FMIClientDisconnectedException;
import com.ibm.fmi.client.FMIClientException;
import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.FMIEditSessionProperties;
import com.ibm.fmi.model.datatypeconverters.FMIAlphaNumericDataTypeConverter;
import com.ibm.fmi.model.datatypeconverters.FMIDBCSConverter;
import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.FMIDisplayLineRecordIterator;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.record.RecordComparator;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.displayline.record.header.FMIRecordHeaderIterator;
import com.ibm.fmi.model.displayline.record.header.IRecordHeaderContainer;
import com.ibm.fmi.model.displayline.record.header.RecordHeader;
import com.ibm.fmi.model.displayline.shadowline.ExcludedSet;
import com.ibm.fmi.model.displayline.shadowline.HiddenSet;
import com.ibm.fmi.model.displayline.shadowline.ShadowLine;
import com.ibm.fmi.model.displayline.shadowline.SuppressedSet;
import com.ibm.fmi.model.displayline.shadowline.UnselectedSet;
import com.ibm.fmi.model.event.FMIModelDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelFieldChangeEvent;
import com.ibm.fmi.model.event.FMIModelMultiDisplayLineChangeEvent;
import com.ibm.fmi.model.event.FMIModelWindowChangeEvent;
import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.event.FMIResourceIterator;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;
import com.ibm.fmi.model.key.KSDSKey;
import com.ibm.fmi.model.key.KSDSKeyIndex;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.widgets.Shell;

/**
 * This is the class for modeling data that is formatted based on record
 * layouts, or templatted data.
 * 
 * This class acts as a container for DisplayLines and Records, as well as a
 * DisplayLine/Record Factory class - all records must be generated through this
 * class to ensure the model is synchronized.
 * 
 * In addition, this class stores information about the layouts, the currently
 * used layout and the start layout for the specific data chunk in question.
 * 
 * The class also knows how to transform the data when the current layout
 * changes.
 */
public class TemplattedData extends FMIResource implements IFMIModelListener
{

    public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Acme Systems, 5724-T07, Copyright Acme Systems 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems."; //$NON-NLS-1$

    /**
     * The list of records layouts
     */
    private List<RecordLayout> layouts;

    /**
     * The display lines in the file
     */
    private List<DisplayLine> displayLines;

    /**
     * The associated KSDSKey
     */
    private KSDSKey key;

    /**
     * If the template data is defined by a KSDS, the index associated with the
     * KSDSKey
     */
    private KSDSKeyIndex keyIndex;

    /**
     * The name of the dataset associated with this templatted data
     */
    private String datasetName;

    /**
     * List of modified records
     */
    private ArrayList<Record> modifiedRecordList;

    /**
     * Index to the current layout
     */
    private int curLayout;

    /**
     * Symbol of the start layout
     */
    private int startLayoutSymbol;

    /**
     * The Z/OS resource that we represent
     */
    private Object zosResource;

    private WindowManager windowManager;

    private boolean containsUnsupportedDatatype;

    private FMIEditSessionProperties sessionProperties;

    /**
     * Initializes this content with no layouts and no display lines
     * 
     * @param datasetName
     */
    public TemplattedData(String datasetName)
    {
        this.datasetName = datasetName;
        curLayout = 0;
        startLayoutSymbol = -1;
        containsUnsupportedDatatype = false;
        layouts = null;
        displayLines = null;
        key = null;
        keyIndex = null;

        modifiedRecordList = new ArrayList<Record>();

        windowManager = new WindowManager(this, 1,
                0);
    }

    /**
     * Sets this object into an empty state
     */
    public void setEmpty()
    {
        windowManager.setTopLocalIndex(0);
        this.displayLines = new ArrayList<DisplayLine>(0);
    }

    /**
     * @return Returns the name of the dataset
     */
    public String getDatasetName()
    {
        return datasetName;
    }

    /**
     * Sets the start layout symbol
     * 
     * @param startLayoutSymbol
     */
    void setStartLayoutSymbol(int startLayoutSymbol)
    {
        this.startLayoutSymbol = startLayoutSymbol;
    }

    /**
     * Used to setup the list of DisplayLines.
     * 
     * @return The list of DisplayLines
     */
    List<DisplayLine> getDisplayLines()
    {
        if (displayLines == null)
        {
            this.displayLines = new ArrayList<DisplayLine>();
        }
        return displayLines;
    }

    /**
     * @return The list of Record Layouts
     */
    List<RecordLayout> getLayouts()
    {
        return this.layouts;
    }

    /**
     * Adds a DisplayLine to the model, and notifies any event listeners. Visual
     * merging will be attempted with the neighboring display lines.
     * 
     * @param index
     *            Index to add the display line at
     * @param displayLine
     *            The display line to add
     */
    public void addDisplayLine(int index, DisplayLine displayLine,
            boolean initializing) throws FMIConversionException,
            FMIParseException, FMIKeyException, FMIModelException
    {
        setupDisplayLines();

        // Need to handle records - renumber
        if (!initializing)
        {
            FMIResourceIterator<Record> recordIterator = displayLine
                    .getRecordIterator();
            while (recordIterator.hasNext())
            {
                Record curRecord = recordIterator.next();

                RecordHeader curHeader = curRecord.getHeader();

                // Found our place, now assign the new record ID that matches
                // the
                // record before us if there is one...
                // We want to iterate BACK from here, assuming that the user has
                // selected this particular line, not one up the tree
                FMIRecordHeaderIterator recIter = new FMIRecordHeaderIterator(
                        index, this.displayLines);
                // The new record takes the ID and remote index of the header just before the
                // insert point, with that header's sequence number + 1. If nothing precedes it in
                // the local list, the window manager supplies the header before the window.
                int seqIndex = 0;
                RecordHeader prevHeader = null;
                if (recIter.hasPrevious())
                {
                    prevHeader = recIter.previous().getHeader();
                    recIter.next(); // Sync it back up!
                }
                else
                {
                    // Let's get the previous header from the window
                    // manager...
                    prevHeader = windowManager.getPreviousRecordHeader();
                }
                seqIndex = prevHeader.getSequenceNumber() + 1;
                curHeader.setNew(prevHeader.getID(), seqIndex++);
                curHeader.setRemoteIndex(prevHeader.getRemoteIndex());

                // Moving on
                while (recIter.hasNext())
                {
                    IRecordHeaderContainer next = recIter.next();
                    // Until we find a header with a different ID
                    if (!Arrays.equals(next.getHeader().getID(), curHeader
                            .getID()))
                    {
                        break;
                    }
                    next.getHeader().setSequenceNumber(seqIndex++);
                }

                // Need to handle indexing for keys
                if (key != null)
                {
                    keyIndex.handleKeyAddition(curRecord);
                }

                modifiedRecordList.add(curRecord);
                // The dirty event fires only on the transition from zero to one modified record,
                // not on every change.
                if (modifiedRecordList.size() == 1)
                {
                    fireModelDirtyEvent();
                }
            }
        }

        // The new line is offered to the neighbour above first, then to the one below. It is only
        // inserted as a separate entry if neither absorbs it. Listeners and parent are set either
        // way.
        DisplayLine above = displayLines.size() > 0 && index > 0 ? displayLines
                .get(index - 1) : null;
        DisplayLine below = displayLines.size() > 0
                && index < displayLines.size() ? displayLines.get(index)
                : null;

        if ((above == null || !above.mergeEnd(displayLine))
                && (below == null || !below.mergeBeginning(displayLine)))

        {
            displayLines.add(index, displayLine);
        }

        displayLine.addModelListener(this);
        displayLine.setParent(this);

        fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent(
                displayLine, this,
                FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.ADD));

        // Whenever we modify the list, we must update the window info!

        if (displayLine instanceof ShadowLine)
        {
            this.windowManager
                    .setNumShadowLines(windowManager.numShadowLines() + 1);
        }

        // A top local index of 0 means the window was empty, so the first added line makes it 1.
        // The bottom index grows by one per added line.
        if (windowManager.getTopLocalIndex() == 0)
        {
            windowManager.setTopLocalIndex(1);
        }

        windowManager
                .setBottomLocalIndex(windowManager.getBottomLocalIndex() + 1);

        // reset the current event listener values...
        this.fireModelWindowChangeEvent(new FMIModelWindowChangeEvent(this,
                windowManager.getTopRemoteIndex(), windowManager
                        .getBottomRemoteIndex(), windowManager.numRecords()));

        // Do window update on the data page now...
        if (!initializing)
        {
            this.fireModelWindowChangeEvent(new FMIModelWindowChangeEvent(this,
                    windowManager.getTopLocalIndex(), windowManager
                            .getBottomLocalIndex(), windowManager
                            .numRecords()));
        }
    }

    /**
     * Adds a Record Set to the model (ex suppressed set, etc.)
     * 
     * @throws FMIParseException
     * @throws FMIConversionException
     * @throws FMIModelException
     * @throws FMIKeyException
     * 
     */
    public void addDisplayLine(HiddenSet recordSet)
            throws FMIConversionException, FMIParseException,
            FMIModelException, FMIKeyException
    {
        setupDisplayLines();
        addDisplayLine(displayLines.size(), recordSet, false);
    }

    /**
     * Adds the display line list to this model.
     * 
     * @param index
     *            the index to add the display lines at
     * @param displayLines
     *            The display lines to add
     * @throws FMIKeyException
     * @throws FMIParseException
     * @throws FMIConversionException
     * @throws FMIModelException
     * 
     */
    public void addDisplayLines(int index, List<DisplayLine> displayLines,
            boolean initializing) throws FMIConversionException,
            FMIParseException, FMIModelException, FMIKeyException
    {
        if (this.displayLines == null)
        {
            this.displayLines = new ArrayList<DisplayLine>();
        }
        for (DisplayLine dL : displayLines)
        {
            // The index advances once per line so the added lines keep their order. Each call may
            // still merge its line into a neighbour.
            addDisplayLine(index++, dL, initializing);
        }
    }

    public void addDisplayLines(List<DisplayLine> displayLines,
            boolean initializing) throws FMIConversionException,
            FMIParseException, FMIModelException, FMIKeyException
    {
        setupDisplayLines();
        addDisplayLines(this.displayLines.size(), displayLines, initializing);
    }

    /**
     * If the object isn't already instantiated, instantiate it
     */
    private void setupDisplayLines()
    {
        if (displayLines == null)
        {
            this.displayLines = new ArrayList<DisplayLine>();
        }
    }

    /**
     * Adds a new Record to the model with the given defining objects and
     * record. This method will be used to generate Empty or default records to
     * be added to the model.
     * 
     * The new record is built with the current layout and added at the given
     * offset (merging, etc. as necessary).
     * 
     * @param layout
     * @param definingObjects
     * @param recordOffset
     * @throws FMIKeyException
     * @throws FMIParseException
     * @throws FMIConversionException
     * @throws FMIModelException
     */
    public void addRecord(RecordLayout layout, int[] definingObjects,
            int recordOffset) throws FMIConversionException, FMIParseException,
            FMIModelException, FMIKeyException
    {
        // The new record is built with the layout at curLayout and then added through
        // addDisplayLine. That gives it the same renumbering, key indexing and dirty tracking as
        // any other user addition.
        Record newRecord = new Record(this.layouts.get(curLayout), this);

        // Set the defining objects...
        newRecord.buildDefaultRecord(definingObjects);

        // Add this record to the Display line list
        addDisplayLine(recordOffset, newRecord, false);
    }

    public void addRecord(RecordLayout layout, int recordOffset)
            throws FMIConversionException, FMIParseException,
            FMIModelException, FMIKeyException
    {
        this.addRecord(layout, null, recordOffset);
    }

    private DisplayLine getPreviousDisplayLine(DisplayLine dl)
            throws FMIModelException
    {
        DisplayLine previousLine = null;
        boolean foundIt = false;
        // Lines are matched by identity. The result is null when dl is the first line, and an
        // exception is thrown when dl is not in the list.
        for (DisplayLine d : displayLines)
        {
            if (d == dl)
            {
                foundIt = true;
                break;
            }
            previousLine = d;
        }

        if (!foundIt)
        {
            throw new FMIModelException(
                    Messages.getString("TemplattedData.Error.SaveRecordNotFound")); //$NON-NLS-1$
        }

        return previousLine;
    }

    /**
     * Attempts to remove record (i.e. calls remove).
     * 
     * @param displayLine
     * @throws FMIKeyException
     * @throws FMIModelException
     * 
     */
    public void removeDisplayLine(DisplayLine displayLine)
            throws FMIModelException, FMIKeyException
    {
        if (displayLines == null)
        {
            return;
        }

        FMIResourceIterator<Record> iterator = displayLine.getRecordIterator();

        // If removing a DisplayLine with more than 1 record in it, make sure
        // to set all ids accordingly

        while (iterator.hasNext())
        {
            Record curRecord = iterator.next();

            // Notify the model if it's now clean...
            if (curRecord.getHeader().isNew())
            {
                modifiedRecordList.remove(curRecord);
                if (modifiedRecordList.size() == 0)
                {
                    fireModelCleanEvent();
                }
            }
            else if (curRecord.getHeader().isModified())
            {
                curRecord.getHeader().setUnmodified();
            }
            else if (curRecord.getHeader().isDeleted())
            {
                // Should not delete a deleted record!!!!
                throw new FMIModelException(
                        FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
            }
            else
            {
                modifiedRecordList.add(curRecord);
                if (modifiedRecordList.size() == 1)
                {
                    fireModelDirtyEvent();
                }
            }
            // Don't remove it yet, just set the flag
            curRecord.getHeader().setDeleted();
            FMIRecordHeaderIterator recIter = new FMIRecordHeaderIterator(
                    curRecord, this.displayLines);
            RecordHeader previousHeader = null;
            // A sequence number of 0 marks the anchor record of an ID group. The records after it
            // carry the same ID with increasing sequence numbers.
            boolean wasAnchor = curRecord.getHeader().getSequenceNumber() == 0;
            
            // So we want the one from the previous Record....

            if (!recIter.hasPrevious())
            {
                previousHeader = windowManager.getPreviousRecordHeader();
            }
            else
            {
                previousHeader = recIter.previous().getHeader();
                recIter.next(); // Sync it back up!
            }
            
            // Move the iterator to after the delete record.
            recIter.next();

            // Moving on
            int nextSequenceNumber = previousHeader.getSequenceNumber() + 1;

            while (recIter.hasNext())
            {
                IRecordHeaderContainer nextContainer = recIter.next();
                RecordHeader nextHeader = nextContainer.getHeader();

                if (!Arrays.equals(nextHeader.getID(), curRecord.getHeader()
                        .getID()))
                {
                    break;
                }

                // Every following record with the deleted record's ID is re-parented onto the
                // previous header's ID and remote index. If the deleted record was not an anchor,
                // each following sequence number drops by one (3,4 become 2,3). If it was an
                // anchor and the previous header is not itself an anchor, numbering continues from
                // the previous header: previous 4 turns the followers into 5,6. If it was an
                // anchor and the previous sequence is 0, numbers are left as they are.
                nextHeader.setID(previousHeader.getID());
                nextHeader.setRemoteIndex(previousHeader.getRemoteIndex());
                int prevSeqNumber = previousHeader.getSequenceNumber();

                if (!wasAnchor)
                {
                    // If the deleted record was not an anchor, just shift all
                    // records after down by one...
                    nextHeader.setSequenceNumber(nextHeader.getSequenceNumber() - 1);
                }
                else if (wasAnchor && prevSeqNumber > 0)
                {
                    // If the delete record was an anchor, and the previous
                    // header was NOT the anchor, then we need the next record
                    // to instead take over the anchor spot.
                    nextHeader.setSequenceNumber(nextSequenceNumber++);
                }
            }

            // The record stays in its display line flagged as deleted. It is written out as a
            // deletion on save rather than dropped.
            curRecord.getHeader().setDeleted();

            this.windowManager
                    .setBottomLocalIndex(windowManager.getBottomLocalIndex() - 1);

            // reset the current event listener values...
            this.fireModelWindowChangeEvent(new FMIModelWindowChangeEvent(this,
                    windowManager.getTopRemoteIndex(), windowManager
                            .getBottomRemoteIndex(), windowManager
                            .numRecords()));

            // Handle indexing for keys
            if (key != null)
            {
                keyIndex.handleKeyDeletion(curRecord);
            }
        }
        displayLines.remove(displayLine);

        displayLine.removeModelListener(this);
        displayLine.setParent(null);
        if (displayLine instanceof ShadowLine)
        {
            this.windowManager
                    .setNumShadowLines(windowManager.numShadowLines() - 1);
        }

        // Let's remove it from the view...
        try
        {
            // Key exceptions raised by listeners are converted to a generic model exception for
            // callers.
            fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent(
                    displayLine, this,
                    FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.REMOVE));
        }
        catch (FMIKeyException ke)
        {
            throw new FMIModelException(
                    FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
        }
    }

    public void removeDisplayLineFromView(int index) throws FMIModelException
    {
        if (index < 0 || index >= this.displayLines.size())
        {
            return;
        }

        DisplayLine displayLine = displayLines.get(index);

        // Only the view list changes here. The parent link and the window indices are left as they
        // are.
        displayLines.remove(index);

        displayLine.removeModelListener(this);

        try
        {
            fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent(
                    displayLine, this,
                    FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.REMOVE_FROM_VIEW));
        }
        catch (FMIKeyException ke)
        {
            throw new FMIModelException(
                    FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
        }
    }

    public void addDisplayLinesToView(int index,
            Collection<DisplayLine> newDisplayLines) throws FMIModelException
    {
        if (index < 0 || index > displayLines.size())
        {
            return;
        }

        displayLines.addAll(index, newDisplayLines);
        DisplayLine[] dLArr = newDisplayLines.toArray(new DisplayLine[0]);

        try
        {
            this.fireModelMultiDisplayLineChangeEvent(new FMIModelMultiDisplayLineChangeEvent(
                    dLArr, null, null, null, this));
        }
        catch (FMIKeyException ke)
        {
            throw new FMIModelException(
                    FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
        }
    }

    public void addRemoveDisplayLinesFromView(int addIndex,
            List<DisplayLine> newLines, List<DisplayLine> removeLines)
            throws FMIModelException
    {
        addRemoveDisplayLinesFromView(addIndex, newLines, removeLines, true);
    }

    public void addRemoveDisplayLinesFromView(int addIndex,
            List<DisplayLine> newLines, List<DisplayLine> removeLines,
            boolean updateIndices) throws FMIModelException
    {
        if (addIndex < 0 || addIndex > displayLines.size())
        {
            return;
        }

        DisplayLine[] addDLArr = (newLines != null) ? newLines
                .toArray(new DisplayLine[0]) : null;
        DisplayLine[] removeDLArr = (removeLines != null) ? removeLines
                .toArray(new DisplayLine[0]) : null;
        List<DisplayLine> changedDL = new ArrayList<DisplayLine>();

        if ((newLines != null) && updateIndices)
        {
            for (DisplayLine dl : newLines)
            {
                // An addIndex of 0 means lines are added at the top and removed from the bottom;
                // any other index means added at the bottom and removed from the top. Each line
                // moves the bound by the number of records it represents. For example, top 10 plus
                // a line representing 5 records gives top 5.
                if (addIndex == 0)
                {
                    windowManager.setTopLocalIndex(windowManager
                            .getTopLocalIndex()
                            - (int) dl.getNumRecordsRepresented());
                }
                else
                {
                    windowManager.setBottomLocalIndex(windowManager
                            .getBottomLocalIndex()
                            + (int) dl.getNumRecordsRepresented());
                }
            }
        }

        if ((removeLines != null) && updateIndices)
        {
            for (DisplayLine dl : removeLines)
            {
                if (addIndex == 0)
                {
                    windowManager.setBottomLocalIndex(windowManager
                            .getBottomLocalIndex()
                            - (int) dl.getNumRecordsRepresented());
                }
                else
                {
                    windowManager.setTopLocalIndex(windowManager
                            .getTopLocalIndex()
                            + (int) dl.getNumRecordsRepresented());
                }
            }
        }

        // When appending, the first new line may merge into the current last line; when
        // prepending, the last new line may merge into the line at addIndex. A line that is about
        // to be removed is never a merge target. A merged line is taken out of the caller's
        // newLines list and the target is reported as changed.
        if (newLines != null && addIndex != 0 && displayLines.size() != 0)
        {
            DisplayLine topLine = newLines.get(0);
            DisplayLine bottomExisting = displayLines
                    .get(displayLines.size() - 1);
            if ((removeLines == null || !removeLines.contains(bottomExisting))
                    && bottomExisting.mergeEnd(topLine))
            {
                newLines.remove(0);
                changedDL.add(displayLines.get(displayLines.size() - 1));
            }
        }
        else if (newLines != null && displayLines.size() != 0
                && addIndex != displayLines.size())
        {
            DisplayLine bottomLine = newLines.get(newLines.size() - 1);
            DisplayLine topExisting = displayLines.get(addIndex);
            if ((removeLines == null || !removeLines.contains(topExisting))
                    && topExisting.mergeBeginning(bottomLine))
            {
                newLines.remove(newLines.size() - 1);
                changedDL.add(displayLines.get(addIndex));
            }
        }

        if (newLines != null && newLines.size() != 0)
        {
            displayLines.addAll(addIndex, newLines);
        }
        else
        {
            // If every new line was merged away, the event reports no additions. Empty removal
            // arrays are likewise sent as null.
            addDLArr = (DisplayLine[]) null;
        }

        if (removeLines != null)
        {
            // Removal runs after the insert, so addIndex refers to the list as it was before
            // anything was removed.
            displayLines.removeAll(removeLines);
        }

        DisplayLine[] changedArr = (changedDL.size() != 0) ? changedDL
                .toArray(new DisplayLine[0]) : null;
        if (removeDLArr != null && removeDLArr.length == 0)
        {
            removeDLArr = (DisplayLine[]) null;
        }

        /*
         * lines merged with the existing neighbours are reported as changed
         */
        try
        {
            this.fireModelMultiDisplayLineChangeEvent(new FMIModelMultiDisplayLineChangeEvent(
                    addDLArr, removeDLArr, null, changedArr, this));
        }
        catch (FMIKeyException ke)
        {
            throw new FMIModelException(
                    FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
        }
    }

    public void clearDisplayLines() throws FMIModelException
    {
        if (displayLines.size() == 0)
        {
            return;
        }

        DisplayLine[] removeLines = displayLines.toArray(new DisplayLine[0]);

        try
        {
            // Listeners are told about the removal while the lines are still in the list; the list
            // is cleared only afterwards.
            fireModelMultiDisplayLineChangeEvent(new FMIModelMultiDisplayLineChangeEvent(
                    null, removeLines, null, null, this));
        }
        catch (FMIKeyException ke)
        {
            throw new FMIModelException(
                    FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
        }
        displayLines.clear();
    }

    /**
     * Adds the record layout to the list
     * 
     * @throws FMIKeyException
     * 
     */
    public void addRecordLayout(RecordLayout layout) throws FMIModelException,
            FMIKeyException
    {
        if (layouts == null)
        {
            layouts = new ArrayList<RecordLayout>();
        }
        layouts.add(layout);
    }

    public void addRecordLayout(List<RecordLayout> layouts)
            throws FMIModelException, FMIKeyException
    {
        if (this.layouts == null)
        {
            this.layouts = new ArrayList<RecordLayout>();
        }
        this.layouts.addAll(layouts);
    }

    /**
     * Removes the record layout from this model.
     * 
     * @param layout
     */
    public void removeRecordLayout(RecordLayout layout)
            throws FMIModelException
    {
        if (layouts != null)
        {
            // TODO fix me so that we check whether or not that layout is
            // used... if it is, we need to handle that!
            layouts.remove(layout);
        }
    }

    @Override
    public void handleFieldChangeEvent(FMIModelFieldChangeEvent event)
            throws FMIModelException
    {
        // Fire our own generic event as well.
        fireModelFieldChangeEvent(event);
    }

    @Override
    public void handleDisplayLineChangeEvent(
            FMIModelDisplayLineChangeEvent event) throws FMIModelException
    {
        // Fire our own generic event as well.
        fireModelDisplayLineChangeEvent(event);
    }

    @Override
    public void handleMultiDisplayLineChangeEvent(
            FMIModelMultiDisplayLineChangeEvent event) throws FMIModelException
    {
        // Fire our own generic event as well.
        fireModelMultiDisplayLineChangeEvent(event);
    }

    @Override
    public void handleModelWindowChangeEvent(FMIModelWindowChangeEvent event)
            throws FMIModelException
    {
        // Should never get a window change event, as we are the one creating
        // them.
        throw new FMIModelException(
                FMIModelException.FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL);
    }

    @Override
    public void handleModelDirtyEvent()
    {
        // Nothing to do here
    }

    @Override
    public void handleModelCleanEvent()
    {
        // Nothing to do here
    }

    public void setChildModified(Record modifiedRecord)
    {
        // Make sure that it doesn't already exist in the list (i.e. it was
        // modified for a different field)
        if (!modifiedRecordList.contains(modifiedRecord))
        {
            modifiedRecordList.add(modifiedRecord);
            if (modifiedRecordList.size() == 1)
            {
                fireModelDirtyEvent();
            }
        }
    }

    public RecordLayout getCurLayout()
    {
        return this.layouts.get(curLayout);
    }

    /**
     * Attempt to merge with the display line below - goes before the below/as
     * part of below... If not return false
     * 
     * @param above
     * @param below
     * @return true if the lines were merged
     */
    private boolean attemptMergeBelow(DisplayLine above, DisplayLine below)
    {
        // A merge removes the absorbed line from the list. The list is unchanged when no merge
        // happens or the other line is null.
        if (below != null && below.mergeBeginning(above))
        {
            displayLines.remove(above);
            return true;
        }
        return false;
    }

    /**
     * Attempt to merge with the display line above - goes after the above/as
     * part of above... If not return false
     * 
     * @param above
     * @param below
     * @return true if the lines were merged
     */
    private boolean attemptMergeAbove(DisplayLine above, DisplayLine below)
    {
        if (above != null && above.mergeEnd(below))
        {
            displayLines.remove(below);
            return true;
        }
        return false;
    }

    public int numDisplayLines()
    {
        if (displayLines == null)
        {
            return 0;
        }
        return displayLines.size();
    }

    public void hideRecord(Record toHide, Class<? extends HiddenSet> hiddenSetType)
    throws FMIModelException, FMIKeyException
    {
        int index = displayLines.indexOf(toHide);

        if (index == -1)
        {
            throw new FMIModelException(
                    FMIModelException.FMI_MODEL_EXCEPTION_MSG_INVALID_DISPLAY_LINE);
        }

        HiddenSet newHiddenSet = null;
        try
        {
            // The hidden set type needs an accessible no-argument constructor. Any failure to
            // instantiate is reported as an invalid shadow line.
            newHiddenSet = hiddenSetType.newInstance();
        }
        catch (Exception e)
        {
            throw new FMIModelException(
                    FMIModelException.FMI_MODEL_EXCEPTION_MSG_INVALID_SHADOW_LINE);
        }
        newHiddenSet.setParent(this);
        toHide.setParent(newHiddenSet);
        toHide.addModelListener(newHiddenSet);
        newHiddenSet.addRecord(toHide);

        // The neighbours are captured before the record is removed from view, because removal
        // shifts the indices.
        DisplayLine above = index >= 1 ? displayLines.get(index - 1) : null;
        DisplayLine below = index < displayLines.size() - 1 ? displayLines
                .get(index + 1) : null;

        toHide.removeModelListener(this);
        removeDisplayLineFromView(index);

        // Three outcomes. If the hidden set merges into the line above, the line below may also
        // join that line and is then removed from view; a second removal at the same index works
        // because the first removal shifted the below line into that slot. If it merges into the
        // line below, only a change event is sent. Otherwise the hidden set is inserted where the
        // record was.
        if (above != null && above.mergeEnd(newHiddenSet))
        {
            // Treat the above like its record set...
            DisplayLine[] removed = (DisplayLine[]) null;
            DisplayLine[] changed = new DisplayLine[1];
            changed[0] = above;

            if (below != null && above.mergeEnd(below))
            {
                removed = new DisplayLine[2];
                removed[1] = below;
                removeDisplayLineFromView(index);
            }
            else
            {
                removed = new DisplayLine[1];
            }
            removed[0] = toHide;

            fireModelMultiDisplayLineChangeEvent(new FMIModelMultiDisplayLineChangeEvent(
                    null, removed, null, changed, this));
        }
        else if (below != null && below.mergeBeginning(newHiddenSet))
        {
            // Treat below like its the record set
            fireModelDisplayLineChangeEvent(new FMIModelDisplayLineChangeEvent(
                    toHide, this,
                    FMIModelDisplayLineChangeEvent.FMIDisplayLineOperation.CHANGE));
        }
        else
        {
            DisplayLine[] removed = { toHide };
            DisplayLine[] added = { newHiddenSet };
            displayLines.add(index, newHiddenSet);
            fireModelMultiDisplayLineChangeEvent(new FMIModelMultiDisplayLineChangeEvent(
                    added, removed, null, null, this));
        }
    }

    public void makeRecordVisible(Record visible) throws FMIModelException,
            FMIKeyException
    {
        if (!(visible.getParent() instanceof HiddenSet))
        {
            throw new FMIModelException(
                    FMIModelException.FMI_MODEL_EXCEPTION_MSG_INVALID_SHADOW_LINE);
        }

        HiddenSet containingSet = (HiddenSet) visible.getParent();

        int index = displayLines.indexOf(containingSet);
        if (index == -1)
        {
            throw new FMIModelException(
                    FMIModelException.FMI_MODEL_EXCEPTION_MSG_INVALID_SHADOW_LINE);
        }

        // The containing hidden set is replaced in place by the pieces it splits into: the now
        // visible record plus whatever remains hidden around it. Each piece is re-parented to this
        // model.
        ArrayList<DisplayLine> newLines = containingSet
                .removeRecordandSplit(visible);

        for (DisplayLine line : newLines)
        {
            line.setParent(this);
            line.addModelListener(this);
        }

        displayLines.remove(index);
        displayLines.addAll(index, newLines);

        fireModelMultiDisplayLineChangeEvent(new FMIModelMultiDisplayLineChangeEvent(
                newLines.toArray(new DisplayLine[0]),
                new DisplayLine[] { containingSet }, null, null, this));
    }

    /**
     * Saves the contents to a local file, converting the whole data set in the
     * data page to ebcdic and saving in the filename specified
     * 
     * @param fileName
     *            The name of the local file to save to
     * @throws IOException
     *             when the file cannot be opened or written
     */
    public void saveToFile(String fileName) throws IOException
    {
        try
        {
            OutputStream fout = new FileOutputStream(fileName);
            try
            {
                for (DisplayLine d : this.displayLines)
                {
                    // The file is the plain concatenation of each display line's full EBCDIC bytes,
                    // with no count prefix. Errors are printed and thrown.
                    fout.write(d.getFullEbcdic());
                }
            }
            finally
            {
                fout.close();
            }
        }
        catch (FileNotFoundException fe)
        {
            fe.printStackTrace();
            throw fe;
        }
        catch (IOException ie)
        {
            ie.printStackTrace();
            throw ie;
        }
    }

    /**
     * Gets the number of bytes from the record list
     * 
     * @param recordList
     * @return
     * @throws FMIModelException
     */
    public int getNumBytes(ArrayList<Record> recordList)
            throws FMIModelException
    {
        int byteWidth = 0;

        // A null list counts as 0 bytes.
        if (recordList != null)
        {
            for (Record r : recordList)
            {
                byteWidth += r.getFullEBCDICWidth();
            }
            return byteWidth;
        }
        return byteWidth;
    }

    /**
     * Saves the contents of this object to the File Manager server
     * 
     * @return true if the save in the FM server was successful, false
     *         otherwise
     * @throws FMIModelException
     * @throws FMIClientException
     */
    public boolean saveToFM(IProgressMonitor monitor)
            throws FMIModelException, FMIClientException
    {
        int datasetSizeChange = 0;

        // Duplicate keys in a keyed dataset block the save before anything is built or sent.
        if (keyIndex != null && keyIndex.containsDuplicates())
        {
            throw new FMIModelException(
                    Messages.getString("TemplattedData.Error.DupeKeys")); //$NON-NLS-1$
        }

        // Sort the list with the record comparator
        Collections.sort(modifiedRecordList, new RecordComparator());

        // Calculate the proper bytestream size to send through

        int byteWidth = 0;
        int numRecords = 0;
        int curWidth = this.getNumBytes(modifiedRecordList);
        if (curWidth != 0)
        {
            byteWidth += curWidth;
            numRecords += this.modifiedRecordList.size();
        }

        // An empty modified list, or one whose records are all zero bytes wide, is rejected rather
        // than sending a count-only buffer.
        if (byteWidth == 0)
        {
            // Nothing to save!
            throw new FMIModelException(
                    Messages.getString("TemplattedData.Error.NoSaveData")); //$NON-NLS-1$
        }

        // 4 extra bytes for the leading record count
        byte[] saveBytes = new byte[byteWidth + 4];
        // Buffer layout: a 4-byte record count, then each modified record's full EBCDIC bytes back
        // to back, in RecordComparator order. ByteBuffer writes the int big-endian by default. For
        // example, 3 records of 80 bytes give 4 + 240 = 244 bytes.
        ByteBuffer buf = ByteBuffer.allocate(byteWidth
                + 4);
        buf.putInt(numRecords);

        if (modifiedRecordList != null)
        {
            // The net change to the remote record count is +1 per new record and -1 per deleted
            // record. Modified records are sent but do not change the count.
            for (Record key : modifiedRecordList)
            {
                if (key.getHeader().isNew())
                {
                    datasetSizeChange++;
                }
                else if (key.getHeader().isDeleted())
                {
                    datasetSizeChange--;
                }
                buf.put(key.getFullEbcdic());
            }
        }
        // Copy the buffer into the byte array to send
        buf.flip();
        buf.get(saveBytes);

        this.getLayoutChangeSymbol(true);

        boolean saveWorked = false;
        try
        {
            if (!windowManager.haveConnectionToFM())
            {
                windowManager.setConnectedToFM(FMIClientUtilities
                        .reconnectToFM(monitor, zosResource, windowManager
                                .getTopRemoteIndex(), this.sessionProperties));
            }
            // The reconnect attempt can leave the session disconnected. Returning false here keeps
            // modifiedRecordList intact, so the model stays dirty and the same records can be sent
            // again.
            if (!windowManager.haveConnectionToFM())
            {
                return false;
            }
            saveWorked = FMIClientUtilities.saveToFM(monitor, zosResource,
                    saveBytes);
        }
        catch (FMIClientDisconnectedException e)
        {
            // The connection flag is cleared before rethrowing, so the next save goes through the
            // reconnect path above.
            windowManager.setConnectedToFM(false);
            throw new FMIModelException("DISC"); //$NON-NLS-1$
        }

        if (!saveWorked)
        {
            // Save still failed somehow, remain dirty
            return saveWorked;
        }

        // The remote total and the modified list are only touched after a confirmed save. A failed
        // save leaves both as they were.
        windowManager.updateTotalRemoteRecords(datasetSizeChange);

        // Whenever we have successfully done the save, clear the current
        // modified record list
        modifiedRecordList.clear();

        return saveWorked;
    }

    /**
     * Returns the current layout's symbol boxed. When force is false it returns null if that
     * symbol still equals the start layout symbol, so callers can tell "no layout change" apart
     * from a change. With force set, the symbol is always returned. The start symbol is -1 until
     * setStartLayoutSymbol is called, so before that any real symbol counts as a change.
     */
    Integer getLayoutChangeSymbol(boolean force)
    {
        if (force)
        {
            return new Integer(this.layouts.get(curLayout).getSymbol());
        }

        return this.layouts.get(curLayout).getSymbol() == startLayoutSymbol ? null
                : new Integer(this.layouts.get(curLayout).getSymbol());
    }

    public KSDSKey getKey()
    {
        return key;
    }

    public boolean hasKey()
    {
        if (key != null)
        {
            return true;
        }
        return false;
    }

    public boolean canShiftRecords()
    {
        // Records can only be shifted when the dataset has no key.
        if (key == null)
        {
            return true;
        }
        return false;
    }

    public KSDSKeyIndex getKeyIndex()
    {
        return this.keyIndex;
    }

    /**
     * Handles the conversion of the modeled layout to the new layout - called
     * when the current layout is changed.
     * 
     * @param newLayout
     *            The Layout to change the data to
     */
    public void changeLayout(RecordLayout newLayout) throws FMIModelException
    {
        // Only layouts already registered through addRecordLayout can be selected. Choosing the
        // current layout again is a no-op.
        if (!layouts.contains(newLayout))
        {
            throw new FMIModelException(
                    FMIModelException.FMI_MODEL_EXCEPTION_MSG_CANNOT_CHANGE_LAYOUT_UNKNOWN);
        }

        if (newLayout == getCurLayout())
        {
            return;
        }

        List<DisplayLine> newDisplayLines = new ArrayList<DisplayLine>();
        if (displayLines != null)
        {
            // Each line is converted separately. A line that splits into several is appended
            // without merging. A single converted line is merged into the previous new line when
            // possible, and a line that converts to nothing is dropped.
            for (DisplayLine dl : displayLines)
            {
                List<DisplayLine> newLines = dl.changeLayout(newLayout);
                if (newLines.size() > 1)
                {
                    // No merging - no need to
                    newDisplayLines.addAll(newLines);
                }
                else if (newLines.size() == 1)
                {
                    // Single display line
                    if (newDisplayLines.size() > 0)
                    {
                        DisplayLine above = newDisplayLines
                                .get(newDisplayLines.size() - 1);
                        DisplayLine curLine = newLines.get(0);

                        if (!above.mergeEnd(curLine))
                        {
                            // Cannot merge - add it
                            newDisplayLines.add(curLine);
                        }
                    }
                    else
                    {
                        newDisplayLines.add(newLines.get(0));
                    }
                }
            }
            displayLines = newDisplayLines;
        }
        // The layout index is updated only after all lines are converted. With no display lines,
        // only the index changes.
        curLayout = this.layouts.indexOf(newLayout);
    }

    @Override
    public void addModelListenerAllLevels(IFMIModelListener listener)
    {
        this.addModelListener(listener);
        for (DisplayLine d : displayLines)
        {
            d.addModelListenerAllLevels(listener);
        }
    }

    @Override
    public void removeModelListenerAllLevels(IFMIModelListener listener)
    {
        this.removeModelListener(listener);
        for (DisplayLine d : displayLines)
        {
            d.removeModelListenerAllLevels(listener);
        }

    }

    public FMIResourceIterator<DisplayLine> getDisplayLineIterator()
    {
        return new FMIResourceIterator<DisplayLine>(displayLines);
    }

    public FMIResourceIterator<RecordLayout> getRecordLayoutIterator()
    {
        return new FMIResourceIterator<RecordLayout>(layouts);
    }

    public void cleanUp(Shell activeShell)
    {
        FMIClientUtilities.cleanUpLocalFiles(this.datasetName);
    }

    void setZosResource(Object zosResource)
    {

        this.zosResource = zosResource;

        // Set the codepage on the alpha converter
        String codepage = FMIClientUtilities.getCodepage(this.zosResource);
        // The codepage is set on the converter classes themselves, so it applies to every model
        // using them, not only this one.
        FMIAlphaNumericDataTypeConverter.setCodepage(codepage);
        FMIDBCSConverter.setCodepage(codepage);
    }

    public Object getZosResource()
    {
        return zosResource;
    }

    void setEditSessionProperties(FMIEditSessionProperties properties)
    {
        this.sessionProperties = properties;

        // The key offset from the session is 1-based and converted to 0-based. For example, offset
        // 1 and length 8 give a key starting at byte 0. No key or index is created unless the
        // length is positive and the offset is at least 1.
        if (sessionProperties.getKeyLen() > 0
                && sessionProperties.getKeyOffset() >= 1)
        {
            key = new KSDSKey(sessionProperties.getKeyOffset() - 1,
                    sessionProperties.getKeyLen());
            keyIndex = new KSDSKeyIndex(key, this);
        }
        // A negative record count is replaced with the marker value -82
        int numRecords = (sessionProperties.getNumRecords() >= 0) ? sessionProperties
                .getNumRecords()
                : -82;
        windowManager.setNumRemoteRecords(numRecords);
    }

    public FMIEditSessionProperties getEditSessionProperties()
    {
        return this.sessionProperties;
    }

    public FMIDisplayLineRecordIterator getDisplayLineRecordIterator()
            throws FMIModelException
    {
        return new FMIDisplayLineRecordIterator(displayLines);
    }

    public int getMaxLRECL()
    {
        return this.sessionProperties.getMaxRECL();
    }

    public int getTopLocalIndex()
    {
        return this.windowManager.getTopLocalIndex();
    }

    public int getBottomLocalIndex()
    {
        return this.windowManager.getBottomLocalIndex();
    }

    public void windowInitialized() throws FMIModelException
    {
        this.fireModelWindowChangeEvent(new FMIModelWindowChangeEvent(this,
                windowManager.getTopLocalIndex(), windowManager
                        .getBottomLocalIndex(), windowManager.numRecords()));

        windowManager.setConnectedToFM(true);

        // An empty initial load pins both remote bounds to 0.
        if (displayLines == null || displayLines.size() == 0)
        {
            // If we've asked for an initialized data and got an empty dataset
            // back, set both boundaries to 0
            windowManager.setTopRemoteIndex(0);
            windowManager.setBottomRemoteIndex(0);
        }
        else
        {
            // Set the bottom boundary from the last display line
            windowManager
                    .setBottomRemoteIndex(displayLines.get(
                            displayLines.size() - 1).getHighRemoteRecordIndex());
            // The remote read position is set one past the last record held locally. For example,
            // bottom remote index 49 gives position 50.
            windowManager.setRemoteDatasetPosition(windowManager
                    .getBottomRemoteIndex() + 1);
        }
    }

    public int numRecords()
    {
        return windowManager.numRecords();
    }

    public boolean stepWindowUp(IProgressMonitor progressMonitor,
            Object zOSResource) throws FMIModelException, FMIParseException,
            FMIConversionException
    {
        boolean result = windowManager.stepUp(progressMonitor, zOSResource,
                datasetName);
        if (result)
        {
            this
                    .fireModelWindowChangeEvent(new FMIModelWindowChangeEvent(
                            this, windowManager.getTopLocalIndex(),
                            windowManager.getBottomLocalIndex(), windowManager
                                    .numRecords()));
        }
        return result;
    }

    public boolean stepWindowDown(IProgressMonitor progressMonitor,
            Object zOSResource) throws FMIModelException, FMIParseException,
            FMIConversionException
    {
        boolean result = windowManager.stepDown(progressMonitor, zOSResource,
                datasetName);
        if (result)
        {
            this
                    .fireModelWindowChangeEvent(new FMIModelWindowChangeEvent(
                            this, windowManager.getTopLocalIndex(),
                            windowManager.getBottomLocalIndex(), windowManager
                                    .numRecords()));
        }

        return result;
    }

    // TODO: Do we want to support ShadowLine creation in templatted datasets????
    public ShadowLine[] getShadowLines()
    {
        // Each call returns new, unattached instances.
        return new ShadowLine[] { new SuppressedSet(), new UnselectedSet(),
                new ExcludedSet() };
    }

    List<Record> getModifiedRecordList()
    {
        // Sort the list with the record comparator
        Collections.sort(modifiedRecordList, new RecordComparator());
        return modifiedRecordList;
    }

    WindowManager getWindowManager()
    {
        return this.windowManager;
    }

    public int getTotalNumRecords()
    {
        // The total is the remote count plus the net of pending local changes. For example, 100
        // remote, 3 new and 1 deleted give 102.
        int remoteRecords = windowManager.getTotalRemoteRecords();
        if (modifiedRecordList == null)
        {
            return remoteRecords;
        }
        int modified = 0;
        for (Record r : this.modifiedRecordList)
        {
            if (r.getHeader().isNew())
            {
                modified++;
            }
            else if (r.getHeader().isDeleted())
            {
                modified--;
            }
        }
        return remoteRecords + modified;
    }

    public boolean containsUnsupportedDatatype()
    {
        return containsUnsupportedDatatype;
    }

    public void setContainsUnsupportedDatatype(
            boolean containsUnsupportedDatatype)
    {
        this.containsUnsupportedDatatype = containsUnsupportedDatatype;
    }

    public boolean canStepDown()
    {
        return !windowManager.atBottomRemotePosition();
    }

    public boolean canStepUp()
    {
        return !windowManager.atTopRemotePosition();
    }

    public boolean searchNextMatch(String searchString, Shell parentShell)
            throws FMIModelException
    {
        boolean found = windowManager.findNextMatch(
                new NullProgressMonitor(), zosResource, datasetName,
                searchString, parentShell);

        if (found)
        {
            this
                    .fireModelWindowChangeEvent(new FMIModelWindowChangeEvent(
                            this, windowManager.getTopLocalIndex(),
                            windowManager.getBottomLocalIndex(), windowManager
                                    .numRecords()));
        }
        return found;
    }

    public boolean searchPrevMatch(String searchString, Shell parentShell)
            throws FMIModelException
    {
        boolean found = windowManager.findPrevMatch(new NullProgressMonitor(),
                zosResource, datasetName, searchString, parentShell);

        if (found)
        {
            this
                    .fireModelWindowChangeEvent(new FMIModelWindowChangeEvent(
                            this, windowManager.getTopLocalIndex(),
                            windowManager.getBottomLocalIndex(), windowManager
                                    .numRecords()));
        }
        return found;
    }
}
