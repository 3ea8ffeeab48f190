package com.ibm.fmi.client.properties;

import com.ibm.fmi.client.ui.ClientUiPlugin;

import java.util.Map;
import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Helpers for the template compile options kept as property-group settings.
 */
public class FMIPropertyGroupUtils
{
	/**
	 * Registers the defaults of FMIDefaultPropertyValueProvider as the default values of the
	 * client plug-in's preference store.
	 */
	public static void registerDefaultValues()
	{
		Properties defaults = new Properties();
		new FMIDefaultPropertyValueProvider().getDefaultValues(defaults);
		IPreferenceStore store = ClientUiPlugin.getDefault().getPreferenceStore();
		for (Map.Entry<Object, Object> entry : defaults.entrySet())
		{
			store.setDefault((String) entry.getKey(), (String) entry.getValue());
		}
	}
}
