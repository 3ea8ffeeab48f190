/*
 * Looks up the client plug-in's strings by key in one bundle loaded when the class initializes,
 * optionally filling placeholders through MessageFormat.
 */
package com.ibm.fmi.client;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Externalized strings of the client plug-in, read from messages.properties in this package.
 */
public class Messages
{
	private static final String BUNDLE_NAME = "com.ibm.fmi.client.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e)
		{
			// A missing key gives the key between exclamation marks instead of an exception, so
			// callers still get text that names the key.
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object[] args)
	{
		return MessageFormat.format(getString(key), args);
	}
}
