package com.ibm.fmi.model;

import com.ibm.fmi.model.event.FMIResource;
import com.ibm.fmi.model.event.IFMIModelListener;
import com.ibm.fmi.model.exception.FMIModelException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class to represent the Record Layout, containing fields, redefinations, express fields
 *
 */
public class RecordLayout extends FMIResource implements IFieldGroupContainer
{
	/** Container for the top level of the layout */
	protected FieldGroup topLevelItem = null;

	/** Reference to the owning TemplatedData in use */
	private TemplattedData dataset = null;

	/** Constant representing a field does not have a defining object in front of it */
	private static final int NO_DEFINING_OBJECT = -1;

	/** Constant representing a variable length record does not have an array after it */
	public static final int NO_VAR_ARRAY = -1;

	/** Symbol that represents this layout */
	protected int symbol;

	/** Human-readable name for the layout */
	protected String name;

	/** Holds whether or not this layout is valid */
	protected boolean valid = false; //TODO figure out where/when to set

	/** Holds the fields in this layout in display order */
	protected Field[] displayOrderFields;

	/** Holds the fields in this layout in model order */
	protected Field[] modelOrderFields;

	/** The index in the modelFields of the first use of a variable length array */
	int firstVarArrayIndex = NO_VAR_ARRAY;

	/** The last defining object in the record */
	int lastDefiningObject = NO_DEFINING_OBJECT;

	/**
	 * Constructor
	 *
	 * @param symbol
	 *             layout symbol
	 * @param name
	 *             human-readable name of the this layout
	 * @param dataset
	 *             reference to the dataset this layout is used in
	 * @param topLevelDataItem
	 *             top-level fieldgroup
	 * @throws FMIModelException
	 * 			if modification to integrity of fmimodel occurs
	 */
	public RecordLayout(int symbol, String name, TemplattedData dataset, FieldGroup topLevelDataItem)
			throws FMIModelException
	{
		topLevelItem = topLevelDataItem;
		this.dataset = dataset;
		this.symbol = symbol;
		this.name = name;
		// Model indexes and parents are assigned before the field arrays are built, and widths are
		// calculated last.
		initializeFieldGroups(this, topLevelItem);
		modelOrderFields = buildFieldsArray(topLevelItem, false);
		displayOrderFields = buildFieldsArray(topLevelItem, true);
		topLevelItem.calculateWidths();
	}

	/**
	 * Constructor for a Synthetic Layout
	 *
	 * @param dataset
	 *             dataset the layout belongs to
	 */
	protected RecordLayout(TemplattedData dataset)
	{
		// The top level item, symbol, name and both field arrays stay unset. Field counts and
		// width queries then throw NullPointerException.
		this.dataset = dataset;
	}

	/**
	 * Create an array of all of the fields containted within the FieldGroup,
	 * optionally sorted in display order
	 *
	 * @param topLevel
	 *             top level field group
	 * @param sort
	 *             whether to sort the fields in display order
	 */
	Field[] buildFieldsArray(FieldGroup topLevel, boolean sort)
	{
		// A lone Field as top level is returned by itself, and its display index is not set.
		if (topLevel instanceof Field)
		{
			Field[] curFields = new Field[1];
			curFields[0] = (Field) topLevel;
			return curFields;
		}
		else
		{
			FieldIterator fIterator = new FieldIterator(topLevel);
			ArrayList<Field> fieldList = new ArrayList<Field>();
			while (fIterator.hasNext())
			{
				fieldList.add(fIterator.next());
			}
			Field[] fieldArr = fieldList.toArray(new Field[0]);
			// Only the display order call sorts, and it overwrites every field's display index
			// with its sorted position.
			if (sort)
			{
				Arrays.sort(fieldArr, new DisplayOrderComparator());
				for (int i = 0; i < fieldArr.length; i++)
				{
					fieldArr[i].setDisplayIndex(i);
				}
			}
			return fieldArr;
		}
	}

	/**
	 * Returns the maximum ASCII width of this RecordLayout
	 */
	public int getMaxASCIIWidth()
	{
		return topLevelItem.getMaxAsciiWidth();
	}

	/**
	 * Returns the maximum EBCDIC width of this RecordLayout
	 */
	public int getEbcdicWidth()
	{
		return topLevelItem.getMaxEbcdicWidth();
	}

	/**
	 * Returns the index of the first variable length array starting
	 * at the beginning of the record
	 *
	 * @return
	 * 		First variable length array index, or
	 * 		<code>NO_VAR_ARRAY</code> if no array in record
	 */
	public int getFirstVarArrayIndex()
	{
		return firstVarArrayIndex;
	}

	/**
	 * Copies the top Level item fieldgroup, returns the copy
	 *
	 * @param parent
	 * 		Reference to the parent of this fieldgroup
	 * @throws FMIModelException
	 * 			Some non-legal modification of the datamodel occurred
	 */
	public FieldGroup copyContentItems(Record parent) throws FMIModelException
	{
		// No top level, as with the synthetic constructor, gives no fields.
		if (topLevelItem == null)
		{
			return null;
		}
		else
		{
			// The copy gets fresh model indexes with the record as parent, and the record listens
			// on every field of the copy.
			FieldGroup newTopLevel = topLevelItem.copy();
			initializeFieldGroups(parent, newTopLevel);
			FieldIterator fIterator = new FieldIterator(newTopLevel);
			while (fIterator.hasNext())
			{
				Field nextField = fIterator.next();
				nextField.addModelListener(parent);
			}
			return newTopLevel;
		}
	}

	/**
	 * Assigns model indexes and the parent to every field group and links
	 * each variable length array to its defining object
	 */
	private void initializeFieldGroups(IFieldGroupContainer parent, FieldGroup newTopLevel) throws FMIModelException
	{
		FieldGroupIterator fgIterator = new FieldGroupIterator(newTopLevel);
		// Indexes follow iteration order from 0, so a copy of the same tree gets the same indexes
		// as the layout.
		int modelIndex = 0;
		while (fgIterator.hasNext())
		{
			FieldGroup cur = fgIterator.next();
			cur.setModelIndex(modelIndex++);
			cur.setParentResource(parent);
			if (cur instanceof FieldGroupVarArray)
			{
				FieldGroupVarArray varArray = (FieldGroupVarArray) cur;
				// The defining object is looked up by model index inside newTopLevel, so a copied
				// array is linked to the defining object of the same copy. If that index does not
				// lead to a DefiningObject, the tree is rejected.
				FieldGroup defGroup = FieldGroupIterator.findFieldGroup(newTopLevel, varArray.getDependsOn()
						.getModelIndex());
				if (defGroup instanceof DefiningObject)
				{
					DefiningObject defObject = (DefiningObject) defGroup;
					defObject.setTgtArray(varArray);
					varArray.setDependsOn(defObject);
				}
				else
				{
					throw new FMIModelException("Internal Error - Variable length array locations inconsistent");
				}
			}
		}
	}

	/**
	 * Create an Record with content for this Layout
	 *
	 * @throws FMIModelException
	 *             Error parsing record
	 */
	public Record createRecord() throws FMIModelException
	{
		// The record has its field objects but no bytes until buildDefaultRecord or setEbcdic, and
		// no header until buildDefaultRecord or setHeader.
		Record newRecord = new Record(this, dataset);
		return newRecord;
	}

	/**
	 * Return the validity of the layout
	 *
	 * @returns whether or not this layout is valid
	 */
	public boolean isValid()
	{
		return valid;
	}

	/**
	 * Adds a model listener to this layout
	 *
	 * @param listener -
	 *             listener to add
	 */
	@Override
	public void addModelListenerAllLevels(IFMIModelListener listener)
	{
		addModelListener(listener);
	}

	/**
	 * Removes a model listener from this layout
	 *
	 * @param listener -
	 *             listener to remove
	 */
	@Override
	public void removeModelListenerAllLevels(IFMIModelListener listener)
	{
		removeModelListener(listener);
	}

	/**
	 * Obtain a field iterator for all fields in this RecordLayout
	 */
	public FieldIterator getFieldIterator()
	{
		return new FieldIterator(topLevelItem);
	}

	/**
	 * Obtain a field group iterator for all field groups in this RecordLayout
	 */
	public FieldGroupIterator getFieldGroupIterator()
	{
		return new FieldGroupIterator(topLevelItem);
	}

	@Override
	public FieldGroup findFieldGroup(int modelIndex)
	{
		return FieldGroupIterator.findFieldGroup(topLevelItem, modelIndex);
	}

	@Override
	public FMIResource getFMIResource()
	{
		return this;
	}

	@Override
	public int numDisplayFields()
	{
		return displayOrderFields.length;
	}

	@Override
	public Field getDisplayField(int index)
	{
		// No range check; a bad index throws ArrayIndexOutOfBoundsException.
		return displayOrderFields[index];
	}

	@Override
	public Field getModelField(int index)
	{
		return modelOrderFields[index];
	}

	@Override
	public int numModelFields()
	{
		return modelOrderFields.length;
	}

	@Override
	public byte[] getRecordContent(int offset, int length)
	{
		// A layout holds no record bytes, so reads give null and writes are ignored.
		return null;
	}

	@Override
	public void setRecordContent(int offset, byte[] bytes, Field changedField, boolean fireEvent)
			throws FMIModelException
	{
		//Do nothing
	}

	/**
	 * @return reference to this
	 */
	@Override
	public RecordLayout getLayout()
	{
		return this;
	}

	// ======Accessors=========
	public int getSymbol()
	{
		return symbol;
	}

	public String getName()
	{
		return name;
	}

}
