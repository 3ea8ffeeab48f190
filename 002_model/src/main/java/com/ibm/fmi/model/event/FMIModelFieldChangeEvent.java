package com.ibm.fmi.model.event;

import com.ibm.fmi.model.fieldgroup.Field;

/**This class represents an event for a Field change
 * 
 *
 */
public class FMIModelFieldChangeEvent extends FMIModelChangeEvent {

	public static final String COPY_RIGHT = "  Licensed Materials - Property of IBM, 5724-T07, Copyright IBM Corp. 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
	 * VALIDATE and CHANGE arrive as the same event type, so a listener can tell them apart only
	 * through getFieldOperation.
	 */
	public enum FMIFieldOperation { NONE, CHANGE, VALIDATE };
	private Field changedField;
	/**
	 * Kept as passed, and getValue hands out the same reference, so a caller that edits the bytes
	 * changes what every later listener sees.
	 */
	private byte[] value;
	private FMIFieldOperation fieldOperation;
	
	/**Constructor for a field change event
	 * @param changedField The field that changed
	 * @param parent The parent FMIResource which generated the event
	 * @param fieldOperation The FMIFieldOperation that generated the event
	 * @param value The value of the field
	 */
	public FMIModelFieldChangeEvent(Field changedField,
			FMIResource parent, FMIFieldOperation fieldOperation, byte[] value) {
		super(parent);
		
		this.changedField = changedField;
		this.fieldOperation = fieldOperation;
		this.value = value;
	}

	/**Get the field that was changed
	 * @return the changed field for the event
	 */
	public Field getChangedField() {
		return changedField;
	}
	
	/**Get the FMIFieldOperation that generated the event.
	 * @return The FMIFieldOperation which generated the event.
	 */
	public FMIFieldOperation getFieldOperation() {
		return fieldOperation;
	}
	
	/**Get the value the field was changed to
	 * @return the field value
	 */
	public byte[] getValue() {
		return value;
	}

}
