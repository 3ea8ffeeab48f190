/*
 * Declares one operation that builds a list of RecordLayout objects from host bytes and
 * TemplattedData, failing with parse, model or conversion exceptions.
 */
package com.ibm.fmi.model;

import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.exception.FMIParseException;

import java.util.ArrayList;

public interface IRecordLayoutBuilder
{
	public ArrayList<RecordLayout> buildLayouts(byte[] hostContent, TemplattedData data) throws FMIParseException, FMIModelException, FMIConversionException;
}
