/*
 * Turns a byte array of records, each a 32-byte header followed by the number of data bytes that
 * header states, into the list of display lines for a TemplattedData model. parseRecords walks the
 * array, bounded by an optional placeholder's top and bottom headers. At each step it either takes
 * a record from the top level's sorted modified-record list or reads the next header from the
 * array. Each record then passes through one of the addRecordToModel overloads, which pick a
 * layout and a shadow line. A record with a shadow line is folded into a hidden set or placeholder
 * hidden set, which is merged into the last display line when possible; any other record is
 * appended as a plain Record. Remote indexes come from the last display line's high remote index,
 * so records merged into one line are counted correctly.
 */
package com.ibm.fmi.model;

import com.ibm.fmi.model.displayline.DisplayLine;
import com.ibm.fmi.model.displayline.Placeholder;
import com.ibm.fmi.model.displayline.record.Record;
import com.ibm.fmi.model.displayline.record.RecordComparator;
import com.ibm.fmi.model.displayline.record.RecordLayout;
import com.ibm.fmi.model.displayline.record.header.RecordHeader;
import com.ibm.fmi.model.displayline.shadowline.HiddenSet;
import com.ibm.fmi.model.displayline.shadowline.PlaceholderHiddenSet;
import com.ibm.fmi.model.displayline.shadowline.ShadowLine;
import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIException;
import com.ibm.fmi.model.exception.FMIKeyException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FMRecordParser {
    
    public static final String COPY_RIGHT =
        "  Licensed Materials - Property of Example Corp, 5724-T07,"//$NON-NLS-1$
        + " Copyright Example Corp. 2007, 2010 All rights reserved.  "//$NON-NLS-1$
        + "US Government Users Restricted Rights - Use, duplication or disclosure "//$NON-NLS-1$
        + "restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-1$

    

    
    /**
     * A record occupies HEADER_SIZE plus the header's length bytes in contents; for example, a
     * header stating 80 puts the next record 112 bytes further on.
     */
    private static final int HEADER_SIZE = 32;
    
    /**
     * Localized label that addMessageToFMIException puts in front of the 1-based record number of
     * a failing record.
     */
    private static final String AT_INDEX =
        Messages.getString("FMRecordParser.Error.Part.AtIndex"); //$NON-NLS-1$

    private static final String INCORRECT_LENGTH =
        Messages.getString("FMRecordParser.Error.IncorrectRecLength"); //$NON-NLS-1$

    /**
     * The modified-record list must be sorted to suit RecordComparator, because it is probed with
     * binary searches. Parsing stops at the placeholder's bottom header or at the end of contents.
     */
    public static ParseRecordsResults parseRecords(TemplattedData topLevel, byte[] contents, ShadowLine[] shadowLines, List<RecordLayout> layouts, int firstRemoteIndex, Placeholder placeholder) throws FMIConversionException, FMIParseException, FMIKeyException, FMIModelException{
        
        ParseRecordsResults results = new ParseRecordsResults();
        
        // If no record is read from the array, the caller gets back the remote index it passed in.
        results.lastRemoteIndex = firstRemoteIndex;
        
        int index = 0;
        // 1-based count of records read from the array, used only to tag conversion and parse
        // errors.
        int recNum = 1;
        
        RecordLayout layout;
        
        
        List<DisplayLine> displayLines = null;
        
        // Null contents yields null display lines and a last remote index of 0, not the given
        // first index.
        if(contents==null){
            
            results.displayLines = null;
            results.lastRemoteIndex = 0;
            
            return results;
        }
        
        int currentRemoteIndex = firstRemoteIndex;
        
        List<Record> modifiedRecordList = topLevel.getModifiedRecordList();
        
        // An empty list is treated as no changes, so the per-record binary searches below are
        // skipped.
        if(modifiedRecordList!=null && modifiedRecordList.size()==0){
            
            modifiedRecordList = null;
        }

        // Position in the placeholder's forced shadow-line markers, which are consumed in order;
        // remainingShadowed counts the records still to be forced into the current marker's
        // shadow-line class.
        int curForceShadowLineIndex = 0;
        
        RecordHeader curHeader;
        
        RecordComparator recComparator =  new RecordComparator();
        
        int remainingShadowed = 0;
       
        // Without a placeholder, the search for modified records starts from a fresh header.
        curHeader = placeholder != null ? placeholder.getTopRecordHeader() : new RecordHeader();
        
        boolean firstRun = true;
        
        try{
        
            // we can stop if the cur header has reached the bottom placeholder.  
            // We must compare the values of the headers, since placeholders may 
            // have different instances but have the same values.
            // We also continue if we are on the top header in the first run.
            while ((placeholder == null || !curHeader.equals(placeholder.getBottomRecordHeader())
                    || (curHeader.equals(placeholder.getTopRecordHeader()) && firstRun))
                    && index < contents.length){

                Record modifiedRecordToAdd = null;

                boolean pullRecordFromDataset = true;

                //If we have an existing header and we have changes
                if (curHeader != null && modifiedRecordList != null)
                {
                    // create a copy header to guarantee we reset the remote 
                    // index correctly.  Note: if we did not copy the header, we
                    // would be modifying the remote index and the sequence
                    // number of the header in the table, which then would
                    // fail on the next search through the table. 
                    byte[] copyHeaderBytes = new byte[HEADER_SIZE];
                    // The copy is searched with a changed sequence number so the header held by
                    // the caller's structures keeps its own values.
                    System.arraycopy(curHeader.getBytes(), 0, copyHeaderBytes, 0, HEADER_SIZE);
                    RecordHeader checkAdded = new RecordHeader(copyHeaderBytes);
                    checkAdded.setRemoteIndex(curHeader.getRemoteIndex());
                    // On the first pass, a top header with a nonzero sequence number is searched
                    // unchanged, so a modification keyed exactly on it is found. In every other
                    // case the search targets the next sequence number, for example 3 becomes 4,
                    // to find a record inserted after the current one.
                    if (!firstRun || checkAdded.getSequenceNumber() == 0)
                    {
                        // look for a modified record following the current header
                        checkAdded.setSequenceNumber(checkAdded.getSequenceNumber() + 1);
                    }
                    int addedIndex = Collections.binarySearch(modifiedRecordList, new Record(checkAdded), recComparator);
                    if (addedIndex >= 0)
                    {
                        modifiedRecordToAdd = modifiedRecordList.get(addedIndex);
                        curHeader = modifiedRecordToAdd.getHeader();
                        // An inserted record consumes no bytes from contents, so index and the
                        // remote counter stay put. The next pass searches for records that follow
                        // this one.
                        pullRecordFromDataset = false;

                    }
                }
                
                firstRun = false;

                if(pullRecordFromDataset==true){
                    byte[] header = new byte[HEADER_SIZE];

                    // Reads the next header at index. The catch at the end of the method ends
                    // parsing when a read runs past the end of the array.
                    System.arraycopy(contents, index, header, 0, HEADER_SIZE);

                    curHeader = new RecordHeader(header);

                    // Remote indexes are assigned in sequence to records read from the array,
                    // starting at firstRemoteIndex.
                    curHeader.setRemoteIndex(currentRemoteIndex); 
                }

                int recContentLen = curHeader.getLength();
                
                ShadowLine forcedShadowLine = null;

                // A forced marker starts only when no earlier marker is still running and the
                // marker's start remote index and sequence number both equal the current header's.
                if(remainingShadowed==0 && placeholder!=null && placeholder.getForcedShadowLineMarker(curForceShadowLineIndex)!=null && placeholder.getForcedShadowLineMarker(curForceShadowLineIndex).getStartRemoteIndex()==curHeader.getRemoteIndex() && placeholder.getForcedShadowLineMarker(curForceShadowLineIndex).startSequenceNumber() == curHeader.getSequenceNumber() ){

                    // For example, a marker covering 3 records forces this record and the next two
                    // into its shadow-line class.
                    remainingShadowed = placeholder.getForcedShadowLineMarker(curForceShadowLineIndex).numRecords();

                    curForceShadowLineIndex++;
                }

                if(remainingShadowed>0){

                    try {
                        // Index minus one refers to the marker started above. Each record gets a
                        // fresh instance, and the instances are joined later through mergeEnd on
                        // the last display line.
                        forcedShadowLine = (ShadowLine) placeholder.getForcedShadowLineMarker(curForceShadowLineIndex-1).shadowLineClass().newInstance();
                        remainingShadowed--;
                    }catch(Exception e){
                        throw new FMIModelException(Messages.getString("FMRecordParser.Error.CannotInstantiate")); //$NON-NLS-1$
                    }
                    
                }

                // For a record read from the array, this looks for a modification keyed on the
                // same header, such as an update or a delete.
                if(modifiedRecordToAdd==null && modifiedRecordList!=null){

                    Record tempRecord = new Record(curHeader);

                    int modIndex = Collections.binarySearch(modifiedRecordList, tempRecord, new RecordComparator());

                    if(modIndex>=0){

                        modifiedRecordToAdd = modifiedRecordList.get(modIndex);
                        
                        // A deleted record skips its bytes and is counted, but adds no display
                        // line. The remote counter moves by one directly, not from the display
                        // lines.
                        if(modifiedRecordToAdd.getHeader().isDeleted()){
                            
                            // just move on
                            
                            // set index to new position
                            index += recContentLen + HEADER_SIZE;

                            recNum++;
                            
                            currentRemoteIndex ++;
                            
                            
                            continue;
                            
                        
                        }else if(modifiedRecordToAdd.getHeader().isNew()){
                            // we are updating a remote dataset with records that don't come from remote
                            throw new FMIModelException(Messages.getString("FMRecordParser.Error.NewRecordsNotRemote")); //$NON-NLS-1$

                        } 
                    }
                }

                // Parses the raw record from the bytes that follow its header. Errors are tagged
                // with the record number so the failing record can be identified.
                if(modifiedRecordToAdd==null){

                    byte[] curRecordBytes = new byte[recContentLen];

                    System.arraycopy(contents, index+HEADER_SIZE, curRecordBytes, 0, curRecordBytes.length);

                    try{
                        displayLines = addRecordToModel(curRecordBytes,curHeader,displayLines,topLevel,forcedShadowLine);
                    }catch(FMIConversionException fe){
                        // The same exception is rethrown with " label: recNum" appended to its
                        // message.
                        throw (FMIConversionException)addMessageToFMIException(fe,recNum);
                    }catch(FMIParseException pe){
                        pe.setRecord(recNum);
                        throw pe;
                    }

                } else{

                    // A modified record is used as it stands. When it replaces a record from the
                    // array, that record's raw bytes are still skipped below.
                    displayLines = addRecordToModel(modifiedRecordToAdd,displayLines,topLevel,forcedShadowLine);

                }

                if(pullRecordFromDataset==true){

                    // set index to new position
                    index += recContentLen + HEADER_SIZE;

                    recNum++;

                    // The last line may be a hidden set covering several records, so its highest
                    // remote index is used. For example, a line ending at 41 makes the next
                    // header's remote index 42.
                    results.lastRemoteIndex = displayLines.get(displayLines.size()-1).getHighRemoteRecordIndex();

                    currentRemoteIndex = results.lastRemoteIndex+1;
                }
            }
            
        }catch(ArrayIndexOutOfBoundsException e){
            // it's ok.  we have read them all ...
        }

        layout = topLevel.getLayouts().get(0);
        
        results.displayLines = displayLines;
        
      
        return results;
        
    }
    
    /**
     * Places an already built Record, one taken from the modified list, into the display lines. A
     * forced shadow line takes precedence; otherwise the first configured shadow line whose
     * isOfSet accepts the header bytes supplies a fresh instance.
     */
    private static List<DisplayLine> addRecordToModel(Record theRecord, List<DisplayLine> displayLines,TemplattedData topLevel,ShadowLine forcedShadowLine) throws FMIConversionException, FMIParseException, FMIKeyException, FMIModelException{
        
                
        RecordHeader header = theRecord.getHeader();
        
        // Null when no layout symbol equals the header's layout number.
        RecordLayout layout = matchRecordLayout(header,topLevel.getLayouts());
        
      
        
        ShadowLine[] shadowLines = topLevel.getShadowLines();
        
        // The list is created on the first record, since parseRecords starts with null.
        if(displayLines==null){
            
            displayLines = new ArrayList<DisplayLine>();
        }
        
        ShadowLine newShadowLine = forcedShadowLine;
        
        if(newShadowLine==null){
               
            if(shadowLines!=null){

                // Only the first match is used, so the order of the shadow lines decides
                // overlapping cases.
                for (int i = 0; i < shadowLines.length; i++)
                {
                    if (shadowLines[i].isOfSet(header.getBytes()))
                    {
                        newShadowLine = shadowLines[i].getInstance();
                        break;
                    }
                }

            }
        }
        
        if (newShadowLine == null) {
            displayLines.add(theRecord);
        } else {

            displayLines = createShadowLineRecord(theRecord, displayLines, topLevel, layout, newShadowLine);

        }
        
        return displayLines;
    }

    /**
     * A modified record may not go into a placeholder hidden set. For a hidden set, the record
     * goes into the new set, which is appended only if the last line did not absorb it. A shadow
     * line of neither kind leaves the list unchanged.
     */
    private static List<DisplayLine> createShadowLineRecord(Record theRecord, List<DisplayLine> displayLines, TemplattedData topLevel, RecordLayout layout, ShadowLine newShadowLine) throws FMIModelException, FMIParseException, FMIConversionException, FMIKeyException {
        if (newShadowLine instanceof PlaceholderHiddenSet) {
            throw new FMIModelException(Messages.getString("FMRecordParser.Error.ModRecordNotPlaceholder")); //$NON-NLS-1$
        } else if (newShadowLine instanceof HiddenSet){
            // if we weren't able to merge this and the last hiddenSet,
            // add the newly created shadow line to the file
            if (!createHiddenSetRecord(theRecord, displayLines, topLevel, layout, newShadowLine)) {
                displayLines.add(newShadowLine);
            }
        }
        return displayLines;
    }
    
    /**
     * Raw-bytes counterpart of the overload above: it chooses the shadow line the same way but
     * must first parse the bytes into a Record.
     */
    private static List<DisplayLine> addRecordToModel(byte[] recordData,RecordHeader header,List<DisplayLine> displayLines,TemplattedData topLevel,ShadowLine forcedShadowLine) throws FMIConversionException, FMIParseException, FMIKeyException, FMIModelException{
        
                
        RecordLayout layout = matchRecordLayout(header,topLevel.getLayouts());
        
        
        
        ShadowLine[] shadowLines = topLevel.getShadowLines();
        
        if(displayLines==null){
            
            displayLines = new ArrayList<DisplayLine>();
        }
        
        ShadowLine newShadowLine = forcedShadowLine;
        
        if(newShadowLine==null){
               
            if(shadowLines!=null){

                for (int i = 0; i < shadowLines.length; i++)
                {
                    if (shadowLines[i].isOfSet(header.getBytes()))
                    {
                        newShadowLine = shadowLines[i].getInstance();
                        break;
                    }
                }

            }
        }
        
        if (newShadowLine == null) {
            // The record's parent is the top-level data itself.
            Record newRec = buildRecord(topLevel, header, layout, recordData, topLevel);
            displayLines.add(newRec);
        } else {
            displayLines = createShadowLineRecord(recordData, header, displayLines, topLevel, layout, newShadowLine);

        }
        
        return displayLines;
    }

    private static List<DisplayLine> createShadowLineRecord(byte[] recordData, RecordHeader header, List<DisplayLine> displayLines, TemplattedData topLevel, RecordLayout layout, ShadowLine newShadowLine) throws FMIModelException, FMIParseException, FMIConversionException, FMIKeyException {
        // A placeholder hidden set keeps the header and the raw bytes without parsing them into
        // fields.
        if (newShadowLine instanceof PlaceholderHiddenSet) {

            // the raw record data is passed to the placeholder as it is
            PlaceholderHiddenSet placeholder = (PlaceholderHiddenSet) newShadowLine;
            placeholder.setHeader(header);
            placeholder.setData(recordData);
            placeholder.setParent(topLevel);

            // try to merge it into the last displayline.  If we can't, 
            // add it to the list
            boolean merged = false;
            if (displayLines.size() > 0) {
                DisplayLine lastLine = displayLines.get(displayLines.size() - 1);
                // When mergeEnd returns true, the last line has absorbed the placeholder, so it is
                // not added as a separate line.
                merged = lastLine.mergeEnd(placeholder);
            }
            if (!merged) {
                displayLines.add(placeholder);
            }
        } else if (newShadowLine instanceof HiddenSet) {
            // if we weren't able to merge this and the last hiddenSet,
            // add the newly created shadow line to the file
            if (!createHiddenSetRecord(recordData, header, displayLines, topLevel, layout, newShadowLine)) {
                displayLines.add(newShadowLine);
            }
        }
        return displayLines;
    }

    /**
     * Compares the layout symbol with the header's layout number using ==. It returns the first
     * match, or null if there is none.
     */
    private static RecordLayout matchRecordLayout(RecordHeader header, List<RecordLayout> layouts) {
        RecordLayout layout = null;
        
        for (RecordLayout curLayout : layouts) {
            if (curLayout.getSymbol() == header.getLayoutNumber()) {
                layout = curLayout;
                break;
            }
        }
        return layout;
    }


    /**
     * Builds the record with the hidden set as its parent, then tries to merge the set into the
     * last line. A true result tells the caller not to append the set.
     */
    private static boolean createHiddenSetRecord(
            byte[] recordData, RecordHeader header, List<DisplayLine> displayLines,
            TemplattedData topLevel, RecordLayout layout,
            ShadowLine newShadowLine) throws FMIModelException,
            FMIParseException, FMIConversionException, FMIKeyException {
        boolean merged = false;
        HiddenSet hiddenSet = (HiddenSet) newShadowLine;
        hiddenSet.setLayout(layout);
        hiddenSet.addRecord(buildRecord(hiddenSet, header, layout, recordData, topLevel));
        hiddenSet.setParent(topLevel);
        if (displayLines.size() > 0) {
            DisplayLine lastLine = displayLines.get(displayLines.size() - 1);
            merged = lastLine.mergeEnd(hiddenSet);
        }
        return merged;
    }
    
    /**
     * Adds the given record unchanged. Unlike the raw-bytes overload, it sets neither the record's
     * parent nor the hidden set's parent.
     */
    private static boolean createHiddenSetRecord(
            Record theRecord, List<DisplayLine> displayLines,
            TemplattedData topLevel, RecordLayout layout,
            ShadowLine newShadowLine) throws FMIModelException,
            FMIParseException, FMIConversionException, FMIKeyException {
        
        boolean merged = false;
        HiddenSet hiddenSet = (HiddenSet) newShadowLine;
        hiddenSet.setLayout(layout);
        hiddenSet.addRecord(theRecord);
        if (displayLines.size() > 0) {
            DisplayLine lastLine = displayLines.get(displayLines.size() - 1);
            merged = lastLine.mergeEnd(hiddenSet);
        }
        return merged;
    }
    
    /**
     * The parent is topLevel for plain records and the hidden set for hidden records, while
     * topLevel is always passed as the owning data. The record's field values come from the EBCDIC
     * bytes through setEbcdic.
     */
    private static Record buildRecord(FMIResource parent, RecordHeader header, RecordLayout layout, byte[] byteArr, TemplattedData topLevel) throws FMIParseException, FMIConversionException, FMIKeyException, FMIModelException
    {
        Record theRecord = new Record(layout, topLevel);
        theRecord.setParent(parent);
        theRecord.setHeader(header);
        theRecord.setEbcdic(byteArr, true,true,false);
        return theRecord;
    }
    
    /**
     * Changes the message of the given exception in place and returns that same object, so callers
     * can rethrow it; for record 5 it appends " label: 5".
     */
    private static FMIException addMessageToFMIException(FMIException fe,int index){
        
        fe.addToMessage(" "+AT_INDEX+": "+index);
        
        return fe;
    }
    
}
