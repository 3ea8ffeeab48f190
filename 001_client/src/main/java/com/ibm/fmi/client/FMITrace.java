/*
 * Routes client trace messages to the shared tracing facility, always tagged with this package's
 * trace identifier, so callers supply only the source object, a level and the message, optionally
 * with a throwable.
 */
package com.ibm.fmi.client;

import com.ibm.ftt.common.tracing.Trace;

public class FMITrace {
    public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
    public static final String TRACE_ID = "com.ibm.fmi.client"; //$NON-NLS-1$
    
    /**
     * Detail rises from NONE (0) to FINEST (3); callers pass one of these as the level.
     */
    public static final int LEVEL_FINE  = 1;
    public static final int LEVEL_FINER = 2;
    public static final int LEVEL_FINEST= 3;
    public static final int LEVEL_NONE  = 0;
    
    public static void trace(Object obj, int level, String message) {
        Trace.trace(obj, TRACE_ID, level, message);
    }
    
    public static void trace(Object obj, int level, String message, Throwable t) {
        Trace.trace(obj, TRACE_ID, level, message, t);
    }
}
