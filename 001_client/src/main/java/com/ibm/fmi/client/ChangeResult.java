/*
 * Carries the outcome of a find-and-change pass as seven values fixed at construction: two strings
 * and five counts, read back through same-named accessors with no setters, so an instance never
 * changes once built.
 */
package com.ibm.fmi.client;

public class ChangeResult {
	public static final String COPY_RIGHT = Copyright.COPY_RIGHT;
	private int recordsTraversed = 0;
	private String stringFound = null;
	private int foundInRecords = 0;
	private int inRecords = 0;
	private int numStringsChanged = 0;
	private String stringChangedTo = null;
	private int timesChanged = 0;

    public ChangeResult(int recordsFound,String stringFound, int foundInRecords, int inRecords, int numStringsChanged, String stringChangedTo, int timesChanged)
    					{
    	// The first argument, named recordsFound, is what recordsTraversed() returns, so callers
    	// must pass the traversal count first.
    	this.recordsTraversed = recordsFound;
        this.stringFound = stringFound;
        this.foundInRecords = foundInRecords;
        this.inRecords = inRecords;
        this.numStringsChanged = numStringsChanged;
        this.stringChangedTo = stringChangedTo;
        this.timesChanged = timesChanged;
    }
    
    public int recordsTraversed(){return recordsTraversed;}
    public String stringFound(){return stringFound;}
    public int foundInRecords(){return foundInRecords;}
    public int inRecords(){return inRecords;}
    public int numStringsChanged(){return numStringsChanged;}
    public String stringChangedTo(){return stringChangedTo;}
    public int timesChanged(){return timesChanged;}
	
}
