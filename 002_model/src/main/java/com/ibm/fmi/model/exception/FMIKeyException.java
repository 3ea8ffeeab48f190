/*
 * Defines the model exception for failures involving record keys, plus the message texts to build
 * it with. Each text is fetched once through Messages.getString with its own property key when the
 * class is initialized, and a caller passes one of these fields to the message constructor.
 * Because the class extends FMIModelException, a handler written for model exceptions also catches
 * these.
 */
package com.ibm.fmi.model.exception;

import com.ibm.fmi.model.Messages;

/**Class which represents an exception related to the keys of a KSDS dataset
 * 
 *
 */
public class FMIKeyException extends FMIModelException {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**Constructor for the FMIKeyException with a message
	 * @param message The exception message
	 */
	public FMIKeyException(String message) {
		// This is the only constructor, so every instance carries a message; it is handed
		// unchanged to FMIModelException and from there to FMIException.
		super(message);
	}

	//static string messages for different exception thrown
	public static final String KEY_EXCEPTION_MSG_DUPLICATE = Messages.getString("FMIKeyException.DupeKey");
	/**
	 * These fields are filled by method calls, so they are not compile-time constants and are read
	 * at run time rather than copied into callers; if any lookup throws, the first use of the
	 * class fails with ExceptionInInitializerError.
	 */
	public static final String KEY_EXCEPTION_MSG_KEY_NOT_FOUND = Messages.getString("FMIKeyException.KeyNotFound");
	public static final String KEY_EXCEPTION_MSG_NO_KEY = Messages.getString("FMIKeyException.KeyOpWhenNoKey");
	public static final String KEY_EXCEPTION_COULD_NOT_BUILD_REC_KEY = Messages.getString("FMIKeyException.Internal.CantGetKey");
	public static final String KEY_EXCEPTION_INVALID_KEY= Messages.getString("FMIKeyException.Internal.RangeInPlaceholder");
	public static final String KEY_EXCEPTION_KEY_OUT_OF_ORDER = Messages.getString("FMIKeyException.RecsOutOfOrder");
	public static final String KEY_EXCEPTION_CANNOT_SHIFT = Messages.getString("FMIKeyException.CannotForceShift");
	public static final String KEY_EXCEPTION_INVALID_PLACEHOLDER_KEY_RANGE = Messages.getString("FMIKeyException.InvalidKeyRange");
	public static final String KEY_EXCEPTION_CANNOT_SPLIT_RANGE = Messages.getString("FMIKeyException.CannotInsertKey");
	/**
	 * Each field has its own property key, so the text of one message can change without touching
	 * the others or this code.
	 */
	public static final String KEY_EXCEPTION_CANNOT_ADD_KEY = Messages.getString("FMIKeyException.CannotAddKeyIndex");
	public static final String KEY_EXCEPTION_MSG_NOT_KSDS = Messages.getString("FMIKeyException.NoKeyInDataset"); 
	public static final String KEY_EXCEPTION_MSG_CANNOT_CHANGE_PLACEHOLDER_RANGE = Messages.getString("FMIKeyException.CannotChangePlaceholderRange");
	public static final String KEY_EXCEPTION_MSG_CANNOT_CHANGE = Messages.getString("FMIKeyException.CannotChangeKeyType");
	public static final String KEY_EXCEPTION_MSG_KEY_IN_ARRAY = Messages.getString("FMIKeyException.KeysNotInArray");
	public static final String KEY_EXCEPTION_MSG_ARRAY_BEFORE_KEY = Messages.getString("FMIKeyException.KeyBeforeODO");
	public static final String KEY_EXCEPTION_MSG_INVALID_KEY_LAYOUT = Messages.getString("FMIKeyException.NoKeyInLayout");
}
