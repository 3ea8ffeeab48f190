/*
 * Supplies default property values: for the COBOL, PLI and HLASM compile settings, the maximum
 * return code defaults to MAX_RETURN_CODE_DEFAULT. Each key is the property name prefixed with
 * "FILEMANAGER_SETTINGS.".
 */
package com.ibm.fmi.client.properties;

import com.ibm.ftt.properties.impl.IInternalDefaultValueProvider;

import java.util.Properties;

public class FMIDefaultPropertyValueProvider implements IInternalDefaultValueProvider, FMIPropertyGroupConstants {


	public static final String COPY_RIGHT = 
	  "  Licensed Materials - Property of Acme Software, 5724-T07, " +
	  "Copyright Acme Software 2007, 2010 " +
	  "All rights reserved.  US Government Users Restricted Rights "+
	  "- Use, duplication or disclosure restricted by GSA ADP "+
	  "Schedule Contract with Acme Software."; 

	public void getDefaultValues(Properties properties) 
	{
		// For example, the key "FILEMANAGER_SETTINGS.COBOL_COMPILE_MAX_RETURN_CODE" is stored with
		// the string "4". put replaces any value already held under these keys.
		properties.put("FILEMANAGER_SETTINGS."+COBOL_COMPILE_MAX_RETURN_CODE, String.valueOf(MAX_RETURN_CODE_DEFAULT));
		properties.put("FILEMANAGER_SETTINGS."+PLI_COMPILE_MAX_RETURN_CODE, String.valueOf(MAX_RETURN_CODE_DEFAULT));
		properties.put("FILEMANAGER_SETTINGS."+HLASM_COMPILE_MAX_RETURN_CODE, String.valueOf(MAX_RETURN_CODE_DEFAULT));
		
	}
	
	
}
