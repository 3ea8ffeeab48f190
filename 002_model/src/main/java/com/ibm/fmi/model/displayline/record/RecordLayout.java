package com.ibm.fmi.model.displayline.record;

import com.ibm.fmi.model.Messages;
import com.ibm.fmi.model.TemplattedData;
import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIModelException;
import com.ibm.fmi.model.fieldgroup.DefiningObject;
import com.ibm.fmi.model.fieldgroup.Field;
import com.ibm.fmi.model.fieldgroup.FieldGroup;
import com.ibm.fmi.model.fieldgroup.FieldGroupIterator;
import com.ibm.fmi.model.fieldgroup.FieldGroupVarArray;
import com.ibm.fmi.model.fieldgroup.FieldIterator;
import com.ibm.fmi.model.fieldgroup.VarLengthField;
import com.ibm.fmi.model.fieldgroup.VarLengthFieldDO;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Represents a Record Layout Resource. Contains Field Group items. 
 */
public class RecordLayout extends FMIResource implements IFieldGroupContainer {
	public static final String COPY_RIGHT = "  Licensed Materials - Property of Example Vendor, 5724-T07, Copyright Example Vendor 2007, 2010 All rights reserved.  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor"; //$NON-NLS-1$
	
	protected FieldGroup topLevelItem = null;
	
	// RecordLayout needs to know about the dataset for creating Records
	private TemplattedData dataset = null;
	
	protected int symbol;
	protected String name;

	protected boolean valid = false;

	protected Field[] displayOrderFields;
	protected Field[] modelOrderFields;

	private static final int NO_DEFINING_OBJECT = -1;
	
	public static final int NO_VAR_ARRAY = -1;

	int firstVarArrayIndex = NO_VAR_ARRAY;
	int lastDefiningObject = NO_DEFINING_OBJECT;

	/**
	 * Constructor Constructs top level information for a resource with the provided name and symbol along with a dataset.
	 * 
	 * @param symbol
	 *            The symbol of the resource.
	 * @param name
	 *            The name of the resource.
	 * @param dataset
	 *            The dataset for accessing data.
	 * @param topLevelDataItem
	 *            The top level field group of the layout.
	 * @throws FMIModelException
	 * 
	 */
	public RecordLayout(int symbol, String name, TemplattedData dataset, FieldGroup topLevelDataItem) throws FMIModelException {
		super();
		this.topLevelItem = topLevelDataItem;
		this.dataset = dataset;
		this.symbol = symbol;
		this.name = name;

		// Initialize field groups from top level.
		initializeFieldGroups(this, topLevelItem);

		// Create arrays of fields for efficient access
		modelOrderFields = buildFieldsArray(topLevelItem, false);
		// Both arrays hold the same Field objects; only this sorted pass sets display indexes, so
		// a field's display index is its position in displayOrderFields.
		displayOrderFields = buildFieldsArray(topLevelItem, true);

		// prepare width calcs
		topLevelItem.calculateWidths();
	}

	/**
	 * Generate Field content array.
	 * @param topLevel the group whose fields are collected
	 * @param sort whether to sort the fields into display order
	 * 
	 * @return array of the fields below the top level.
	 */
	Field[] buildFieldsArray(FieldGroup topLevel, boolean sort) {
		// A top-level Field yields a one-element array, and its display index is not set even when
		// sort is true.
		if (topLevel instanceof Field) {
			Field [] curFields = new Field[1];
			curFields[0] = (Field) topLevel;
			return curFields;
		}
		// construct a field iterator from top level
		FieldIterator fIterator = new FieldIterator(topLevel);
		ArrayList<Field> fieldList = new ArrayList<Field>();

		while (fIterator.hasNext()) {
			fieldList.add(fIterator.next());
		}
		// An empty iteration gives an empty array, so the num*Fields methods return 0 rather than
		// failing.
		Field[] fieldArr = fieldList.toArray(new Field[0]);
		
		if (sort) {
			Arrays.sort(fieldArr, new DisplayOrderComparator());
			
			// set index on all fields
			for (int i = 0; i < fieldArr.length; i++) {
				fieldArr[i].setDisplayIndex(i);
			}
		}
		return fieldArr;
	}
	
	/**
	 * Get the width of the field item including all child content.
	 * 
	 * @return Max ASCII width of the top level item.
	 */
	public int getMaxASCIIWidth() {
		return topLevelItem.getMaxAsciiWidth();
	}
	
	public int getEbcdicWidth() {
		return topLevelItem.getMaxEbcdicWidth();
	}

	public int getFirstVarArrayIndex() {
		return firstVarArrayIndex;
	}

	/**
	 * Return a copy of the root content item for this layout mapped to the parent provided Use to subclass and create specific subclasses of Record
	 * Container.
	 * 
	 * @param parent
	 *            The Record that these content items are for.
	 * @return A copy of the content items for this layout.
	 */
	public FieldGroup copyContentItems(Record parent) throws FMIModelException {
		// Copy top level content
		if (topLevelItem == null)
			return null;
		
		// The copy is initialized again with the Record as parent, so its var arrays and defining
		// objects are linked within the copy. Its model indexes restart at 0 and match the
		// layout's numbering.
		FieldGroup newTopLevel = topLevelItem.copy();
		initializeFieldGroups(parent, newTopLevel);

		// Add model listener for each Field
		// Where the FieldGroup is not a field, need to recursively get
		// all descendent fields
		FieldIterator fIterator = new FieldIterator(newTopLevel);

		while (fIterator.hasNext()) {
			Field nextField = fIterator.next();
			// Each copied field reports its changes to the owning Record.
			nextField.addModelListener(parent);
		}
		
		return newTopLevel;
	}

	/**
	 * Set the model index and parent for this field group and all its children,
	 * and link defining objects to their targets.
	 * 
	 * @param parent the container set as parent of each group
	 * @param newTopLevel
	 * @throws FMIModelException
	 */
	private void initializeFieldGroups(IFieldGroupContainer parent, FieldGroup newTopLevel)
			throws FMIModelException {
		// initialize model index and parent layout
		FieldGroupIterator fgIterator = new FieldGroupIterator(newTopLevel);
		// Model indexes follow iteration order from 0, which is the numbering findFieldGroup
		// searches by.
		int modelIndex = 0;
		FieldGroup previous = null;
		while (fgIterator.hasNext()) {
			FieldGroup cur = fgIterator.next();
			cur.setModelIndex(modelIndex++);
			
			// Link every group to the containing resource
			cur.setParentResource(parent);
			
			// Set defining objects and vararray targets.
			// FieldGroupIterate has found defining objects in linear order before var arrays.
			if (cur instanceof FieldGroupVarArray) {
				FieldGroupVarArray varArray = (FieldGroupVarArray) cur;
				// The depends-on target is resolved by model index inside this tree and then
				// stored back. This relies on defining objects being numbered before their arrays.
				FieldGroup defGroup = FieldGroupIterator.findFieldGroup(newTopLevel, varArray.getDependsOn().getModelIndex()); 
				if (defGroup instanceof DefiningObject == false)
					throw new FMIModelException(Messages.getString("RecordLayout.Error.VarArrayLocations")); //$NON-NLS-1$ 
				DefiningObject defObject = (DefiningObject)defGroup;
				defObject.setTgtArray((FieldGroupVarArray) cur);
				varArray.setDependsOn((DefiningObject)defObject);
			} else if(cur instanceof VarLengthField) {
				// A VarLengthField must directly follow its VarLengthFieldDO in iteration order.
				// As the first group, previous is null and this throws.
				if (previous instanceof VarLengthFieldDO == false)
					throw new FMIModelException(FMIModelException.FMI_MODEL_EXCEPTION_MSG_INVALID_DEFINING_OBJ_VALUE); 
				VarLengthFieldDO defObj = (VarLengthFieldDO) previous;
				VarLengthField varField = (VarLengthField) cur;
				defObj.setTgtArray(varField);
			}
			previous = cur;
		}
	}
	
	public Record createRecord() throws FMIModelException {
		Record newRecord =  new Record(this, dataset); 
		return newRecord;
	}

	public boolean isValid() {
		return valid;
	}


	@Override
	public void addModelListenerAllLevels(IFMIModelListener listener) {
		// This is the highest level model, ignore parents in the hierarchy
		addModelListener(listener);
	}

	@Override
	public void removeModelListenerAllLevels(IFMIModelListener listener) {
		// This is the highest level model, ignore parents in the hierarchy
		removeModelListener(listener);
	}

	public FieldIterator getFieldIterator() {
		return new FieldIterator(topLevelItem);
	}

	public FieldGroupIterator getFieldGroupIterator() {
		return new FieldGroupIterator(topLevelItem);
	}

	@Override
	public FieldGroup findFieldGroup(int modelIndex) {
		return FieldGroupIterator.findFieldGroup(topLevelItem, modelIndex);
	}

	@Override
	public FMIResource getFMIResource() {
		return this;
	}

	@Override
	public int numDisplayFields() {
		return displayOrderFields.length;
	}

	@Override
	public Field getDisplayField(int index) {
		return displayOrderFields[index];
	}

	@Override
	public Field getModelField(int index) {
		return modelOrderFields[index];
	}

	@Override
	public int numModelFields() {
		return modelOrderFields.length;
	}

	@Override
	public byte[] getRecordContent(int offset, int length) {
		// A layout holds no record bytes, so this always returns null and changeRecordContent does
		// nothing.
		return null;
	}

	@Override
	public void changeRecordContent(int offset, byte[] bytes, Field changedField, boolean noRedefine, boolean fireEvent) throws FMIModelException {
	}

	@Override
	public RecordLayout getLayout() {
		return this;
	}

	/**
	 * @return Returns the symbol.
	 */
	public int getSymbol() {
		return symbol;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	
	@Override
	public void addFieldGroupSpace(FieldGroup modified, int offset, int size) {
		// Do nothing
	}

	@Override
	public void removeFieldGroupSpace(FieldGroup modified, int offset, int size) {
		// Do nothing
	}
	
	/**
	 * Leaves topLevelItem and both field arrays null until a subclass sets them; copyContentItems
	 * then returns null.
	 */
	protected RecordLayout(TemplattedData dataset) {
		super();
		this.dataset = dataset;
	}
}
