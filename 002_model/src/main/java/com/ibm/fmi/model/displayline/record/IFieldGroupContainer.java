package com.ibm.fmi.model.displayline.record;

import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.model.fieldgroup.FieldGroup;

/**
 *  This interface encapsulates behavior required of all items that contain FieldGroups.
 *  It outlines the behavior required to manage the content of a record, as well as to 
 *  return information about the Content items displayed in a Display Line.
 */
public interface IFieldGroupContainer {
	/**
	 * Interface fields are implicitly public, static and final, so every implementing class
	 * inherits this constant unless it declares its own, which hides it.
	 */
	public static final String COPY_RIGHT =
		"  Licensed Materials - Property of Example Corp, 5724-T07, Copyright Example Corp. 2007, 2010 All rights reserved.  " 
		+ "US Government Users Restricted Rights - Use, duplication or disclosure " 
		+ "restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Get the FMIReSource related to this Container
	 */
	public FMIResource getFMIResource();
	
	//
	//  Vector access methods
	//
	/**  Return the field group at the model index requested, or null if not found. */
	public FieldGroup findFieldGroup(int modelIndex);
	/**  
	 *  Return an array of bytes containing the content of the record, starting at offset 
	 *  index, with the number of bytes requested.  
	 */
	public byte[] getRecordContent(int from, int length);
	/** Replace the current byte array contained by this fieldgroup with the specified byte array. */
	public void changeRecordContent(int from, byte[] newContent, Field onField, boolean deferLayoutUpdate, boolean deferredUpdate) throws FMIModelException;
	//
	//  Display vs. model order
	//
	/** Return the number of content items in the FieldGroupContainer. */
	public int numDisplayFields();
	/** Return the field at the specified index in the record (display order). */
	public Field getDisplayField(int which);
	/** Return the number of top level fields (or levels, in a layout). */
	public int numModelFields();
	/** Return the specified top level field.*/
	public Field getModelField(int which);
	/** return the layout associated with this fieldgroup container */
	public RecordLayout getLayout();
	//
	//		Field Management
	//
	/**
	 * Insert N space bytes at the specified index within a field group.
	 * @param fieldGroup In which the field group to be updated
	 * @param size Number of bytes to add
	 * @param index Where the new field should be inserted
	 * @throws FMIModelException
	 */
	public void addFieldGroupSpace(FieldGroup fieldGroup, int size, int index) throws FMIModelException;
	/**
	 * Remove N space bytes at the specified offset within a field group.
	 * @param fieldGroup In which the field group to be updated
	 * @param size Number of bytes to remove
	 * @param index Where the removed field begins
	 * @throws FMIModelException
	 */
	public void removeFieldGroupSpace(FieldGroup fieldGroup, int size, int index) throws FMIModelException;
}
