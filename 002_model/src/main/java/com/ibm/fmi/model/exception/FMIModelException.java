/*
 * Defines the general checked failure of the model layer, which carries a message passed up to
 * FMIException, together with a set of message texts for common model errors. The texts are looked
 * up through Messages.getString when the class is first initialized and are then shared by every
 * throw. IFMIModelListener's field, display line, multi display line and window handlers declare
 * this exception, so one built from these texts can come out of those listener callbacks.
 */
package com.ibm.fmi.model.exception;

import com.ibm.fmi.model.Messages;

/**This class represents an internal exception from the FMIModel
 * 
 *
 */
public class FMIModelException extends FMIException {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * The single constructor needs a message, unlike FMIConversionException, which also has a
	 * no-argument form; subclasses such as FMIKeyException must therefore call super(message).
	 */
	public FMIModelException(String message) {
		super(message);
	}
	//general static values for general exception handling
	public static final String FMI_MODEL_EXCEPTION_MSG_INVALID_REDEFINE = Messages.getString("FMIModelException.Internal.NullRedefine");
	/**
	 * Each value is fetched once at class initialization, so a given message text is the same for
	 * every throw in a run; the text cannot be built per call with details such as an index.
	 */
	public static final String FMI_MODEL_EXCEPTION_MSG_INVALID_FIELD = Messages.getString("FMIModelException.Internal.InvalidFieldIndex");
	public static final String FMI_MODEL_EXCEPTION_MSG_INVALID_RECORD = Messages.getString("FMIModelException.Internal.InvalidRecord");
	public static final String FMI_MODEL_EXCEPTION_MSG_NO_RECORD_SETS = Messages.getString("FMIModelException.Internal.NoRecordSets");
	/**
	 * Two separate out-of-bounds texts exist, this one and
	 * FMI_MODEL_EXCEPTION_MSG_ARRAY_OUT_OF_BOUNDS, each read from its own property key, so the
	 * choice between them is made by the field the caller names.
	 */
	public static final String FMI_MODEL_EXCEPTION_MSG_OUT_OF_BOUNDS = Messages.getString("FMIModelException.Internal.OutofBounds");
	public static final String FMI_MODEL_EXCEPTION_MSG_INVALID_DISPLAY_LINE = Messages.getString("FMIModelException.Internal.ModifyNonExistent");
	public static final String FMI_MODEL_EXCEPTION_MSG_INVALID_SHADOW_LINE = Messages.getString("FMIModelException.Internal.InvalidShadow");
	public static final String FMI_MODEL_EXCEPTION_MSG_UNKNOWN_INTERNAL = Messages.getString("FMIModelException.Internal.Unknown");
	public static final String FMI_MODEL_EXCEPTION_MSG_CANT_MOVE_LINE = Messages.getString("FMIModelException.CantMoveLine");
	public static final String FMI_MODEL_EXCEPTION_MSG_CANT_COPY = Messages.getString("FMIModelException.CantCopyLine");
	public static final String FMI_MODEL_EXCEPTION_MSG_CONVERTER_UNDEFINED = Messages.getString("FMIModelException.NoConverterField");
	public static final String FMI_MODEL_EXCEPTION_MSG_INVALID_OCCURS = Messages.getString("FMIModelException.InvalidFieldArray");
	public static final String FMI_MODEL_EXCEPTION_MSG_INVALID_PARENT = Messages.getString("FMIModelException.InvalidParent");
	public static final String FMI_MODEL_EXCEPTION_MSG_CONVERTER_NOT_NUMERIC = Messages.getString("FMIModelException.ConverterNotInteger");
	public static final String FMI_MODEL_EXCEPTION_MSG_ARRAY_OUT_OF_BOUNDS = Messages.getString("FMIModelException.ArrayOOB");
	public static final String FMI_MODEL_EXCEPTION_MSG_CANNOT_MODIFY_FIELD = Messages.getString("FMIModelException.CannotEditField"); 
	public static final String FMI_MODEL_EXCEPTION_MSG_INVALID_DEFINING_OBJ_VALUE = Messages.getString("FMIModelException.InvalidDO"); 
	public static final String FMI_MODEL_EXCEPTION_MSG_CANNOT_CHANGE_DEFINING_OBJ = Messages.getString("FMIModelException.CannotChangeDO");
	public static final String FMI_MODEL_EXCEPTION_MSG_CANNOT_SPLIT_SET = Messages.getString("FMIModelException.CannotSplitHiddenSet");
	public static final String FMI_MODEL_EXCEPTION_MSG_CANNOT_CHANGE_LAYOUT_UNKNOWN = Messages.getString("FMIModelException.CannotChangeLayoutUnknown"); 
	/**
	 * As with the earlier fields, a failed lookup here breaks initialization of the whole class,
	 * so every one of these keys must be resolvable before any FMIModelException can be created.
	 */
	public static final String FMI_MODEL_EXCEPTION_MSG_BAD_LISTENER = Messages.getString("FMIModelException.Internal.BadListener"); 

}
