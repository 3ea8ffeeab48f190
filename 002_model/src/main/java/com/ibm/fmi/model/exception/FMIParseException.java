package com.ibm.fmi.model.exception;

import com.ibm.fmi.model.Messages;

import java.text.ParseException;

/** This exception represents a parsing error
 * 
 *
 */
@SuppressWarnings("serial")
public class FMIParseException extends ParseException {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * Stays -1 unless the three-argument constructor or setRecord assigns a record number.
	 */
	private int record = -1;
	private boolean isTemplateError;
	
	/**Constructor for the FMIParseException with a message
	 * @param message The exception message
	 * @param record The record number
	 * @param offset The error offset
	 */
	public FMIParseException(String message, int record, int offset) {
		super(message, offset);
		this.record = record;
	}
	
	/** Constructor for the FMIParseException with a message
	 * @param message The exception message
	 */
	public FMIParseException(String message) {
		// An error offset of -1 means no position. Errors raised with only a message count as
		// template errors, while the record and offset constructors leave the flag false.
		super(message, -1);
		isTemplateError = true;
	}
	
	/**Default constructor for the FMIParseException
	 */
	public FMIParseException() {
		// A static field may be passed to super where an instance field may not; it is set at
		// class initialization, before any constructor runs.
		super(TEMPLATE_PARSE_ERROR, -1);
		isTemplateError = true;
	}

	/**Constructor for the FMIParseException with a message and an offset
	 * @param message The exception message
	 * @param offset The error offset
	 */
	public FMIParseException(String message, int offset) {
		super(message, offset);
	}
	
	/** Gets the record number
	 * @return the record number
	 */
	public int getRecord() {
		return record;
	}
	
	/** Sets the record number
	 * @param record The record number
	 */
	public void setRecord(int record) {
		this.record = record;
	}
	
	//static error message for the exception
	private static final String TEMPLATE_PARSE_ERROR = Messages.getString("FMIParseException.Internal.CannotParseTemplate");
}
