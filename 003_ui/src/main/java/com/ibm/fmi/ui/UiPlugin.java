/*
 * Acts as the Eclipse UI plug-in activator. The constructor publishes the single instance in a
 * static field and loads the "plugin" resource bundle, which getString then uses to resolve and
 * format messages, with fallback markers when a bundle or key is missing.
 * initializeDefaultPreferences seeds defaults into the given store and mirrors them into the
 * ClientUiPlugin preference store, and isDebug later reads the debug flag from that store.
 * initializeImageRegistry registers icon descriptors keyed by their own paths, and trace routes
 * messages to the SystemBasePlugin log by level. The static accessors return the instance only
 * between construction and stop.
 */
package com.ibm.fmi.ui;

import com.ibm.fmi.client.FMIClientUtilities;
import com.ibm.fmi.client.ui.ClientUiPlugin;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.rse.ui.SystemBasePlugin;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class UiPlugin extends AbstractUIPlugin
{
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Sample Vendor, 5724-T07, Copyright Sample Vendor 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

	/** The plugin ID. */
	public static final String PLUGIN_ID = "com.ibm.fmi.ui";

	/**
	 * Both IDs are built on PLUGIN_ID, so this one is "com.ibm.fmi.ui.views.template.properties"
	 * and changing PLUGIN_ID changes both.
	 */
	public static final String TEMPLATE_PROPERTIES_CONTRIBUTORID = PLUGIN_ID
			+ ".views.template.properties";

	public static final String TEMPLATE_EDITORID = PLUGIN_ID
			+ ".editors.template.TemplateEditor";

	// Icons
	public static final String SUPRESSED_ICON = "icons/SuppressRecord_1.jpg";

	/**
	 * Each icon path serves both as the file path relative to the plug-in root and as the key
	 * under which initializeImageRegistry stores its descriptor.
	 */
	public static final String EXCLUDED_ICON = "icons/excluded_icon.gif";

	public static final String UNSELECTED_ICON = "icons/unselected_icon.gif";

	public static final String TBL_EXP_ICON = "icons/tgl_obj.gif";

	public static final String SORT_ICON = "icons/sort.gif";

	public static final String HEX_MODE_ICON = "icons/convertto_hexdec2.gif";

	public static final String WINDOW_UP_ICON = "icons/windowup.gif";

	public static final String WINDOW_DOWN_ICON = "icons/windowdown.gif";

	public static final String SHOW_RECORDS_ICON = "icons/filters.gif";

	public static final String NEW_RECORD_ICON = "icons/NewRecord.gif";

	public static final String CHANGED_RECORD_ICON = "icons/ChangedRecord.gif";

	// Preference keys
	public static String PREF_WINDOW_SIZE = "fmi.default.windowSize";

	public static String PREF_STEP_SIZE = "fmi.default.stepSize";

	public static String PREF_MAX_RECORDS = "fmi.max.records";

	public static String PREF_USE_SINGLEMODE_TEXT = "fmi.singleMode.useTextButtons";

	public static String PREF_UNDO_LIMIT = "fmi.undo.limit";

	public static String PREF_KEY_COLOR = "fmi.key.color";

	public static boolean PREF_CONFIRM_SAVE = false;

	public static String PREF_EDITEDRECORD_COLOR = "fmi.edited.color";

	public static String PREF_DEBUG = "fmi.debug";

	public static String PREF_PULL_VSAM_METADATA = "fmi.vsam.pullMetadata";

	public static String PREF_COMPILER_LANG = "fmi.compiler.lang";

	public static String PREF_SINGLE_MODE = "fmi.default.singleMode";

	public static String PREF_SHOW_NOT_SELECTED = "fmi.default.showNotSelected";

	public static String PREF_SHOW_SUPPRESSED = "fmi.default.showSuppressed";

	public static String PREF_SHOW_EXCLUDED = "fmi.default.showExcluded";

	public static String PREF_SHOW_ALL_RECORDS = "fmi.default.showAllRecords";

	public static String PREF_HEX_MODE = "fmi.default.hexMode";

	// Other Preference related attributes
	public static final boolean DEFAULT_DEBUG = false;

	public static final boolean DEFAULT_PULL_VSAM_METADATA = false;

	public static final int DEFAULT_WINDOW_SIZE = 200;

	public static final int DEFAULT_STEP_SIZE = 200;

	public static final int DEFAULT_MAX_RECORDS = 400;

	public static final boolean DEFAULT_USE_SINGLEMODE_TEXT = false;

	public static final int DEFAULT_UNDO_LIMIT = 10;

	/**
	 * Both color defaults are SWT system color constants passed to Display.getSystemColor in
	 * initializeDefaultPreferences, not RGB values.
	 */
	public static final int DEFAULT_COLOR = 9;

	public static final boolean DEFAULT_CONFIRM_SAVE = false;

	public static final int DEFAULT_EDITED_RECORD_COLOR = 13;

	public static final boolean DEFAULT_SINGLE_MODE = false;

	public static final boolean DEFAULT_SHOW_NOT_SELECTED = false;

	public static final boolean DEFAULT_SHOW_SUPPRESSED = false;

	public static final boolean DEFAULT_SHOW_EXCLUDED = false;

	public static final boolean DEFAULT_SHOW_ALL_RECORDS = true;

	public static final boolean DEFAULT_HEX_MODE = false;

	// Used for tracing
	public static final int TRACE_ERROR = 0;

	/**
	 * trace maps each of the four levels 0 to 3 to a different log call; any other level matches
	 * no case and logs nothing.
	 */
	public static final int TRACE_WARNING = 1;

	public static final int TRACE_INFO = 2;

	public static final int TRACE_DEBUG = 3;

	/** The shared instance. */
	private static UiPlugin plugin;

	/** Resource bundle. */
	private static ResourceBundle resourceBundle;

	/**
	 * Written only by isDebug, which overwrites it from the preference on every call, so it always
	 * holds the value from the most recent check.
	 */
	private boolean debugMode;

	/**
	 * The constructor.
	 */
	public UiPlugin()
	{
		super();
		// The instance is stored before the bundle is loaded, so getDefault works even when the
		// bundle is missing.
		plugin = this;
		try
		{
			resourceBundle = ResourceBundle.getBundle("plugin");
		} catch (MissingResourceException x)
		{
			// A null bundle makes both getString variants return "!key!" instead of throwing.
			resourceBundle = null;
		}
	}

	public static UiPlugin getInstance()
	{
		return plugin;
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
	}

	/**
	 * The window, step, record, undo and color defaults go into the given store and are copied
	 * into the client store. The single-mode, hex and show-record defaults are set only in the
	 * client store. The sizes use the FMIClientUtilities keys there, while the two colors keep
	 * this class's keys.
	 */
	protected void initializeDefaultPreferences(IPreferenceStore store)
	{
		store.setDefault(PREF_WINDOW_SIZE, DEFAULT_WINDOW_SIZE);
		store.setDefault(PREF_STEP_SIZE, DEFAULT_STEP_SIZE);
		store.setDefault(PREF_MAX_RECORDS, DEFAULT_MAX_RECORDS);
		store.setDefault(PREF_USE_SINGLEMODE_TEXT, DEFAULT_USE_SINGLEMODE_TEXT);
		store.setDefault(PREF_UNDO_LIMIT, DEFAULT_UNDO_LIMIT);
		// Display.getDefault returns or creates the default display, and getSystemColor returns a
		// shared color, so only its RGB is stored and nothing needs disposing here.
		Color defaultColor = Display.getDefault().getSystemColor(DEFAULT_COLOR);
		PreferenceConverter.setDefault(store, PREF_KEY_COLOR, defaultColor.getRGB());
		Color defaultEditedRecordColor = Display.getDefault().getSystemColor(
				DEFAULT_EDITED_RECORD_COLOR);
		PreferenceConverter.setDefault(store, PREF_EDITEDRECORD_COLOR,
				defaultEditedRecordColor.getRGB());

		// Set the same defaults in the Client UI preference store
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(
				FMIClientUtilities.PREF_WINDOW_SIZE, DEFAULT_WINDOW_SIZE);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(
				FMIClientUtilities.PREF_STEP_SIZE, DEFAULT_STEP_SIZE);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(
				FMIClientUtilities.PREF_MAX_RECORDS, DEFAULT_MAX_RECORDS);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(
				FMIClientUtilities.PREF_USE_SINGLEMODE_TEXT, DEFAULT_USE_SINGLEMODE_TEXT);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(
				FMIClientUtilities.PREF_UNDO_LIMIT, DEFAULT_UNDO_LIMIT);
		PreferenceConverter.setDefault(ClientUiPlugin.getDefault().getPreferenceStore(),
				PREF_KEY_COLOR, defaultColor.getRGB());
		PreferenceConverter.setDefault(ClientUiPlugin.getDefault().getPreferenceStore(),
				PREF_EDITEDRECORD_COLOR, defaultEditedRecordColor.getRGB());
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(PREF_SINGLE_MODE,
				DEFAULT_SINGLE_MODE);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(PREF_HEX_MODE,
				DEFAULT_HEX_MODE);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(PREF_SHOW_NOT_SELECTED,
				DEFAULT_SHOW_NOT_SELECTED);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(PREF_SHOW_SUPPRESSED,
				DEFAULT_SHOW_SUPPRESSED);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(PREF_SHOW_EXCLUDED,
				DEFAULT_SHOW_EXCLUDED);
		ClientUiPlugin.getDefault().getPreferenceStore().setDefault(PREF_SHOW_ALL_RECORDS,
				DEFAULT_SHOW_ALL_RECORDS);

		// Defaults for the numerically keyed options
		store.setDefault(Integer.toString(2049), false);
		// Integer.toString turns each option number into a plain decimal key such as "2050", so
		// these preferences must be read back under that same string.
		store.setDefault(Integer.toString(2050), true);
		store.setDefault(Integer.toString(2051), true);
		store.setDefault(Integer.toString(2054), false);
		store.setDefault(Integer.toString(2055), false);
		store.setDefault(Integer.toString(2057), false);
		store.setDefault(Integer.toString(2056), true);
		store.setDefault(Integer.toString(2064), false);
	}

	/**
	 * This method is called when the plug-in is stopped
	 */
	@Override
	public void stop(BundleContext context) throws Exception
	{
		// super.stop releases the images of a registry that was created. Clearing plugin afterwards
		// makes getDefault return null once stopped.
		super.stop(context);
		plugin = null;
	}

	/** 
	 * Initialize the image registry by declaring all of the required 
	 * graphics. This involves creating ImageDescriptors.
	 *
	 * @see ImageDescriptor
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry reg)
	{
		// The descriptors are only declared here; the registry creates each image the first time
		// it is requested.
		super.initializeImageRegistry(reg);
		reg.put(EXCLUDED_ICON, getImageDescriptor(EXCLUDED_ICON));
		reg.put(SUPRESSED_ICON, getImageDescriptor(SUPRESSED_ICON));
		reg.put(UNSELECTED_ICON, getImageDescriptor(UNSELECTED_ICON));
		reg.put(TBL_EXP_ICON, getImageDescriptor(TBL_EXP_ICON));
		reg.put(SORT_ICON, getImageDescriptor(SORT_ICON));
		reg.put(HEX_MODE_ICON, getImageDescriptor(HEX_MODE_ICON));
		reg.put(WINDOW_UP_ICON, getImageDescriptor(WINDOW_UP_ICON));
		reg.put(WINDOW_DOWN_ICON, getImageDescriptor(WINDOW_DOWN_ICON));
		reg.put(SHOW_RECORDS_ICON, getImageDescriptor(SHOW_RECORDS_ICON));
		reg.put(NEW_RECORD_ICON, getImageDescriptor(NEW_RECORD_ICON));
		reg.put(CHANGED_RECORD_ICON, getImageDescriptor(CHANGED_RECORD_ICON));
	}

	/**
	 * Returns the shared instance.
	 */
	public static UiPlugin getDefault()
	{
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle, '!key!' if there
	 * is no bundle, or '%key%' if the key is not found.
	 */
	public static String getString(String key)
	{
		ResourceBundle bundle = UiPlugin.getResourceBundle();
		try
		{
			// In '!' + key, the String operand makes + a string concatenation, so key "A" yields
			// "!A!" rather than a numeric sum. A missing key throws inside bundle.getString and
			// falls through to the catch.
			return (bundle != null) ? bundle.getString(key) : '!' + key + '!';
		} catch (MissingResourceException e)
		{
			return '%' + key + '%';
		}
	}

	/**
	 * Returns the formatted string from the plugin's resource bundle, '!key!'
	 * if there is no bundle, or '%key%' if the key is not found.
	 */
	public static String getString(String key, Object[] arguments)
	{
		ResourceBundle bundle = UiPlugin.getResourceBundle();
		try
		{
			// The pattern is looked up before formatting, so a missing key returns "%key%" without
			// formatting. Otherwise, for a pattern "{0} of {1}" with arguments {3, 10}, the result
			// is "3 of 10".
			return bundle == null ? '!' + key + '!' : MessageFormat.format(
					bundle.getString(key), arguments);

		} catch (MissingResourceException e)
		{
			return '%' + key + '%';
		}
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path.
	 */
	public static ImageDescriptor getImageDescriptor(String key)
	{
		// The path is resolved inside the bundle whose ID is PLUGIN_ID.
		return AbstractUIPlugin.imageDescriptorFromPlugin(UiPlugin.PLUGIN_ID, key);
	}

	/**
	 * Is debug mode on?
	 */
	public static boolean isDebug()
	{
		// The flag is read from the ClientUiPlugin store, not this plug-in's store, and is read
		// afresh on each call. The instance field is dereferenced, so this requires a live
		// plug-in: before construction or after stop, plugin is null.
		plugin.debugMode = ClientUiPlugin.getDefault().getPreferenceStore().getBoolean(PREF_DEBUG);

		return plugin.debugMode;
	}

	/**
	 * Writes a message to the SystemBasePlugin log at the given level.
	 * 
	 * @param level one of the TRACE_* constants
	 * @param obj the object the message is about
	 * @param msg the message text
	 * @param t the throwable logged with errors
	 */
	public static void trace(int level, Object obj, String msg, Throwable t)
	{
		// obj is dereferenced, so it must not be null. For an obj printing "Editor" and msg
		// "saved", the message is "Editor : saved".
		String message = obj.toString() + " : " + msg; //$NON-NLS-1$

		switch (level)
		{
		case UiPlugin.TRACE_ERROR:
			// Only the error level passes the throwable on; the other levels ignore t.
			SystemBasePlugin.logError(message, t);
			break;
		case UiPlugin.TRACE_WARNING:
			SystemBasePlugin.logWarning(message);
			break;
		case UiPlugin.TRACE_INFO:
			SystemBasePlugin.logInfo(message);
			break;
		case UiPlugin.TRACE_DEBUG:
			// The debug entry is tagged with the class name of obj, so entries can be attributed
			// to their source type.
			SystemBasePlugin.logDebugMessage(obj.getClass().getName(), message);
			break;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public static ResourceBundle getResourceBundle()
	{
		// May be null when the constructor could not find the "plugin" bundle, or before any
		// instance has been constructed.
		return resourceBundle;
	}
}
