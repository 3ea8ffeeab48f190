/*
 * Declares the contract for holding field groups: lookup by model index, reading and writing raw
 * record bytes by offset, and indexed access to separate display and model field lists.
 */
package com.ibm.fmi.model;

import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.exception.FMIModelException;

public interface IFieldGroupContainer
{
	public FieldGroup findFieldGroup(int modelIndex);
	public FMIResource getFMIResource();
	public byte[] getRecordContent(int offset, int width);
	/**
	 * Takes the field being written and a flag choosing whether events fire.
	 */
	public void setRecordContent(int offset, byte[] newContent, Field field, boolean fireEvent) throws FMIModelException;
	public int numDisplayFields();
	public Field getDisplayField(int index);
	public int numModelFields();
	public Field getModelField(int index);
	
	public RecordLayout getLayout();
}
