package com.ibm.fmi.client;

/**
 * The fields are set only in the constructor and have no setters, so a result never changes after
 * it is built.
 */
public class SearchResult
{
    
    public static final String COPY_RIGHT =
    "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved." + //$NON-NLS-1$
    "  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
	private int     numRecsSearched;
	private boolean matchFound;
	private boolean endReached;
    
    /**
     * Holds the outcome of a search: whether a match was found, how many
     * records were searched and whether the end was reached.
     */
    public SearchResult(boolean matchFound, int numRecsSearched, boolean endReached)
    {
        // The constructor takes matchFound first, ahead of numRecsSearched, which differs from the
        // field order. Callers must follow the parameter order.
        this.numRecsSearched = numRecsSearched;
        this.matchFound      = matchFound;
        this.endReached      = endReached;
    }
    
    /**
     * Returns the number of records searched through till the string was found or
     * the search hit the physical end of file.
     *
     * @return number of records searched
     */
    public int numRecsSearched() { return numRecsSearched; }
    
    /**
     * Returns whether or not the search was successful or not.
     *
     * @return boolean
     */
    public boolean matchFound() { return matchFound; }
    
    /**
     * Returns whether or not the search reached the end of the dataset.
     *
     * @return boolean
     */
    public boolean endReached() { return endReached; }

}
