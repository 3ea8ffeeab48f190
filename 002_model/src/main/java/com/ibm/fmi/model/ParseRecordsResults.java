/*
 * Carries the display lines from a record parse and the last remote index reached; callers treat
 * null displayLines as a failed parse.
 */
package com.ibm.fmi.model;

import com.ibm.fmi.model.displayline.DisplayLine;

import java.util.List;

public class ParseRecordsResults
{
    public static final String COPY_RIGHT = "  Licensed Materials - Property of Acme Software, 5724-T07, Copyright Acme Software 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software."; //$NON-NLS-1$

    public List<DisplayLine> displayLines;

    public int lastRemoteIndex;
}
