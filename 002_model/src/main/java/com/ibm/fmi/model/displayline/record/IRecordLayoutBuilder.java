package com.ibm.fmi.model.displayline.record;

import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;

import java.util.ArrayList;

/**
 * This interface will be used by the various ways of building record layouts from specific resource types.
 * The actual building of the layouts should be based on the topLevelItem, but the heuristics used are where 
 * the specific builders differ.
 *
 */
public interface IRecordLayoutBuilder {
	/**
	 * Like any interface field, this is implicitly static and final and is inherited by every
	 * builder that implements this interface.
	 */
	public static final String COPY_RIGHT =
				"  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  " 
				+ "US Government Users Restricted Rights - Use, duplication or disclosure " 
				+ "restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Build multiple RecordLayouts for this top level item
	 * @param globalData The record content in EBCDIC
	 * @param topLevelItem The top level item that is used to create all the layouts.
	 * @throws FMIParseException
	 * @throws FMIModelException
	 * @throws FMIConversionException
	 */
	public ArrayList<RecordLayout> buildLayouts(byte[] globalData, TemplattedData topLevelItem) throws FMIParseException,
																			FMIModelException, FMIConversionException;
	/**
	 * Checks if unsupported datatypes where found.
	 */
	public boolean unsupportedDatatypeFound(); 
}
