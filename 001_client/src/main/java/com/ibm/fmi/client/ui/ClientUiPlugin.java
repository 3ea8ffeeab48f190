package com.ibm.fmi.client.ui;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.properties.FMIPropertyGroupUtils;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class to be used in the desktop.
 */
public class ClientUiPlugin extends AbstractUIPlugin
{
    /**
     * Keep this string unchanged; it is a public constant of the class.
     */
    public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

    //The shared instance.
    private static ClientUiPlugin plugin;

    public static final String PLUGIN_ID = "com.ibm.fmi.client"; //$NON-NLS-1$

    /**
     * The constructor.
     */
    public ClientUiPlugin()
    {
        // The platform creates this instance, so getDefault returns null until the constructor has
        // run.
        plugin = this;
    }

    /**
     * Returns the shared instance.
     */
    public static ClientUiPlugin getDefault()
    {
        return plugin;
    }

    /**
     * super.start runs first so the plugin is fully started before the property defaults are
     * registered.
     */
    public void start(BundleContext context) throws Exception
    {
      super.start(context);
      FMIPropertyGroupUtils.registerDefaultValues();
      getPreferenceStore().setDefault(FMIClientUtilities.PREF_PULL_VSAM_METADATA, false); // the preference page's default
    }
}
