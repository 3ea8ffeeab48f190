/*
 * Holds the client UI's localized texts for VSAM adapter categories, property names and
 * descriptions; the static block has Eclipse NLS fill each public static String field from the
 * message bundle when the class first loads, so callers just read the fields.
 */
package com.ibm.fmi.client.ui;

import org.eclipse.osgi.util.NLS;

/**
 * FMI Client NLS class for resources
 */
public final class FMIClientUIResources extends NLS
{
    public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    /**
     * Base name of the properties bundle that NLS loads; it must match the bundle's package path
     * and file name.
     */
    private static final String BUNDLE_NAME = "com.ibm.fmi.client.ui.FMIClientUIResources";//$NON-NLS-1$
    /**
     * NLS matches each field name to a bundle key, so renaming a field means renaming its key.
     */
    public static String VSAMAdapterCategory_1;
    public static String VSAMAdapterCategory_2;
    public static String VSAMAdapterCategory_3;
    public static String VSAMAdapterCategory_4;

    public static String VSAMPropertyName_1;
    public static String VSAMPropertyName_2;
    public static String VSAMPropertyName_3;

    public static String VSAMDescription_1;
    public static String VSAMDescription_2;
    public static String VSAMDescription_3;
    public static String VSAMDescription_4;
    public static String VSAMDescription_5;
    public static String VSAMDescription_6;
    public static String VSAMDescription_7;
    public static String VSAMDescription_8;
    public static String VSAMDescription_9;
    public static String VSAMDescription_10;
    public static String VSAMDescription_11;
    public static String VSAMDescription_12;
    public static String VSAMDescription_13;
    public static String VSAMDescription_14;
    public static String VSAMDescription_15;

    //  Static Initialization
    static
    {
        // Runs once at class load, before any field can be read.
        NLS.initializeMessages(BUNDLE_NAME, FMIClientUIResources.class);
    }

    /**
     * Constructor for Resources.
     */
    private FMIClientUIResources()
    {
        // Do nothing
    }
}
