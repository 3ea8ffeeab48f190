/*
 * Compares dotted numeric version strings such as "7.6.1" by splitting them on dots into integer
 * arrays padded with zeros to the longest string's segment count. verifyVersion reports whether a
 * version lies within an inclusive minimum-maximum range, and isNewer reports whether it is above
 * the maximum. Both compare segment by segment from the left, and the first unequal segment
 * decides. The three private helpers take the reference value first and the value under test
 * second.
 */
package com.ibm.fmi.client;

import java.util.StringTokenizer;

public class FMIVersion
{
    public static final String COPY_RIGHT =
	"  Licensed Materials - Property of IBM, 5724-T04, (C) Copyright IBM Corp. 2007 All rights reserved." + //$NON-NLS-1$
	"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    
    public static boolean verifyVersion(
    	String versionMin, 
    	String versionMax,
    	String compareToVersion)
    {
    	FMITrace.trace(
    		FMIVersion.class, FMITrace.LEVEL_FINEST, 
    		"verifyVersion ENTRY."); //$NON-NLS-1$
    	
    	boolean result = false;
    	int     i;

    	StringTokenizer stMin     = new StringTokenizer(versionMin, "."); //$NON-NLS-1$
    	StringTokenizer stMax     = new StringTokenizer(versionMax, "."); //$NON-NLS-1$
    	StringTokenizer stCompare = new StringTokenizer(compareToVersion, "."); //$NON-NLS-1$

    	// The arrays are sized to the longest of the three strings, and Java zero-fills them, so
    	// "7.6" is compared against "7.6.1" as 7.6.0.
    	int versionCount = stMin.countTokens();
    	if ( versionCount < stMax.countTokens() )
    	    versionCount = stMax.countTokens();
    	if ( versionCount < stCompare.countTokens() )
	    versionCount = stCompare.countTokens();
    	
    	int[] versionMinI      = new int[versionCount];
    	int[] versionMaxI	   = new int[versionCount];
    	int[] compareToVersionI= new int[versionCount];
    	
    	i = 0;
		while ( stMin.hasMoreTokens() )
		{
			String token = stMin.nextToken();
			// A non-numeric segment such as "6a" makes parseInt throw NumberFormatException, which
			// is not caught here.
			versionMinI[i++] = (Integer.parseInt(token));
		}		
		
    	i = 0;
		while ( stMax.hasMoreTokens() )
		{
			String token = stMax.nextToken();
			versionMaxI[i++] = (Integer.parseInt(token));
		}		

		i = 0;
		while ( stCompare.hasMoreTokens() )
		{
			String token = stCompare.nextToken();
			compareToVersionI[i++] = (Integer.parseInt(token));
		}
		
		boolean lessThanToken;
		boolean greaterThanToken;
		boolean x;
		
		lessThanToken    = false;
		x = false;
		greaterThanToken = false;
    	// This gate looks at the first segment alone: if it is above the maximum's or below the
    	// minimum's, false is returned without scanning further. At least one string must have a
    	// segment, since index 0 is read.
    	if ( ( !compareToGreaterValue( versionMaxI[0], compareToVersionI[0] )    ) &&
		    ( !compareToLessValue  ( versionMinI[0], compareToVersionI[0] )    )     )
		{
		    // Upper bound check: equal segments pass on, and the first smaller segment sets
		    // lessThanToken, after which later segments no longer matter; a larger segment met
		    // before that returns false.
		    for ( i = 0; i < versionCount; i++ )
		    {
		    	x = false;
		    	if ( ( !lessThanToken ) && 
		            ( compareToValueEqual( versionMaxI[i], compareToVersionI[i] ) ) )
		    		x = true;
		    	if ( ( !x ) && ( !lessThanToken ) )
		        {
		    		if ( !compareToGreaterValue( versionMaxI[i], compareToVersionI[i] ) )
		    		{
		    			lessThanToken = true;
		    		}
		    		else
		    		{
		    			FMITrace.trace(
		    				FMIVersion.class, FMITrace.LEVEL_FINEST, 
		    				"compare > than max value ...verifyVersion EXIT-2."); //$NON-NLS-1$
		    			
		    			return false;
		    		}
		        }
		    } 
		    
		    // Lower bound check, mirroring the previous loop: the first segment above the minimum
		    // sets greaterThanToken, and one below it returns false.
		    for ( i = 0; i < versionCount; i++ )
		    {
		    	x = false;
		    	if ( ( !greaterThanToken ) &&
		        	 ( compareToValueEqual( versionMinI[i], 
		        		 		           compareToVersionI[i] ) ) )
		        	x = true;

		    	if ( ( !x ) && ( !greaterThanToken ) )
		    	{
		    		if ( compareToLessValue  ( versionMinI[i], 
		        							   compareToVersionI[i] ) )
		            {
		        		FMITrace.trace(
		        			FMIVersion.class, FMITrace.LEVEL_FINEST, 
		        			"compare < than min value ...verifyVersion EXIT-3."); //$NON-NLS-1$
		        		
		        		return false;
		            }
		            else
		            	greaterThanToken = true;
		        }
		    } 
		    FMITrace.trace(
		    	FMIVersion.class, FMITrace.LEVEL_FINEST, 
		    	"verifyVersion EXIT-4."); //$NON-NLS-1$
		    
		    // Both bounds are inclusive; with min "7.6", max "7.6.5" and "7.6.1" the arrays are
		    // [7,6,0], [7,6,5] and [7,6,1], segment 2 is below 5 and above 0, so the result is
		    // true.
		    return true;
		}
    	return result;
    }

    public static boolean isNewer(
    	String versionMin,
    	String versionMax,
    	String compareToVersion)
    {
    	FMITrace.trace(
    		FMIVersion.class, FMITrace.LEVEL_FINEST, 
    		"isNewer ENTRY."); //$NON-NLS-1$
    	
		boolean result = false;
    	int     i,j;

    	StringTokenizer stMin     = new StringTokenizer(versionMin, "."); //$NON-NLS-1$
    	StringTokenizer stMax     = new StringTokenizer(versionMax, "."); //$NON-NLS-1$
    	StringTokenizer stCompare = new StringTokenizer(compareToVersion, "."); //$NON-NLS-1$

    	int versionCount = stMin.countTokens();
    	if ( versionCount < stMax.countTokens() )
    	    versionCount = stMax.countTokens();
    	if ( versionCount < stCompare.countTokens() )
	    versionCount = stCompare.countTokens();

    	int[] versionMinI      = new int[versionCount];
    	int[] versionMaxI	   = new int[versionCount];
    	int[] compareToVersionI= new int[versionCount];
    	
    	for ( j = 0; j < versionCount; j++ )
    	{
    		versionMinI[j] = 0;
    		versionMaxI[j] = 0;
    		compareToVersionI[j] = 0;
    	}
    	i = 0;
		while ( stMin.hasMoreTokens() )
		{
			String token = stMin.nextToken();
			versionMinI[i++] = (Integer.parseInt(token));
		}		
		
    	i = 0;
		while ( stMax.hasMoreTokens() )
		{
			String token = stMax.nextToken();
			versionMaxI[i++] = (Integer.parseInt(token));
		}		

		// After this loop i holds the number of compareTo segments, which bounds the comparison
		// below, so maximum segments beyond that are ignored: max "7.6.1" against "7.6" returns
		// false, while max "7.6" against "7.6.1" returns true because the padded 0 is exceeded.
		i = 0;
		while ( stCompare.hasMoreTokens() )
		{
			String token = stCompare.nextToken();
			compareToVersionI[i++] = (Integer.parseInt(token));
		}
		
		// Compare the "max" version value and the "compareTo" version value, to see
		// if the "compareTo" version is newer or not.
	    for ( j = 0; j < i; j++ ){
	    	// If the compareTo segment is bigger than the max segment,
	    	//      the compareTo version is newer
	    	if (compareToGreaterValue(versionMaxI[j], compareToVersionI[j])) {
	    		return true;
	    	} else {
	    		// here, the compareTo segment is equal to or smaller than the max segment
	    		if (compareToValueEqual(versionMaxI[j], compareToVersionI[j])) {
	    			// The segments are equal; on the last segment of the compareTo
	    			//    version string, the compareTo version is not newer
	    			if (i == (j+1) ) {
	    				return false;
	    			} else {
	    				// We are still in the middle of the version string here
	    				continue;
	    			}
	    		} else {
	    			// The max segment is newer than the compareTo segment so there is no
	    			// chance for the compareTo version to be newer
	    			return false;
	    				
	    		}
	    	}
	    }
		// This is reached only when compareToVersion has no segments, so the loop does not run and
		// false is returned.
		FMITrace.trace(
			FMIVersion.class, FMITrace.LEVEL_FINEST, 
			"isNewer EXIT."); //$NON-NLS-1$
		
		return (result);
	}     
    
    /**
     * Each helper takes the reference segment first and the tested segment second; for example
     * compareToGreaterValue(5, 6) is true and compareToLessValue(5, 6) is false.
     */
    private static boolean compareToValueEqual( int val, int compareTo )
    {
        if ( compareTo == val )
            return true;
        else
            return false;
    }
    
    private static boolean compareToLessValue( int val, int compareTo )
    {
        if ( compareTo < val )
            return true;
        else
            return false;
    }

    private static boolean compareToGreaterValue( int val, int compareTo )
    {
        if ( compareTo > val )
            return true;
        else
            return false;
    }
}
