package com.ibm.fmi.model.fieldgroup;

import com.ibm.fmi.model.exception.FMIConversionException;
import com.ibm.fmi.model.exception.FMIModelException;

/**
 * IVarLengthObject, Interface for fields and field groups that have a variable length.
 * 
 * 
 */
public interface IVarLengthObject {

	/**
	 * setSize returns the record bytes removed, or 0 when the layout does not move.
	 */
	public void resize(int newSize) throws FMIModelException;
	
	public int setSize(int size) throws FMIModelException;
	
	public void validateResize(int newSize) throws FMIConversionException;
}
